/*
 * Base presenter holding its view and the lifecycle owner that drives it; the owner arrives in
 * onCreate and is cleared in onDestroy.
 */
package com.elsania.common.base.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elsania.common.util.RxLifecycleUtils;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * Observes the lifecycle of the view's owner (registered by BaseWrapperActivity); Rx calls bound
 * with bindLifecycle() end with it.
 */
public class BasePresenter<M extends IModel, V extends IView> implements DefaultLifecycleObserver {

    protected V mRootView;

    private LifecycleOwner lifecycleOwner;

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    /**
     * Before onCreate has run, or after onDestroy, the owner falls back to the view's fragment, or
     * else its activity cast to LifecycleOwner.
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        LifecycleOwner owner = lifecycleOwner;
        if (owner == null && mRootView != null) {
            owner = mRootView.getFragmentContext() != null ? mRootView.getFragmentContext()
                    : (LifecycleOwner) mRootView.getActivityContext();
        }
        return RxLifecycleUtils.bindLifecycle(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        // The observer is removed first, so no further events reach this presenter; subclasses
        // override onDestroy() for their own cleanup.
        onDestroy();
    }

    public void onDestroy() {
        this.lifecycleOwner = null;
    }
}
