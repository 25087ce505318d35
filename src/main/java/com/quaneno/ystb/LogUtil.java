/*
 * Thin wrappers over android.util.Log that send every message under the tag "Ibix", gated by a
 * constant flag set to true; the two-argument logD lets the caller choose the tag.
 */
package com.quaneno.ystb;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Ibix";
    private static final boolean flag = true;

    public static void logV(String msg) {
        if (flag)
            Log.v(TAG, msg);
    }

    public static void logI(String msg) {
        if (flag)
            Log.i(TAG, msg);
    }

    public static void logD(String msg) {
        if (flag)
            Log.d(TAG, msg);
    }

    public static void logW(String msg) {
        if (flag)
            Log.w(TAG, msg);
    }

    public static void logE(String msg) {
        if (flag)
            Log.e(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        if (flag)
            Log.d(tag, msg);
    }

}
