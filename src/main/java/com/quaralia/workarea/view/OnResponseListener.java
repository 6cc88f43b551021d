/*
 * Generic callback that hands the result of an API call, typed as T, back to the caller.
 */
package com.quaralia.workarea.view;

/**
 * 接口调用回调
 *
 */
public interface OnResponseListener<T> {
    void onResponse(T response);
}
