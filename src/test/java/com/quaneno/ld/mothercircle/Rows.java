package com.quaneno.ld.mothercircle;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaneno.ld.Run;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the texts of each data row of a list (headers and footers left out). */
class Rows {

	static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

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
