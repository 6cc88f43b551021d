/*
 * When the plugin application is created, it registers a provider named "provider" under plugin
 * "ejs". Its one action, "openNewPage", is an OpenNewPageAction, added by the anonymous provider's
 * initializer.
 */
package com.quaralia.ejs.plugin;

import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * The ejs plugin: provider "ejs"/"provider" with action "openNewPage".
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("ejs", "provider", new PluginProvider() {
            {
                registerAction("openNewPage", new OpenNewPageAction());
            }
        });
    }
}
