/*
 * Logs under one tag; debug and info lines are written only when AppConstant.DEBUG is set, while
 * errors are always written.
 */
package com.elsania.common.util;

import android.util.Log;

import com.elsania.common.base.AppConstant;

public class LogUtils {

    private static final String TAG = "eyehealth";

    private LogUtils() {
    }

    public static void d(String msg) {
        if (AppConstant.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (AppConstant.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
