package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the XRecyclerView library's footer row: a spinner and "正在加载..." across the
 * list's width, shown by XRecyclerView while more is loading.
 */
public class LoadingMoreFooter extends LinearLayout {

	public LoadingMoreFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		addView(text);
	}
}
