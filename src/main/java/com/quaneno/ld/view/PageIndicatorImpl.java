/*
 * Horizontal row of child views that follows a ViewPager's selected page. setViewPager builds one
 * child per title through the subclass's createChild and selects the pager's current page. A
 * page-change listener then calls setItem on each page change to keep the selection in step.
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public abstract class PageIndicatorImpl extends LinearLayout implements IPageIndicator {

	public PageIndicatorImpl(Context context) {
		this(context, null);
	}

	public PageIndicatorImpl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicatorImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
	}

	protected abstract View createChild(String title);

	@Override
	public void setItem(int itemIndex) {
		// Exactly the child at itemIndex becomes selected; an index outside 0..childCount-1 leaves
		// every child unselected.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.setSelected(i == itemIndex);
		}
	}

	@Override
	public void setViewPager(ViewPager viewPager, List<String> titleList) {
		// The pager must already have an adapter, and its page count must equal the number of
		// titles so that child i stands for page i.
		int count = viewPager.getAdapter().getCount();
		if (count != titleList.size()) {
			throw new IllegalStateException("viewPage count must equal titleList.size");
		}

		removeAllViews();
		for (String title : titleList) {
			addView(createChild(title));
		}
		
		setItem(viewPager.getCurrentItem());
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
	}
}
