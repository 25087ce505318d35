package com.quaneno.ld.mothercircle;

/**
 * @Description: 宝蜜会热门动态fragment
 */
public class HotDynamicFragment extends CircleBaseFragment {

	public HotDynamicFragment() {
	}

	/**
	 * All behaviour comes from CircleBaseFragment; this only passes the type and my-posts flag
	 * through.
	 */
	public HotDynamicFragment(int type, boolean isMyPost) {
		super(type, isMyPost);
	}
}
