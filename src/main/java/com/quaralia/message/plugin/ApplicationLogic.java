package com.quaralia.message.plugin;

import com.quaralia.contact.plugin.ServerOperation;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * The message plugin: the message centre's calls go to the message server (config
 * "message-rest-url"). registerMqttPush (made by the push plugins at registration) registers this
 * device for MQTT push; unRegisterMqttPush ends that registration with its session.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("message", "provider", new PluginProvider() {
            {
                registerAction("serverOperation", new ServerOperation("message", "getLastMsg", "deleteMsgByTypeId", "setMsgTop",
                        "setMsgNoDisturb", "setStatusByMessageguid", "registerMqttPush", "unRegisterMqttPush") {
                    @Override
                    public String baseUrl() {
                        return LocalKVUtil.INSTANCE.getConfigValue("message-rest-url") + "/";
                    }
                }.session("registerMqttPush", "unRegisterMqttPush"));
            }
        });
    }
}
