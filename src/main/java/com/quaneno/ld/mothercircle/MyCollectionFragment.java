package com.quaneno.ld.mothercircle;

/**
 * Passes the type and my-posts flag straight to the base fragment.
 */
public class MyCollectionFragment extends CircleBaseFragment {

	public MyCollectionFragment(){
	}

	public MyCollectionFragment(int type, boolean isMyPost){
		super(type,isMyPost);
		
	}
}
