/*
 * Base fragment whose onCreate logs the concrete subclass's class name under the tag
 * "BaseFragment", so subclasses' creation shows in the debug log.
 */
package com.quaneno.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.quaneno.ystb.LogUtil;

public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logD(TAG , "onCreate: "+getClass().getName());
    }
}
