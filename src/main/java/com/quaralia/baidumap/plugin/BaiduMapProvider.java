package com.quaralia.baidumap.plugin;

import com.quaralia.plugin.PluginProvider;

/**
 * The "baidumap"/"provider": action "location" (method "location" or "openMap", see LocationAction).
 */
public class BaiduMapProvider extends PluginProvider {

    public BaiduMapProvider() {
        registerAction("location", new LocationAction());
    }
}
