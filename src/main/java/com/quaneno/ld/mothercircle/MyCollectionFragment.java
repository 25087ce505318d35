package com.quaneno.ld.mothercircle;

/**
 * Passes the type and home-screen flag straight to the base fragment.
 */
public class MyCollectionFragment extends CircleBaseFragment {

	public MyCollectionFragment(){
	}

	public MyCollectionFragment(int techtype, boolean isHomeActivity){
		super(techtype,isHomeActivity);
		
	}
}
