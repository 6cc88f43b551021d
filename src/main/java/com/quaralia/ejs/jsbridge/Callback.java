/*
 * Turns the result into org.json form and builds the response object. It then loads the resulting
 * javascript: URL into the web view, posting to the view when called off the main thread; with no
 * web view nothing is sent.
 */
package com.quaralia.ejs.jsbridge;

import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Answers one JS call: loads {@code javascript:ejs_callback("<callbackId>",{"code":1|0,"msg":..,"result":..})}
 * into the calling web view (code 1 = success, 0 = failure).
 */
public class Callback {
    public static final String JS_FUNCTION = "ejs_callback";

    private final WebView webView;
    private final String callbackId;

    public Callback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void applySuccess() {
        applySuccess(null);
    }

    public void applySuccess(Object result) {
        answer(1, "", result);
    }

    public void applyFail(String msg) {
        answer(0, msg, null);
    }

    /**
     * A null msg becomes ""; a null result is sent as {}, never as JSON null.
     */
    private void answer(int code, String msg, Object result) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("code", code);
            resp.put("msg", msg == null ? "" : msg);
            resp.put("result", toJson(result));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // quote escapes the id, so quotes or backslashes in it cannot break the script. For
        // example, id abc with applySuccess() calls ejs_callback("abc", …) with code 1, msg "" and
        // result {}.
        String js = "javascript:" + JS_FUNCTION + "(" + JSONObject.quote(callbackId) + "," + resp + ")";
        if (webView == null) {
            return;
        }
        // loadUrl must run on the main thread, so calls from other threads are posted to the view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(js);
        } else {
            webView.post(() -> webView.loadUrl(js));
        }
    }

    /**
     * Maps and collections become JSONObject and JSONArray, Gson trees are reparsed from their
     * JSON text, and anything else passes through for JSONObject.put to handle.
     */
    private static Object toJson(Object result) throws JSONException {
        if (result == null) {
            return new JSONObject();
        }
        if (result instanceof Map) {
            return new JSONObject((Map<?, ?>) result);
        }
        if (result instanceof Collection) {
            return new JSONArray((Collection<?>) result);
        }
        if (result instanceof JsonElement) {
            // For example, a Gson JsonArray [1,2] becomes a JSONArray, and a JsonPrimitive "a"
            // becomes a String.
            return new JSONTokener(result.toString()).nextValue();
        }
        return result;
    }
}
