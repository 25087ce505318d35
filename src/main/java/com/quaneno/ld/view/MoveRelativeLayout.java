/*
 * Lets the user drag this layout with one finger: each move shifts its bounds by the finger's raw
 * screen delta, clamps them inside screenWidth by screenHeight (720 by 1280 until
 * setWidthAndHeight is called) and applies them with layout().
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MoveRelativeLayout extends RelativeLayout {

	boolean isMove = false; // 因为这个函数会执行多次，所以需要做标记

	private int lastX = 0;
	private int lastY = 0;
	private int screenWidth = 720;// 初始
	private int screenHeight = 1280;// 初始

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWidthAndHeight(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a view at left 100 with width 200, dragged by dx -150, gives left -50,
			// which is clamped to 0 with right 200.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;

			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}

			if (right > screenWidth) {
				right = screenWidth;
				left = right - getWidth();
			}

			if (top < 0) {
				top = 0;
				bottom = top + getHeight();
			}

			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - getHeight();
			}

			this.layout(left, top, right, bottom);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			isMove = true;
			break;
		case MotionEvent.ACTION_UP:
			break;
		}

		// After a drag, events up to the next down are consumed here, so releasing a drag does not
		// reach RelativeLayout's own handling.
		if (isMove) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
}
