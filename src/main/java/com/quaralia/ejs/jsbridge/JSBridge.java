package com.quaralia.ejs.jsbridge;

import android.text.TextUtils;

import com.quaralia.ejs.api.PluginApi;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.epth5.view.Epth5OfflineEjsFragment;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registry of the JS API modules and the dispatch of a page's call to them.
 */
public class JSBridge {
    private static final Map<String, IBridgeImpl> APIS = new HashMap<>();

    static {
        registerApi(StorageApi.RegisterName, new StorageApi());
        registerApi(PluginApi.RegisterName, new PluginApi());
    }

    public static void register(String name, Class<? extends IBridgeImpl> clazz) {
        try {
            registerApi(name, clazz.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create JS API " + clazz, e);
        }
    }

    public static void registerApi(String name, IBridgeImpl api) {
        APIS.put(name, api);
    }

    /**
     * Entry point of a page's call (the web view's JS interface {@code ejs_bridge.call(module, method,
     * params, callbackId)} ends here on the main thread). params is a JSON object text (null or empty
     * = {}). The answer goes through a {@link Callback} for callbackId on webView.
     */
    public static void callJava(IEJSFragment fragment, EJSWebView webView, String module, String method,
                                String params, String callbackId) {
        Callback callback = new Callback(webView, callbackId);
        IBridgeImpl api = APIS.get(module);
        if (api == null || !api.provideMethodNames().contains(method)) {
            callback.applyFail("no such api: " + module + "." + method);
        } else if (!JSApiEnable.listed(JSApiEnable.PUBLIC_EXPOSED_API, module, method)
                && !EpointServiceLoader.get(ICommonInfoProvider.class).isLogin()) {
            callback.applyFail("not logged in");
        } else if (fragment instanceof Epth5OfflineEjsFragment
                && JSApiEnable.listed(JSApiEnable.EPTH5_UNABLE_LIST, module, method)) {
            callback.applyFail("api not available in applets: " + module + "." + method);
        } else if (fragment != null && fragment.getCardView() != null
                && JSApiEnable.listed(JSApiEnable.CARD_UNABLE_LIST, module, method)) {
            callback.applyFail("api not available in cards: " + module + "." + method);
        } else {
            JSONObject json;
            try {
                json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            } catch (JSONException e) {
                callback.applyFail("params is not a JSON object");
                return;
            }
            api.callMethod(method, fragment, webView, json, callback);
        }
    }
}
