/*
 * Tab strip indicator that gives each page title its own view inflated from
 * layout_tab_pageindicator, with the title set in that view's text view.
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneno.ld.img.R;

public class TabPageIndicator extends PageIndicatorImpl {
	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Runs after the parent's own private init and adds no setup of its own.
	 */
	private void init(Context context, AttributeSet attrs) {
		
	}
	
	@Override
	protected View createChild(String title) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_pageindicator, null);
		// Zero width with weight 1 gives every tab an equal share of the row's width, and each tab
		// fills the parent's height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.CENTER;
		view.setLayoutParams(layoutParams);
		
		TextView textView = (TextView) view.findViewById(R.id.tv);
		textView.setText(title);
		return view;
	}
}
