package com.quaneno.ld.mothercircle;

/**
 * @Description: 宝蜜会热门动态fragment
 */
public class HotDynamicFragment extends CircleBaseFragment {

	public HotDynamicFragment() {
	}

	/**
	 * All behaviour comes from CircleBaseFragment; this only passes the category and loading flag
	 * through.
	 */
	public HotDynamicFragment(int categroy, boolean isloading) {
		super(categroy, isloading);
	}
}
