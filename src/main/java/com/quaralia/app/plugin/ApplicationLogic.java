package com.quaralia.app.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * The app module's plugin ("workplatform", its name in the route tables): registers its provider.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    private String pluginName = "workplatform";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider(pluginName, "provider", new WorkplatformProvider());
    }
}
