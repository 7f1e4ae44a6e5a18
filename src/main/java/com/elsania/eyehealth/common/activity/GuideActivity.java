/*
 * Shows the guide screen: it inflates activity_guide, sets a dark-mode-aware status bar in the
 * background color, hides the left toolbar title and shows a centered one reading the guide
 * string. Tapping the left toolbar image runs the base handling and then closes the screen. It
 * uses no presenter, so getPresenter returns null.
 */
package com.elsania.eyehealth.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.eyehealth.R;
import com.gyf.immersionbar.ImmersionBar;

public class GuideActivity extends BaseWrapperActivity {

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_guide;
    }

    @Override
    public void onInit() {
        initbar();
    }

    void initbar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .statusBarColor(R.color.background)
                .init();
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.toolbar_title_middle).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.toolbar_title_middle)).setText(R.string.guide);
    }
    @Override
    public void onLeftImageClick(View view) {

        super.onLeftImageClick(view);
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
