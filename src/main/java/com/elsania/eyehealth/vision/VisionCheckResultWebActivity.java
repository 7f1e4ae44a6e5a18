/*
 * Loads the vision page whose address DataCenter holds and returns the page's JSON to the activity
 * that started this one. The page reaches the app through an AwsResult object registered under the
 * name aws. A call to visionResult is moved to the main thread, put into the result intent and
 * followed by finish. Leaving through the toolbar's left image finishes without calling setResult,
 * so the caller gets RESULT_CANCELED and no aws_result extra.
 */
package com.elsania.eyehealth.vision;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.LogUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;

/**
 * 爱维视检测结果页：页面通过 window.aws.visionResult(json) 交回结果，以 "aws_result" 返回
 */
public class VisionCheckResultWebActivity extends BaseWrapperActivity {

    private WebView webView;

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_vision_web;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onInit() {
        ((ImageView) findViewById(R.id.civ_logo)).setImageResource(R.drawable.img_level);
        ((ImageView) findViewById(R.id.civ_logo)).setImageLevel(3);
        webView = findViewById(R.id.wv_vision_result);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages that the vision page opens inside this WebView instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new AwsResult(), "aws");
        webView.loadUrl(DataCenter.getInstance().getVisionUrl());
    }

    /**
     * 页面交回的检测结果（AwsVisionEntity 的 JSON 数组）
     */
    void onAwsResult(String json) {
        LogUtils.d("aws_result : " + json);
        setResult(RESULT_OK, new Intent().putExtra("aws_result", json));
        finish();
    }

    class AwsResult {
        @JavascriptInterface
        public void visionResult(String json) {
            // JavaScript interface calls arrive on a WebView thread rather than the main thread,
            // so setResult and finish are posted to the UI thread.
            runOnUiThread(() -> onAwsResult(json));
        }
    }

    @Override
    public void onLeftImageClick(View view) {
        super.onLeftImageClick(view);
        finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
