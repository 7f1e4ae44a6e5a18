/*
 * Keeps the Application handed to init for code without a Context; null until init runs.
 */
package com.elsania.common.util;

import android.app.Application;

public class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
