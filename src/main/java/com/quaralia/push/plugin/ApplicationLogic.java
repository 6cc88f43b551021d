/*
 * Registers PushProvider when the plugin starts, so that routing to push.provider.operation
 * reaches its register and unregister methods.
 */
package com.quaralia.push.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * Registers the push (Tencent XG) plugin's provider.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("push", "provider", new PushProvider());
    }
}
