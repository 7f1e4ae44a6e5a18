/*
 * Observer base that forwards each item to onSuccess and, after logging a failure, turns it into a
 * message string for onError.
 */
package com.elsania.common.rx;

import com.elsania.common.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

/**
 * A network failure reaches onError with an empty message, so callers show their own text.
 */
public abstract class CommonObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("CommonObserver onError : " + e);
        onError(e instanceof IOException ? "" : e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onError(String errorMsg);

    protected abstract void onSuccess(T t);
}
