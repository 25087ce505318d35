package com.quaneno.ld.view;

import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * This class provides methods to interact with page indicators. Including
 * binding to ViewPager and notifying the view for item change.
 * 
 */
public interface IPageIndicator {

	/**
	 * Bind a ViewPager to this indicator.
	 */
	void setViewPager(ViewPager view, List<String> data);

	/**
	 * Notify the indicator that the fragment at the position has been
	 * selected.
	 * 
	 * @param position
	 *            Position index of the new selected item
	 */
	void setItem(int position);
	
}
