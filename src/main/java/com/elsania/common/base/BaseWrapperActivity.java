/*
 * Base for screens that sit inside a shared toolbar layout and may own an MVP presenter.
 * Subclasses supply the content layout id, a setup step and the presenter, and onCreate runs them
 * in a fixed order. The default loading, message and context methods match IView, so a subclass
 * that implements IView inherits them.
 */
package com.elsania.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.ToastUtils;
import com.elsania.eyehealth.R;

/**
 * Puts the screen's layout under the shared toolbar, binds it, calls onInit() and then
 * onLifecycleOwnerBindPresenter(); the presenter then observes this activity's lifecycle.
 */
public abstract class BaseWrapperActivity extends AppCompatActivity {

    /**
     * Held from onCreate to onDestroy so the ButterKnife bindings can be released with the
     * activity.
     */
    private Unbinder unbinder;

    public abstract int onCreateRootView(Bundle savedInstanceState);

    public abstract void onInit();

    public abstract void onLifecycleOwnerBindPresenter();

    public abstract BasePresenter getPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_toolbar);
        // Attaches the subclass layout inside fl_base_content before binding, so ButterKnife can
        // find its views; binding earlier would miss them.
        getLayoutInflater().inflate(onCreateRootView(savedInstanceState), (ViewGroup) findViewById(R.id.fl_base_content), true);
        findViewById(R.id.rl_logo).setOnClickListener(this::onLeftImageClick);
        findViewById(R.id.rl_more).setOnClickListener(this::onRightImageClick);
        unbinder = ButterKnife.bind(this);
        onInit();
        // Runs before getPresenter() is read, so a presenter set up here is the one registered;
        // getPresenter() is read twice and must return the same object both times.
        onLifecycleOwnerBindPresenter();
        if (getPresenter() != null) {
            getLifecycle().addObserver(getPresenter());
        }
    }

    public void onLeftImageClick(View view) {
    }

    public void onRightImageClick(View view) {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void showMessage(String message) {
        ToastUtils.showToast(message);
    }

    public Activity getActivityContext() {
        return this;
    }

    public Fragment getFragmentContext() {
        // Null makes BasePresenter.bindLifecycle fall back to the activity as its lifecycle owner.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
