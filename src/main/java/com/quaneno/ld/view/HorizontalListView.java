/*
 * Lays out every adapter item side by side in one LinearLayout inside a horizontal scroll view.
 * All item views are built at once, with no recycling. setAdapter registers a data observer, and
 * every change or invalidation rebuilds the whole row through fillRow. Each item forwards its
 * clicks to the item click listener.
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把 adapter 的每一项横排在可横向滚动的一行里
 */
public class HorizontalListView extends HorizontalScrollView {

	/**
	 * The scroll view's only child, holding all item views.
	 */
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering stops a replaced adapter from rebuilding this row when its data
			// changes later.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillRow();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void fillRow() {
		mRow.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// convertView is null, so the adapter creates a fresh view for every position on every
			// rebuild.
			final View item = mAdapter.getView(i, null, mRow);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after setAdapter still
					// receives clicks.
					if (mOnItemClickListener != null) {
						// The parent argument is null because this view is not an AdapterView.
						mOnItemClickListener.onItemClick(null, item, position, mAdapter.getItemId(position));
					}
				}
			});
			mRow.addView(item);
		}
	}
}
