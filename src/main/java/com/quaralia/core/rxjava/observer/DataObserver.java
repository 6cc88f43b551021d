/*
 * Every failed envelope and every stream error is normalized by ApiException.of before it reaches
 * the three-argument onError, so subclasses see one error shape. onSubscribe and onComplete do
 * nothing, so this class never disposes the subscription.
 */
package com.quaralia.core.rxjava.observer;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.ApiException;
import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps the platform envelope: status 200 gives onSuccess(custom), anything else, and every
 * failure of the call, gives onError(code, message, error data).
 */
public abstract class DataObserver<T> implements Observer<BaseData<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseData<T> data) {
        // A null envelope becomes code 0 with the data-error text.
        if (data != null && data.isSuccess()) {
            onSuccess(data.custom);
        } else {
            report(ApiException.of(data));
        }
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException passes through unchanged. An HTTP error keeps its status code, and an
        // IOException becomes code 0 with the network-error text.
        report(ApiException.of(e));
    }

    @Override
    public void onComplete() {
    }

    private void report(ApiException e) {
        onError(e.code, e.getMessage() == null ? "" : e.getMessage(), e.data);
    }

    protected abstract void onSuccess(T data);

    protected abstract void onError(int code, String msg, JsonObject data);
}
