/*
 * Application class that builds the API services at startup from Api.DOMAIN and can rebind them to
 * another domain at runtime.
 */
package com.elsania.eyehealth.base;

import android.content.Intent;

import com.elsania.common.base.BaseApp;
import com.elsania.common.http.RetrofitManager;
import com.elsania.eyehealth.base.net.Api;

public class SgApp extends BaseApp {

    @Override
    public String getAppDomain() {
        return Api.DOMAIN;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Api.initService();
    }

    /**
     * Points the app at the screening server at this domain.
     */
    public void initService(String domain) {
        // DOMAIN is assigned first, so getAppDomain and the rebuilt services both see the new
        // domain.
        Api.DOMAIN = domain;
        RetrofitManager.getInstance().init(domain);
        Api.initService();
    }
}
