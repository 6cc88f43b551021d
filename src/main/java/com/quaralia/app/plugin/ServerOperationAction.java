/*
 * Handles only the validateOperationRateLimit method by handing the errorinfo parameter and the
 * callback to ManyRequestHandle; any other method, or a missing one, goes to dataError.
 */
package com.quaralia.app.plugin;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.PluginAction;
import com.google.gson.JsonObject;

import java.util.Map;

public class ServerOperationAction extends PluginAction {

    public static final String ValidateOperationRateLimit = "validateOperationRateLimit";//操作限制

    @Override
    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        if (!checkNotNull(params, callBack)) {
            return;
        }
        String method = params.get("method");
        if (ValidateOperationRateLimit.equalsIgnoreCase(method)) {
            // errorinfo is not checked and may be null when passed on; ManyRequestHandle then
            // takes over the reply to the callback.
            String errorInfo = params.get("errorinfo");
            ManyRequestHandle.getInstance().dealTooManyRequest(errorInfo, callBack);
        } else {
            dataError(callBack);
        }
    }
}
