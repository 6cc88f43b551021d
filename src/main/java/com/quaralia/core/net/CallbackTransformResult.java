/*
 * Stores either a success value or an error's code, message and data. Whichever of success or
 * error was called last sets isSuccess, and neither one clears the fields written by the other.
 */
package com.quaralia.core.net;

import com.google.gson.JsonObject;

/**
 * Holds what a SimpleCallBack received, so that a blocking caller can read it afterwards.
 */
public class CallbackTransformResult<T> {
    /**
     * Starts false, so a result that was never filled in reads as a failure with code 0.
     */
    private boolean success;
    private T successData;
    private int code;
    private String message;
    private JsonObject data;

    public void success(T result) {
        success = true;
        successData = result;
    }

    public void error(int code, String message, JsonObject data) {
        success = false;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getSuccessData() {
        return successData;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }
}
