/*
 * Abstract Application base that, when the process starts, builds an AppDelegate and initialises
 * it with the domain each subclass returns from getAppDomain.
 */
package com.elsania.common.base;

import android.app.Application;

public abstract class BaseApp extends Application {

    private AppDelegate mAppDelegate;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mAppDelegate = new AppDelegate(this);
        mAppDelegate.init(getAppDomain());
    }

    /**
     * 返回域名
     */
    public abstract String getAppDomain();

}
