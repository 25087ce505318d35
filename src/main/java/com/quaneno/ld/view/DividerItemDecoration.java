/*
 * RecyclerView decoration that either draws the theme's list divider drawable between items or, in
 * GROUP_LIST mode, reserves fixed spacing. The orientation given at construction decides both how
 * much room getItemOffsets leaves on each item and which draw method onDraw uses: VERTICAL_LIST
 * puts a horizontal line under each child, and any other mode puts a vertical bar to the right of
 * each child.
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Asks the current theme for its list divider drawable.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

	public static final int HORIZONTAL_LIST = 0;

	public static final int VERTICAL_LIST = 1;

	/**
	 * Spacing-only mode; the offsets come from spacing_width and spacing_height.
	 */
	public static final int GROUP_LIST = -1;

	private Drawable mDivider;

	private int mOrientation;
	
	private int spacing_width;
	private int spacing_height;
	
	public DividerItemDecoration(Context context, int orientation, int spacing_width, int spacing_height) {
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		a.recycle();
		// Negative spacing is rejected with IllegalArgumentException before the orientation is
		// checked.
		setSpacing_width(spacing_width);
		setSpacing_height(spacing_height);
		setOrientation(orientation);
	}
	
	/**
	 * Leaves both spacings at 0, so GROUP_LIST built with this constructor reserves no room.
	 */
	public DividerItemDecoration(Context context, int orientation) {
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		a.recycle();
		setOrientation(orientation);
	}

	private void setSpacing_width(int spacing_width) {
		if (spacing_width < 0) {
			throw new IllegalArgumentException("spacing_width can not is null");
		}
		this.spacing_width = spacing_width;
	}
	
	private void setSpacing_height(int spacing_height) {
		if (spacing_height < 0) {
			throw new IllegalArgumentException("spacing_width can not is null");
		}
		this.spacing_height = spacing_height;
	}
	
	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST && orientation != GROUP_LIST) {
			throw new IllegalArgumentException("invalid orientation");
		}
		mOrientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		if (mOrientation == VERTICAL_LIST) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}

	}

	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		// The divider spans the parent's inner width between its left and right padding.
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			new RecyclerView(parent.getContext());
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Example: a child bottom of 200, a bottomMargin of 8 and a divider height of 2 give a
			// line from 208 to 210.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Mirrors drawVertical: the bar starts at the child's right edge plus its right margin
			// and is as wide as the drawable.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + mDivider.getIntrinsicWidth();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
		if (mOrientation == GROUP_LIST) {
			// Right and bottom gaps only, so each item gets spacing after it; values of 10 and 20
			// leave 10 px to its right and 20 px below.
			outRect.set(0, 0, spacing_width, spacing_height);
		}else if(mOrientation == VERTICAL_LIST){
			// Room under each item equal to the divider height, matching where drawVertical paints
			// it.
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		}else{
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		}
	}
}
