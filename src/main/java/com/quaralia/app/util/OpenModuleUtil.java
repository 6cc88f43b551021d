/*
 * Opens pages for the app from entrance records, URLs or Android page names, using one shared
 * instance. Entrances go to an H5 page, an Android page or an applet, checked in that order. URLs
 * go to an applet when the text parses as an applet URI, to the IM plugin's other-client login
 * when multi-client is enabled, and otherwise to an H5 page. Every H5 route ends in one plugin
 * call to ejs.provider.openNewPage with a parameter map. Android page names are tried as a plugin
 * URI, then a router path, then a scan page alias, and last as a class name.
 */
package com.quaralia.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.Entrance;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.ejs.plugin.OpenNewPageAction;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.scan.middleware.CaptureHolderActivity;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块跳转类
 */

public class OpenModuleUtil {
    // 单例模式用到的变量
    private static OpenModuleUtil openModuleUtil;

    /**
     * The instance is created on first call and then reused.
     */
    public static OpenModuleUtil getInstance() {
        if (openModuleUtil == null) {
            openModuleUtil = new OpenModuleUtil();
        }
        return openModuleUtil;
    }

    private OpenModuleUtil() {
    }

    /**
     * 入口类跳转
     */
    public void openEntrance(Object target, Context context, Entrance entrance) {
        openEntrance(target, context, entrance, null);
    }

    /**
     * 入口类跳转
     */
    public void openEntrance(Object target, Context context, Entrance entrance, Map<String, ?> pageParam) {
        // The H5 entrance wins when an entrance has more than one kind; pageParam is passed only
        // to the Android and applet branches.
        if (entrance.hasH5Entrance()) {
            openH5Page(context, entrance.getH5Entrance(), entrance.getGuid());
        } else if (entrance.hasAndroidEntrance()) {
            openAndroidPage(target, context, entrance.getAndroidEntrance(), pageParam);
        } else if (entrance.hasEPH5Entrance()) {
            Bundle bundle = null;
            if (pageParam != null) {
                bundle = new Bundle();
                // pageParam must be a HashMap here because it is cast; another Map type throws
                // ClassCastException. The applet receives it under extraParams.
                bundle.putSerializable("extraParams", (HashMap<String, ?>) pageParam);
            }
            openEpth5(context, entrance.getEPH5Entrance(), bundle);
        }
    }

    /**
     * 跳转到URL对应的页面，目前仅支持插件模块URI，H5
     *
     * @param context
     * @param url
     */
    public void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    public void openUrl(Context context, String url, boolean fullscreen) {
        // A non-null parse result marks an applet URI; the fullscreen flag is used only in this
        // branch, and the other branches open H5 pages without it.
        if (Epth5UriBean.parse(url) != null) {
            openEpth5(context, url, fullscreen);
        } else if (IMAuthUtil.getInstance().enableMulti()) {
            // Hands the URL to the IM plugin as qrcoderesult with method goOtherClientLogin; if
            // the plugin call fails, the URL is opened as an H5 page instead.
            Map<String, String> param = new HashMap<>();
            param.put("method", "goOtherClientLogin");
            param.put("qrcoderesult", url);
            com.quaralia.plugin.router.PluginRouter.getInstance().route(context, IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", param, new SimpleCallBack<JsonObject>() {
                @Override
                public void onFailure(int i, String s, JsonObject jsonObject) {
                    openH5Page(context, url);
                }

                @Override
                public void onResponse(JsonObject jsonObject) {

                }
            });
        } else {
            openH5Page(context, url);
        }
    }

    public void openH5Page(Context context, String url) {
        // No application guid, so an empty string is sent as applicationguid.
        openH5Page(context, url, "");
    }


    public void openH5Page(Context context, String url, String guid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("pageurl", url);
        params.put("applicationguid", guid);
        openH5Page(context, params);
    }

    /**
     * 是否全屏打开页面
     *
     * @param context
     * @param url
     * @param fullscreen
     */
    public void openH5Page(Context context, String url, boolean fullscreen) {
        // An empty or null URL opens nothing and gives no feedback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageurl", url);
        if (fullscreen) {
            // Style "2" is the full-screen case named in the doc comment; without the flag the key
            // is not sent.
            params.put("pagestyle", "2");
        }
        openH5Page(context, params);
    }


    /**
     * Every H5 path in this class ends here; on failure the plugin's message is shown as a short
     * toast, and success needs no further step.
     */
    public void openH5Page(Context context, Map<String, String> params) {
        com.quaralia.plugin.router.PluginRouter.getInstance().route(context, "ejs.provider.openNewPage", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                ToastUtil.toastShort(s);
            }

            @Override
            public void onResponse(JsonObject jsonObject) {

            }
        });
    }

    public void openEpth5(Context context, String uri) {
        openEpth5(context, uri, null);
    }

    public void openEpth5(Context context, String uri, Bundle param) {
        openEpth5(context, uri, false, param);
    }

    public void openEpth5(Context context, String uri, boolean fullscreen) {
        openEpth5(context, uri, fullscreen, null);
    }

    public void openEpth5(Context context, String uri, boolean fullscreen, Bundle param) {
        // Only the URI, the fullscreen flag and the bundle are supplied to the launcher; the other
        // arguments are passed as null.
        Epth5Launcher.openAppletsByUri(context, uri, fullscreen, null, null, param, null);
    }

    /**
     * 跳转Android页面
     */
    public boolean openAndroidPage(Object target, Context context, String androidPage, Map<String, ?> param) {
        // A page the plugin layer handles returns true straight away, before any other kind of
        // lookup.
        boolean isOpenOtherModule = OpenNewPageAction.openPluginUri(context, androidPage, null);
        if (isOpenOtherModule) {
            return true;
        } else if (androidPage.startsWith("/")) {
            // A name starting with a slash is a router path; each param entry is added by its
            // runtime type, and the result is true only when navigation returns a non-null value.
            Postcard postcard = PageRouter.getsInstance().build(androidPage);
            if (param != null) {
                for (String pageMemberParamKey : param.keySet()) {
                    postcard = postCardWithParams(postcard, pageMemberParamKey, param.get(pageMemberParamKey));
                }
            }
            return postcard.withTarget(target).navigation() != null;
        } else if (androidPage.equals(ScanCaptureActivity.class.getName()) || androidPage.equals(CaptureHolderActivity.class.getName())) {
            // 扫码页面统一走 /func/scan 路由
            PageRouter.getsInstance().build("/func/scan").withTarget(context).navigation();
            return true;
        } else {
            Class<?> clazz = null;
            try {
                // Otherwise the name is loaded as a class and started as an activity without
                // param; an unknown class returns false.
                clazz = Class.forName(androidPage);
                Intent intent = new Intent(context, clazz);
                context.startActivity(intent);
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 不支持AbsActionView以及AbsActionView[]
     */
    public Postcard postCardWithParams(Postcard postcard, String key, Object object) {
        // Adds the value under the key by its runtime type, boxed primitives first, then primitive
        // arrays and String arrays. Null, ArrayList and any other type leave the postcard
        // unchanged.
        if (object instanceof Integer) {
            postcard = postcard.withInt(key, (Integer) object);
        } else if (object instanceof Byte) {
            postcard = postcard.withByte(key, (Byte) object);
        } else if (object instanceof Short) {
            postcard = postcard.withShort(key, (Short) object);
        } else if (object instanceof Long) {
            postcard = postcard.withLong(key, (Long) object);
        } else if (object instanceof Float) {
            postcard = postcard.withFloat(key, (Float) object);
        } else if (object instanceof Double) {
            postcard = postcard.withDouble(key, (Double) object);
        } else if (object instanceof Boolean) {
            postcard = postcard.withBoolean(key, (Boolean) object);
        } else if (object instanceof String) {
            postcard = postcard.withString(key, (String) object);
        } else if (object instanceof Character) {
            postcard = postcard.withChar(key, (Character) object);
        } else if (object instanceof int[]) {
            postcard = postcard.withIntArray(key, (int[]) object);
        } else if (object instanceof byte[]) {
            postcard = postcard.withByteArray(key, (byte[]) object);
        } else if (object instanceof short[]) {
            postcard = postcard.withShortArray(key, (short[]) object);
        } else if (object instanceof long[]) {
            postcard = postcard.withLongArray(key, (long[]) object);
        } else if (object instanceof float[]) {
            postcard = postcard.withFloatArray(key, (float[]) object);
        } else if (object instanceof double[]) {
            postcard = postcard.withDoubleArray(key, (double[]) object);
        } else if (object instanceof boolean[]) {
            postcard = postcard.withBooleanArray(key, (boolean[]) object);
        } else if (object instanceof char[]) {
            postcard = postcard.withCharArray(key, (char[]) object);
        } else if (object instanceof String[]) {
            postcard = postcard.withStringArray(key, (String[]) object);
        } else if (object instanceof ArrayList) {

        }
        return postcard;
    }

    /**
     * 触发扫描
     */
    @Deprecated
    public void scan(IPageControl pageControl) {
        // Uses the same /func/scan route as openAndroidPage, with the page control's activity as
        // target.
        PageRouter.getsInstance().build("/func/scan").withTarget(pageControl.getActivity()).navigation();
    }

    /**
     * Gets a Context from a Context, either Fragment kind (its activity) or a View; any other
     * object yields null, and a fragment not attached to an activity also yields null.
     */
    public static Context tryGetContext(Object object) {
        Context context = null;
        if (object instanceof Context) {
            context = (Context) object;
        } else if (object instanceof Fragment) {
            context = ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            context = ((android.app.Fragment) object).getActivity();
        } else if (object instanceof android.view.View) {
            return ((View) object).getContext();
        }
        return context;
    }

}
