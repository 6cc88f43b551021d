package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One action of a plugin provider, reached through PluginRouter.route.
 */
public abstract class PluginAction {

    public abstract void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack);

    /**
     * The call from a page that hands its fragment along (to receive results there); by default
     * the fragment is not needed.
     */
    public void invoke(Context context, Map<String, String> params, Object fragment, SimpleCallBack<JsonObject> callBack) {
        invoke(context, params, callBack);
    }

    /**
     * False, after answering the callback with dataError, when value is null.
     */
    protected boolean checkNotNull(Object value, SimpleCallBack<JsonObject> callBack) {
        if (value == null) {
            dataError(callBack);
            return false;
        }
        return true;
    }

    /**
     * Answers a call whose parameters are missing or name no known method.
     */
    protected void dataError(SimpleCallBack<JsonObject> callBack) {
        if (callBack != null) {
            callBack.onFailure(-1, "data error", null);
        }
    }
}
