/*
 * Shows a short toast through the application context kept by Utils.
 */
package com.elsania.common.util;

import android.widget.Toast;

public class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(String msg) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
