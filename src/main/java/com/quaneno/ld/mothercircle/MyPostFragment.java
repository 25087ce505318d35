package com.quaneno.ld.mothercircle;

import android.annotation.SuppressLint;

/**
 * The constructor with arguments is why the ValidFragment lint check is suppressed. The system
 * recreates this fragment through the no-argument constructor, with its arguments kept.
 */
@SuppressLint("ValidFragment")
public class MyPostFragment extends CircleBaseFragment {
    public MyPostFragment() {
    }

    @SuppressLint("ValidFragment")
    public MyPostFragment(int type, boolean isMyPost) {
        super(type, isMyPost);
    }
}
