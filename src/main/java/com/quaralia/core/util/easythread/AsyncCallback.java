package com.quaralia.core.util.easythread;

/** Result of background work, delivered on the main thread. */
public interface AsyncCallback<T> {
    void onSuccess(T t);

    void onFailed(Throwable t);
}
