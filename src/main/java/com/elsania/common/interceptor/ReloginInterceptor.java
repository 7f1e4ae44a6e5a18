/*
 * OkHttp interceptor that, once each call has returned, peeks at the response body as UTF-8 JSON
 * and parses it into BaseResponse. If parsing succeeds, it hands resultCode to the
 * ReloginController singleton, and the response itself is passed on unchanged.
 */
package com.elsania.common.interceptor;

import com.elsania.common.http.BaseResponse;
import com.elsania.common.util.LogUtils;
import com.dzws.relogin.utils.ReloginController;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

public class ReloginInterceptor implements Interceptor{

    public static final String SP_DATE = "date";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Gson gson;


    public ReloginInterceptor() {
        gson = new Gson();

    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        BufferedSource source = response.body().source();

        // load the whole body into the buffer so it can be read without consuming it
        source.request(Long.MAX_VALUE);

        // Reads from a clone of the buffered body so the original bytes stay in place for whoever
        // later reads response.body().
        Buffer clone = source.buffer().clone();

        String str = clone.readString(UTF8);

        // A parse failure, such as a non-JSON body, is only logged, and the response is still
        // returned.
        try {

            BaseResponse baseResponse = gson.fromJson(str, BaseResponse.class);

            LogUtils.d("readString : " + str);

            if (baseResponse != null) {
                ReloginController.getInstance().setResponseCode(baseResponse.resultCode);
            }
        }catch (Exception e) {
            LogUtils.d("ReloginInterceptor exception : " + e);
        }

        return response;
    }
}
