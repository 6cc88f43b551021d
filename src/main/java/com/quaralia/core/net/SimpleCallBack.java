package com.quaralia.core.net;

import com.google.gson.JsonObject;

/**
 * Result of an asynchronous call: onResponse with the data, or onFailure with a code, a message and
 * the error data.
 */
public abstract class SimpleCallBack<T> {
    public abstract void onResponse(T data);

    public abstract void onFailure(int code, String msg, JsonObject data);
}
