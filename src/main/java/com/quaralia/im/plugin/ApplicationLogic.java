package com.quaralia.im.plugin;

import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * Registers the IM plugin "ccim" and lets IMAuthUtil pick it up.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider(ImProvider.NAME, "provider", new ImProvider());
        IMAuthUtil.getInstance().setIMPluginName();
    }
}
