/*
 * Wraps AutoDispose so a chain passed through as(bindLifecycle(owner)) is disposed at the event
 * matching the one it was subscribed in, such as onDestroy for onCreate.
 */
package com.elsania.common.util;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RxLifecycleUtils {

    private RxLifecycleUtils() {
    }

    public static <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner lifecycleOwner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
    }
}
