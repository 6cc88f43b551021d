/*
 * Opens the page for a push message and clears the saved push details once it has acted. The
 * details come either as arguments or from the three local storage keys under Constants' push
 * keys. An applet URI is checked first, then the custom URL type, then an entry class name, then a
 * plain valid URL. When no case applies, nothing opens and the stored details stay.
 */
package com.quaralia.app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Push跳转工具
 *
 */

public class PushUtil {


    public static void openPushMessageDetailPage(Context context, String pageurl, String enterUrl, String urlType) {
        Epth5UriBean uri = Epth5UriBean.parse(pageurl);
        EpointLogger.e(() -> "openPushMessageDetailPage：" + pageurl);
        if (uri != null) {
            //关闭此应用
            Epth5AppletsPageManager.forceFinishEpth5(uri.getAppid());
            Epth5Launcher.openAppletsByEpth5UriBean(context, uri, true);
            clearPushInfoInDb();
        } else {
            // With urlType custom the page URL is routed as H5 without checking that it is a valid
            // URL.
            if (TextUtils.equals("custom", urlType)) {
                Map<String, String> param = new HashMap<>(1);
                param.put("pageurl", pageurl);
                com.quaralia.plugin.router.PluginRouter.getInstance().route(context, "ejs.provider.openNewPage", param, null);
                clearPushInfoInDb();
            } else if (!TextUtils.isEmpty(enterUrl)) {
                Class<?> clazz = null;
                try {
                    clazz = Class.forName(enterUrl);
                    // A found class with an empty page URL starts nothing and leaves the stored
                    // details in place.
                    if (clazz != null && !TextUtils.isEmpty(pageurl)) {
                        Intent intent = new Intent(context, clazz);
                        intent.putExtra("url", pageurl);
                        clearPushInfoInDb();
                        context.startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    // A missing class still clears the details, so the same push is not tried
                    // again.
                    clearPushInfoInDb();
                }
            } else if (URLUtil.isValidUrl(pageurl)) {
                Map<String, String> param = new HashMap<>(1);
                param.put("pageurl", pageurl);
                com.quaralia.plugin.router.PluginRouter.getInstance().route(context, "ejs.provider.openNewPage", param, null);
                clearPushInfoInDb();
            }
        }
    }


    public static void openPushMessageDetailPage(Context context) {
        // Reads the details saved under the push keys and sends them down the same path as the
        // four-argument version.
        String pageurl = LocalKVUtil.INSTANCE.getConfigValue(Constants.PUSH_DETAIL_URL);
        String enterUrl = LocalKVUtil.INSTANCE.getConfigValue(Constants.PUSH_ENTER_URL);
        String urlType = LocalKVUtil.INSTANCE.getConfigValue(Constants.PUSH_URL_TYPE);
        openPushMessageDetailPage(context, pageurl, enterUrl, urlType);
    }

    public static void clearPushInfoInDb() {
        // Each key is set to an empty string, which the next call reads as no page and no entry
        // class.
        LocalKVUtil.INSTANCE.setConfigValue(Constants.PUSH_DETAIL_URL, "");
        LocalKVUtil.INSTANCE.setConfigValue(Constants.PUSH_ENTER_URL, "");
        LocalKVUtil.INSTANCE.setConfigValue(Constants.PUSH_URL_TYPE, "");
    }


    public static Map<String, Object> getUrlParams(String param) {
        Map<String, Object> map = new HashMap<>(0);
        // Splits on & and then on the first = only, so a=1&b=x=y&c gives a=1 and b=x=y and skips
        // c. No URL decoding is done, a repeated key keeps its last value, and a null input
        // throws.
        String[] params = param.split("&");
        for (String s : params) {
            String[] p = s.split("=", 2);
            if (p.length == 2) {
                map.put(p[0], p[1]);
            }
        }
        return map;
    }

}
