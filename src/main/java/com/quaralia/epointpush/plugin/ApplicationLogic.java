/*
 * When the plugin application is created, it registers an EpointPushProvider as provider
 * "provider" of plugin "epointpush" on the router.
 */
package com.quaralia.epointpush.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * Registers the epointpush plugin's provider.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("epointpush", "provider", new EpointPushProvider());
    }
}
