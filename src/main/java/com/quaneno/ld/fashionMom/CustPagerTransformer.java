/*
 * Builds a gallery effect for ViewPager in which each page shrinks and shifts toward the middle as
 * its center moves away from the pager's center. The pager is read from the first page's parent
 * and cached. Each page's offset is computed from its layout position and the pager's scroll, not
 * from the position argument.
 */
package com.quaneno.ld.fashionMom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Describe：自定义画廊效果
 */
public class CustPagerTransformer implements ViewPager.PageTransformer {
    private int maxTranslateOffsetX;
    private ViewPager viewPager;


    public CustPagerTransformer(Context context) {
        maxTranslateOffsetX = dp2px(context, 180);
    }

    @Override
    public void transformPage(View page, float position) {
        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }

        // Example with pager and page both 1000 px wide: page left 1000 and scrollX 0 give center
        // 1500 and offsetX 1000. offsetRate is then 0.38, scale is 0.62, and the page moves left
        // by 0.38 of maxTranslateOffsetX.
        int leftInScreen = page.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + page.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        float offsetRate = (float) offsetX * 0.38f / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        // The factor only reaches 0 when the center is about 2.6 pager widths away; such pages
        // keep their last scale and translation.
        if (scaleFactor > 0) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(-maxTranslateOffsetX * offsetRate);
        }
    }

    /**
     * Convert dp to pixels, dp需要转换成px的dp
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 180 dp at density 2.0
        // gives 360 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
