/*
 * Keeps callbacks in a process-wide registry keyed by random UUID strings, so code that opens a
 * page can pass the id along and the page can later deliver a JsonObject result to it.
 * Registration returns the id. successCallback looks the callback up and leaves it registered, and
 * only cancelCallback removes it.
 */
package com.quaralia.app.plugin;

import com.quaralia.core.net.SimpleCallBack;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件调用打开页面后，页面通过登记的回调 id 把结果交回调用方
 */
public class PluginEventManager {
    private static final PluginEventManager INSTANCE = new PluginEventManager();
    private final Map<String, SimpleCallBack<JsonObject>> callbacks = new ConcurrentHashMap<>();

    public static PluginEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 回调 id；callBack 为 null 时返回 ""
     */
    public String registerCallback(SimpleCallBack<JsonObject> callBack) {
        if (callBack == null) {
            return "";
        }
        // The id is a random UUID string, so a collision with an existing key is not expected.
        String id = UUID.randomUUID().toString();
        callbacks.put(id, callBack);
        return id;
    }

    public void successCallback(String id, JsonObject result) {
        SimpleCallBack<JsonObject> callBack = callbacks.get(id);
        if (callBack != null) {
            callBack.onResponse(result);
        }
    }

    /**
     * 注销回调
     */
    public void cancelCallback(String id) {
        callbacks.remove(id);
    }
}
