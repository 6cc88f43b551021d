/*
 * Plugin startup hook: on create it registers a BaiduMapProvider under the plugin name with the
 * key "provider", then accepts the map and location privacy terms and initializes the map SDK.
 */
package com.quaralia.baidumap.plugin;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * @Description: 百度地图插件,注册provider.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    private String pluginName = "baidumap";

    public ApplicationLogic() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //百度地图provider注册
        PluginRouter.getInstance().registerProvider(pluginName, "provider",
                new BaiduMapProvider());
        // 百度地图组件隐私协议
        SDKInitializer.setAgreePrivacy(mApplication, true);
        LocationClient.setAgreePrivacy(true);
        // Both privacy agreement calls come before initialize, so the SDK starts with consent
        // already set.
        SDKInitializer.initialize(mApplication);
    }

}
