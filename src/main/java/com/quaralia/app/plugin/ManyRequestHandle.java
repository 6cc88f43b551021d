package com.quaralia.app.plugin;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.ToastUtil;

/**
 * Handles an operation the server refused for too many requests: the user is told to wait.
 */
public class ManyRequestHandle {
    private static final ManyRequestHandle INSTANCE = new ManyRequestHandle();

    public static ManyRequestHandle getInstance() {
        return INSTANCE;
    }

    /**
     * @param errorInfo the refused call's answer (an envelope, {"message": ...} or plain text), may be null
     * @param callBack  answered with {"message"}: the text shown
     */
    public void dealTooManyRequest(String errorInfo, SimpleCallBack<JsonObject> callBack) {
        String message = errorInfo;
        try {
            JsonObject error = JsonParser.parseString(errorInfo).getAsJsonObject();
            JsonElement text = error.has("status") ? error.getAsJsonObject("status").get("text") : error.get("message");
            message = text == null || text.isJsonNull() ? null : text.getAsString();
        } catch (RuntimeException ignored) {
            // not JSON: the text itself
        }
        if (TextUtils.isEmpty(message)) {
            message = EpointUtil.getApplication().getString(R.string.prov_too_many_requests);
        }
        ToastUtil.toastShort(message);
        if (callBack != null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("message", message);
            callBack.onResponse(answer);
        }
    }
}
