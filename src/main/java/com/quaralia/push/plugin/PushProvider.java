package com.quaralia.push.plugin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.router.PluginRouter;

import java.util.Collections;
import java.util.Map;

import pushservice.PushService;

/**
 * A push plugin's provider, action "operation": the register method registers this device with the
 * push service for the logged-in user (answer: token) and, through the message plugin
 * (registerMqttPush), for the message server's MQTT push; the unregister method removes it. This one
 * answers the push (Tencent XG) plugin's methods registerXG and unRegisterXG.
 */
public class PushProvider extends PluginProvider {

    public PushProvider() {
        this("registerXG", "unRegisterXG");
    }

    protected PushProvider(String register, String unregister) {
        registerAction("operation", new PluginAction() {
            @Override
            public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                String method = params == null ? null : params.get("method");
                JsonObject answer = new JsonObject();
                if (register.equals(method)) {
                    answer.addProperty("token", PushService.register(EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid")));
                    PluginRouter.getInstance().route(context, "message.provider.serverOperation", Collections.singletonMap("method", "registerMqttPush"), null);
                } else if (unregister.equals(method)) {
                    PushService.unregister();
                } else {
                    dataError(callBack);
                    return;
                }
                if (callBack != null) {
                    callBack.onResponse(answer);
                }
            }
        });
    }
}
