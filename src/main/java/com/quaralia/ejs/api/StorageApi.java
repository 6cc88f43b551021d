/*
 * Answers page requests for saved platform parameters and lets each applet rewrite the stored text
 * before the page receives it.
 */
package com.quaralia.ejs.api;

import com.quaralia.ejs.epth5.db.Epth5ShareDbUtil;
import com.quaralia.ejs.epth5.view.Epth5OfflineEjsFragment;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JS module "storage": getPlatformParam{key} -> {value}, the platform start param saved by
 * Epth5ShareDbUtil, with its placeholders filled by the page's template function (the page bean's,
 * else the one registered for the page's applet id).
 */
public class StorageApi implements IBridgeImpl {
    public static String RegisterName = "storage";
    /**
     * Keyed by applet id; a later registration for the same id replaces the earlier one.
     */
    private static final Map<String, Epth5PlatformParamTemplateFun> TEMPLATE_FUNS = new HashMap<>();

    public interface Epth5PlatformParamTemplateFun {
        String onGetEpth5PriParam(String paramsUrl);
    }

    public static void registerEpth5PlatformParamTemplateFun(String appid, Epth5PlatformParamTemplateFun fun) {
        TEMPLATE_FUNS.put(appid, fun);
    }

    /**
     * method is not checked, so every call to this module is treated as getPlatformParam; a
     * missing key is read as "".
     */
    @Override
    public void callMethod(String method, IEJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback) {
        String value = Epth5ShareDbUtil.getPlatformShareParam(params.optString("key"));
        // A key with no saved value fails at once, before any template function is looked up.
        if (value == null) {
            callback.applyFail("no such param");
            return;
        }
        Epth5PlatformParamTemplateFun fun = null;
        if (fragment instanceof EJSFragment) {
            fun = ((EJSFragment) fragment).getEJSBean().getTemplateParamsFunc();
        }
        // The registry is consulted only when the page bean has no function and the fragment is an
        // offline applet page; if neither gives a function, the stored value is returned
        // unchanged.
        if (fun == null && fragment instanceof Epth5OfflineEjsFragment) {
            fun = TEMPLATE_FUNS.get(((Epth5OfflineEjsFragment) fragment).getAppid());
        }
        if (fun != null) {
            value = fun.onGetEpth5PriParam(value);
        }
        callback.applySuccess(Collections.singletonMap("value", value));
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        return new ArrayList<>(Collections.singletonList("getPlatformParam"));
    }
}
