/*
 * A CardView whose height follows its width: after the normal measure pass it takes the measured
 * width, sets the height to 1.5 times that width, and writes the height back into its layout
 * params.
 */
package com.quaneno.ld.fashionMom;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class AspectRatioCardView extends CardView {

    /**
     * Height-to-width factor applied in onMeasure; any value of 0 or less would keep the normal
     * CardView height.
     */
    private float ratio = 1.5f;

    public AspectRatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AspectRatioCardView(Context context) {
        this(context, null);
    }

    public AspectRatioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // With ratio 1.5, a measured width of 400 px gives a height of 600 px, and the cast
            // drops any fraction.
            int height = (int) (ratio * width);
            this.setMeasuredDimension(width, height);
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = height;
            this.setLayoutParams(layoutParams);
        }
    }
}
