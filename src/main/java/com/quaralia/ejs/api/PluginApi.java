package com.quaralia.ejs.api;

import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.plugin.router.PluginRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * JS module "plugin": call{plugin, provider, action, params} routes the action through PluginRouter
 * with params (an object, each value as text) and answers with the plugin's answer. With
 * params.requestcode the answer is the "resultData" of the screen the action starts for the page
 * with that request code (see EJSFragment.waitForResult); a failure of the plugin call answers at
 * once.
 */
public class PluginApi implements IBridgeImpl {
    public static String RegisterName = "plugin";

    @Override
    public void callMethod(String method, IEJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback) {
        JSONObject data = params.optJSONObject("params");
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = data == null ? Collections.emptyIterator() : data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, data.optString(key));
        }
        boolean forResult = map.containsKey("requestcode") && fragment instanceof EJSFragment;
        if (forResult) {
            ((EJSFragment) fragment).waitForResult(StringUtil.parse2int(map.get("requestcode"), 0), callback);
        }
        PluginRouter.getInstance().route(fragment.getPageControl().getContext(), params.optString("plugin"),
                params.optString("provider"), params.optString("action"), map, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject answer) {
                        if (!forResult) {
                            callback.applySuccess(answer);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject answer) {
                        callback.applyFail(msg);
                    }
                });
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        return new ArrayList<>(Collections.singletonList("call"));
    }
}
