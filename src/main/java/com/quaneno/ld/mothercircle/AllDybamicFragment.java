/*
 * Feed fragment that adds nothing to CircleBaseFragment's list behaviour.
 */
package com.quaneno.ld.mothercircle;

public class AllDybamicFragment extends  CircleBaseFragment{

	public AllDybamicFragment() {
	}

	public AllDybamicFragment(int type, boolean isMyPost) {
		super(type, isMyPost);
	}
}
