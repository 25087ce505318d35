package com.quaneno.ld.mothercircle;

/**
 * @Description: 宝蜜会朋友动态界面
 */
public class FriendDynamicFragment extends CircleBaseFragment {

	public FriendDynamicFragment() {
	}

	/**
	 * All behaviour comes from CircleBaseFragment; this only passes the category and loading flag
	 * through.
	 */
	public FriendDynamicFragment(int categroy, boolean isloading) {
		super(categroy, isloading);
	}

}
