package com.quaneno.ld.mothercircle;

/**
 * @Description: 宝蜜会朋友动态界面
 */
public class FriendDynamicFragment extends CircleBaseFragment {

	public FriendDynamicFragment() {
	}

	/**
	 * All behaviour comes from CircleBaseFragment; this only passes the type and my-posts flag
	 * through.
	 */
	public FriendDynamicFragment(int type, boolean isMyPost) {
		super(type, isMyPost);
	}

}
