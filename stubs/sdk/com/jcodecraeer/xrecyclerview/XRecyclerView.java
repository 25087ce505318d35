/*
 * WrapAdapter appends one footer position after the caller's items while loading more is enabled,
 * and forwards the caller's change notifications. onScrollStateChanged compares the last visible
 * position with that count and sets loadingData until loadMoreComplete clears it.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the XRecyclerView library's list (com.jcodecraeer.xrecyclerview), on the real
 * RecyclerView: the adapter set is shown with a footer row (setFootView) while loading more is
 * enabled; when scrolling stops with the last row in sight, the footer shows and the
 * LoadingListener's onLoadMore runs once, until loadMoreComplete. Pull to refresh is only a switch
 * here (no header).
 */
public class XRecyclerView extends RecyclerView {

	private static final int TYPE_FOOTER = Integer.MIN_VALUE;

	private boolean loadingMoreEnabled = true;
	private boolean pullRefreshEnabled = true;
	private boolean loadingData;
	private View footView;
	private LoadingListener loadingListener;
	private WrapAdapter wrapAdapter;

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		footView = new LoadingMoreFooter(context);
		footView.setVisibility(GONE);
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
		if (!enabled) {
			footView.setVisibility(GONE);
		}
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setFootView(View view) {
		footView = view;
		footView.setVisibility(GONE);
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	/** Ends a load more: hides the footer and lets the next scroll to the end load again. */
	public void loadMoreComplete() {
		loadingData = false;
		footView.setVisibility(GONE);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		wrapAdapter = new WrapAdapter(adapter);
		super.setAdapter(wrapAdapter);
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);
		if (layout instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) layout;
			// the footer takes a whole row
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return wrapAdapter != null && wrapAdapter.isFooter(position) ? grid.getSpanCount() : 1;
				}
			});
		}
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled
				|| wrapAdapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		if (last >= wrapAdapter.getItemCount() - 2 && wrapAdapter.getItemCount() > 1) {
			loadingData = true;
			footView.setVisibility(VISIBLE);
			loadingListener.onLoadMore();
		}
	}

	/** The caller's adapter plus the footer row at the end. */
	private class WrapAdapter extends Adapter<ViewHolder> {

		private final Adapter adapter;

		WrapAdapter(Adapter adapter) {
			this.adapter = adapter;
			adapter.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					notifyItemRangeChanged(positionStart, itemCount);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyItemRangeInserted(positionStart, itemCount);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyItemRangeRemoved(positionStart, itemCount);
				}
			});
		}

		boolean isFooter(int position) {
			return loadingMoreEnabled && position == adapter.getItemCount();
		}

		@Override
		public int getItemCount() {
			return adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
		}

		@Override
		public int getItemViewType(int position) {
			return isFooter(position) ? TYPE_FOOTER : adapter.getItemViewType(position);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_FOOTER) {
				if (footView.getParent() instanceof ViewGroup) {
					((ViewGroup) footView.getParent()).removeView(footView);
				}
				return new ViewHolder(footView) {
				};
			}
			return adapter.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (!isFooter(position)) {
				adapter.onBindViewHolder(holder, position);
			}
		}
	}
}
