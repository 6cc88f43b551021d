package com.quaralia.app.v820.main.bind_phone;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.google.gson.JsonObject;

/**
 * Observer of a platform call: the payload goes to doOnNext, a failure to doOnError; by default
 * both are passed on to the callback (which may be null).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CoreApiSubscriber<T> extends DataObserver<T> {
    private final SimpleCallBack callBack;

    public CoreApiSubscriber(SimpleCallBack callBack) {
        this.callBack = callBack;
    }

    protected void doOnNext(T result) {
        if (callBack != null) {
            callBack.onResponse(result);
        }
    }

    protected void doOnError(int errorCode, String errorMsg, JsonObject errorData) {
        if (callBack != null) {
            callBack.onFailure(errorCode, errorMsg, errorData);
        }
    }

    @Override
    protected void onSuccess(T data) {
        doOnNext(data);
    }

    @Override
    protected void onError(int code, String msg, JsonObject data) {
        doOnError(code, msg, data);
    }
}
