/*
 * Initialises the app's shared services once: the application reference the utility classes read,
 * LitePal storage, then the Retrofit client built for the given domain.
 */
package com.elsania.common.base;

import android.app.Application;

import com.elsania.common.http.RetrofitManager;
import com.elsania.common.util.Utils;

import org.litepal.LitePal;

public class AppDelegate {

    private final Application app;

    public AppDelegate(Application app) {
        this.app = app;
    }

    public void init(String domain) {
        Utils.init(app);
        com.blankj.utilcode.util.Utils.init(app);
        LitePal.initialize(app);
        RetrofitManager.getInstance().init(domain);
    }
}
