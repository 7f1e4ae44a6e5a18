/*
 * Holds process-wide handles to the network layer: a Retrofit-built ApiService kept in a
 * SparseArray under a fixed key, and an RxCache-backed ApiCacheService that persists its cache
 * with Gson into the app's files directory. initService must run before getApiService, because
 * until then the lookup by KEY_API returns null.
 */
package com.elsania.eyehealth.base.net;

import android.util.SparseArray;

import com.elsania.common.http.RetrofitManager;
import com.elsania.common.util.Utils;
import com.elsania.eyehealth.base.net.cache.ApiCacheService;

import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

public class Api {

    public static String DOMAIN = "http://service.example/";
    public static String IP;
    private static final int KEY_API = 1;

    static SparseArray<ApiService> serviceHashMap = new SparseArray<>();
    static ApiCacheService mApiCacheService;

    /**
     * 初始化api服务
     */
    public static void initService() {
        serviceHashMap.put(KEY_API, RetrofitManager.getInstance().getRetrofit().create(ApiService.class));
    }

    /**
     * 获取ApiService
     */
    public static ApiService getApiService() {
        return serviceHashMap.get(KEY_API);
    }


    /**
     * Built on the first call and reused by every later call through the static field.
     */
    public static ApiCacheService getApiCacheService() {
        if (mApiCacheService == null) {
            mApiCacheService = new RxCache
                    .Builder()
                    .persistence(Utils.getApp().getFilesDir(), new GsonSpeaker())
                    .using(ApiCacheService.class);
        }
        return mApiCacheService;
    }


}
