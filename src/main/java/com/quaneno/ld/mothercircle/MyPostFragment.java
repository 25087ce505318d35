package com.quaneno.ld.mothercircle;

import android.annotation.SuppressLint;

/**
 * Only a constructor with arguments exists, which is why the ValidFragment lint check is
 * suppressed. The system cannot recreate this fragment through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class MyPostFragment extends CircleBaseFragment {
    @SuppressLint("ValidFragment")
    public MyPostFragment(int flag, boolean ismine_dynamic) {
        super(flag, ismine_dynamic);
    }
}
