/*
 * Enqueues one Retrofit call and reduces its outcome to SimpleCallBack calls: onResponse with a
 * JsonObject, or onFailure with an ApiException's code, message and data. HTTP errors, non-200
 * envelope codes, unreadable or non-object bodies and transport failures all become an
 * ApiException first, so callers see a single failure shape.
 */
package com.quaralia.core.net;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.rxjava.bean.ApiException;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a Call<ResponseBody> and unwraps the answer for a SimpleCallBack: an envelope with status
 * 200 gives its custom, an error envelope its code, text and custom; a plain JSON object (an SSO
 * token, for example) is passed whole. Retrofit delivers the callback on the main thread.
 */
public class SimpleRequest {
    /**
     * Public and mutable; when true, each outcome is logged at debug level together with the
     * request URL.
     */
    public static boolean NEED_LOG = false;
    private static final String TAG = "SimpleRequest";

    private final Call<ResponseBody> call;
    private final SimpleCallBack<JsonObject> callBack;

    public SimpleRequest(Call<ResponseBody> call, SimpleCallBack<JsonObject> callBack) {
        this.call = call;
        this.callBack = callBack;
    }

    public void call() {
        // A null call still reports through onFailure, with code 0 and an empty message, instead
        // of throwing.
        if (call == null) {
            fail(new ApiException(0, "", null));
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                    // string() consumes and closes the body, so the text is read once here and
                    // reused for logging and parsing.
                    String text = body == null ? "" : body.string();
                    log(c, response.code() + " " + text);
                    if (!response.isSuccessful()) {
                        fail(ApiException.ofBody(response.code(), text, response.message()));
                        return;
                    }
                    // Throws for text that is not JSON or whose top level is not an object; the
                    // catch below turns that into a failure.
                    JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                    if (!o.has("status") || !o.get("status").isJsonObject()) {
                        done(o);
                    } else if (o.getAsJsonObject("status").get("code").getAsInt() == 200) {
                        JsonElement custom = o.get("custom");
                        // A custom that is neither an object nor a string holding one becomes
                        // null, so onResponse can receive null on success.
                        done(ApiException.asObject(custom));
                    } else {
                        // Example: {"status":{"code":500,"text":"x"}} reports code 500 and message
                        // x with an empty data object; the empty fallback is used only when text
                        // is missing.
                        fail(ApiException.ofBody(o.getAsJsonObject("status").get("code").getAsInt(), text, ""));
                    }
                } catch (IOException | RuntimeException e) {
                    fail(ApiException.of(e));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                log(c, String.valueOf(t));
                fail(ApiException.of(t));
            }
        });
    }

    private void done(JsonObject data) {
        if (callBack != null) {
            callBack.onResponse(data);
        }
    }

    private void fail(ApiException e) {
        if (callBack != null) {
            callBack.onFailure(e.code, e.getMessage(), e.data);
        }
    }

    private static void log(Call<ResponseBody> c, String msg) {
        if (NEED_LOG) {
            Log.d(TAG, c.request().url() + " -> " + msg);
        }
    }
}
