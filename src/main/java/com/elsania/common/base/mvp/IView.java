/*
 * What presenters call on their screen: loading state, messages and the hosting activity or
 * fragment.
 */
package com.elsania.common.base.mvp;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface IView {

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    Activity getActivityContext();

    Fragment getFragmentContext();
}
