package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the RongCloud IM kit's message list view: a plain ListView (the kit's pull to
 * load older messages is not called by the app).
 */
public class AutoRefreshListView extends ListView {

	public AutoRefreshListView(Context context) {
		super(context);
	}

	public AutoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
