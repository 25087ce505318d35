/*
 * ListView with a load-more footer that stays collapsed until the user stops scrolling at the end
 * of the list. The footer is collapsed by a negative bottom padding equal to its own height.
 * Reaching the end reveals it and sets isLoadMore, and tapping its text shows the loading row and
 * calls OnLoadMore. The owner calls refreshFinish when new data arrives to collapse the footer
 * again, and setFooterStatus(1) switches the footer to its no-more-data text and ignores taps.
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.ystb.LogUtil;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View footerView;
	private int footerViewHeight;
	/**
	 * True while the footer is revealed; it blocks revealing the footer again and is what
	 * refreshFinish checks.
	 */
	private boolean isLoadMore = false;
	private OnRefreshListener listener;

	private LinearLayout ll_start_laod;
	private TextView tv_loadmore_morecomment;
	/**
	 * 1 selects refresh_listview_footer1; 0 and any other value use refresh_listview_footer.
	 */
	private int footType = 0;
	/**
	 * 1 means no more data; any other value allows loading.
	 */
	private int footStatus = 0;

	public interface OnRefreshListener {

		public void OnLoadMore();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter();
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter();
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context) {
		super(context);
		initFooter();
		setOnScrollListener(this);

	}

	/**
	 * Inflates and adds a footer for the new type through initFooter.
	 */
	public void setFooterViewType(int type) {
		footType = type;
		initFooter();
	}

	public void setFooterStatus(int status) {
		footStatus = status;
	}

	private void initFooter() {

		if (footType == 0) {
			footerView = View.inflate(getContext(),
					R.layout.refresh_listview_footer, null);
		} else if (footType == 1) {
			footerView = View.inflate(getContext(),
					R.layout.refresh_listview_footer1, null);
		} else {
			footerView = View.inflate(getContext(),
					R.layout.refresh_listview_footer, null);
		}

		tv_loadmore_morecomment = (TextView) footerView
				.findViewById(R.id.tv_loadmore_morecomment);
		tv_loadmore_morecomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading starts only on this tap, not on reaching the end of the list.
				if (footStatus != 1) {
					tv_loadmore_morecomment.setVisibility(View.INVISIBLE);
					ll_start_laod.setVisibility(View.VISIBLE);
					if (listener != null) {
						listener.OnLoadMore();
					}
				}
			}
		});

		ll_start_laod = (LinearLayout) footerView
				.findViewById(R.id.ll_start_laod);

		// Measuring with zero specs (unspecified) gives the footer's natural height; a height of
		// 60, for example, gives a bottom padding of -60, which collapses the footer to nothing.
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, 0, 0, -footerViewHeight);
		addFooterView(footerView);
	}

	public void refreshFinish() {

		if (isLoadMore) {
			tv_loadmore_morecomment.setVisibility(View.VISIBLE);
			ll_start_laod.setVisibility(View.INVISIBLE);
			footerView.setPadding(0, 0, 0, -footerViewHeight);
			isLoadMore = false;
		}

	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("scrollState了：" + scrollState
				+ "getLastVisiblePosition: " + getLastVisiblePosition()
				+ "getCount: " + getCount());
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {

			if (!isLoadMore) {
				System.out.println("滑动到最后了，");
				LogUtil.logD("滑动到最后了，滑动到最后了，");

				isLoadMore = true;
				footerView.setPadding(0, 0, 0, 0);

				if (footStatus == 1) {
					tv_loadmore_morecomment.setText("已经没有更多了");
					tv_loadmore_morecomment.setClickable(false);
				} else {
					tv_loadmore_morecomment.setText("加载更多");
					tv_loadmore_morecomment.setClickable(true);
				}

				// Jumps to the end so the newly expanded footer comes into view.
				setSelection(getCount());
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
