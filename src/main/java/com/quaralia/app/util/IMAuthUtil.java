/*
 * Holds one process-wide choice of IM plugin and derives feature flags from it. The name is
 * computed on first read and then cached; in this class only setIMPluginName reassigns it. Call
 * setIMPluginName again when the user or the enabled plugins change. Group, search and file
 * features follow any IM plugin, while multi-device and pin follow only ccim.
 */
package com.quaralia.app.util;

import android.text.TextUtils;

import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 即时通讯授权：当前用户可用的 IM 插件及其能力
 */
public class IMAuthUtil {
    /**
     * Order is priority. The first enabled entry wins: with rongy and qim both enabled, the name
     * is rongy.
     */
    private static final String[] IM_PLUGINS = {"ccim", "rongy", "fastmsg", "qim"};
    private static final IMAuthUtil INSTANCE = new IMAuthUtil();

    private String imPluginName;

    private IMAuthUtil() {
    }

    public static IMAuthUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 按当前用户信息重新确定 IM 插件：启用了消息权限控制时，没有 IM 账号（sequenceid）的用户不使用 IM
     */
    public void setIMPluginName() {
        ICommonInfoProvider provider = EpointServiceLoader.get(ICommonInfoProvider.class);
        // An empty string, not null, marks "no IM", so getImPluginName does not recompute after a
        // negative result.
        String name = "";
        if (!provider.isMsgAccessControl() || !TextUtils.isEmpty(provider.getUserInfo().optString("sequenceid"))) {
            for (String plugin : IM_PLUGINS) {
                if (provider.pluginEnable(plugin)) {
                    name = plugin;
                    break;
                }
            }
        }
        imPluginName = name;
    }

    /**
     * @return 启用的 IM 插件名，没有时为 ""
     */
    public String getImPluginName() {
        if (imPluginName == null) {
            setIMPluginName();
        }
        return imPluginName;
    }

    public boolean isIMAuth() {
        return !TextUtils.isEmpty(getImPluginName());
    }

    public boolean isCCIMAuth() {
        return "ccim".equals(getImPluginName());
    }

    public boolean isRongYAuth() {
        return "rongy".equals(getImPluginName());
    }

    public boolean enableGroup() {
        return isIMAuth();
    }

    public boolean enableSearch() {
        return isIMAuth();
    }

    public boolean enableFileMange() {
        return isIMAuth();
    }

    /**
     * PC 端多端登录（扫码登录、PC 在线状态）
     */
    public boolean enableMulti() {
        return isCCIMAuth();
    }

    public boolean enablePin() {
        return isCCIMAuth();
    }
}
