/*
 * Draws the image clipped to a rounded rectangle that covers the whole view, with corners of 8 dp.
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quaneno.util.SwitchDpAndPx;

/**
 * 圆角矩形图片：按圆角裁剪后再绘制图片
 */
public class RoundRectImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converted once when the view is constructed. At density 2, 8 dp becomes (int)(16 + 0.5)
		// = 16 px.
		radius = SwitchDpAndPx.dip2px(context, 8);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// The rectangle follows the current size, so the clip stays correct after layout changes.
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
