/*
 * Adapts an RxJava Observer to two callbacks. Each value from onNext goes to onSuccess. Any error
 * is converted with ApiException.of and passed to onError as a code, a never-null message and its
 * JSON data. Subscription and completion are ignored.
 */
package com.quaralia.core.rxjava.observer;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an already unwrapped value (see CustomDataTransformer); failures arrive as
 * onError(code, message, error data).
 */
public abstract class TObserver<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so this observer cannot cancel the stream it is subscribed to.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Runs once for each emitted value, so a stream with several items calls onSuccess several
        // times.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        ApiException a = ApiException.of(e);
        // A null message becomes "", so subclasses can use msg without a null check. The code and
        // data are passed on as ApiException.of leaves them.
        onError(a.code, a.getMessage() == null ? "" : a.getMessage(), a.data);
    }

    /**
     * Completion needs no action because each value has already reached onSuccess.
     */
    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    protected abstract void onError(int code, String msg, JsonObject data);
}
