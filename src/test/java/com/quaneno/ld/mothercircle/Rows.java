package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the texts of each data row of a list (headers and footers left out). */
class Rows {

	/**
	 * Headers and footers wrap the list's adapter in a HeaderViewListAdapter. Unwrapping it gives
	 * data rows counted from 0. The result is null while no adapter is set.
	 */
	static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The post list of the pager's page at the position, once its adapter is set. */
	static ListView page(FragmentActivity activity, int position) {
		// FragmentPagerAdapter tags each page with the pager's id and the page position, so this
		// finds the page without a reference to it.
		String tag = "android:switcher:" + R.id.id_page_vp + ":" + position;
		assertTrue(Run.until(() -> {
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
			return page != null && page.getView() != null
					&& Rows.data((ListView) page.getView().findViewById(R.id.lv_synamic)) != null;
		}));
		return (ListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_synamic);
	}

	/**
	 * One list of texts per data row, each row view built fresh. A list with no adapter gives an
	 * empty result.
	 */
	static List<List<String>> of(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		ListAdapter adapter = data(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(Run.texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** The index of the first row showing the text, or -1. */
	static int find(ListView list, String text) {
		List<List<String>> rows = of(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}
}
