/*
 * Base for fragments whose content is a layout id: the view is inflated, bound with ButterKnife
 * and handed to onInit(). The bindings are dropped with the view, so a fragment whose view is
 * recreated binds afresh in onViewCreated.
 */
package com.elsania.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates onCreateView()'s layout, binds it, then calls onInit().
 */
public abstract class BaseWrapperFragment extends BaseFragment {

    protected Activity activity;

    protected Bundle savedInstanceState;

    private Unbinder unbinder;

    public abstract int onCreateView();

    public abstract void onInit();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.activity = getActivity();
        this.savedInstanceState = savedInstanceState;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(onCreateView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        onInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so a later onViewCreated starts with a fresh binding and no references to
            // the old views remain.
            unbinder = null;
        }
    }
}
