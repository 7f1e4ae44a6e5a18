/*
 * Holds the app's single Retrofit instance, built by init from a base url with an OkHttp client
 * that times out after 15 seconds and passes every request through ReloginInterceptor.
 */
package com.elsania.common.http;

import com.elsania.common.interceptor.ReloginInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static final RetrofitManager INSTANCE = new RetrofitManager();

    /**
     * Null until init has run; a second init replaces it, while services created earlier keep
     * using the old one.
     */
    private Retrofit retrofit;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the Retrofit instance for this base url; later getRetrofit calls return it.
     */
    public void init(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ReloginInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
