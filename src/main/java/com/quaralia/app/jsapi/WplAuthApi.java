/*
 * Exposes one JS bridge method, getUserAuthCode, to web pages. The page's client_id is sent to the
 * system API. Its result map or error message comes back through the bridge callback.
 */
package com.quaralia.app.jsapi;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * 鉴权 JS 接口（注册名 AuthApi.RegisterName）：getUserAuthCode{client_id} 返回当前用户的授权码
 */
public class WplAuthApi implements IBridgeImpl {

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("getUserAuthCode");
        return list;
    }

    @Override
    public void callMethod(String method, IEJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback) {
        // Any other method name is ignored, and its callback is never called.
        if ("getUserAuthCode".equals(method)) {
            // A null params object gives an empty client id. optString also returns an empty
            // string when the key is missing.
            getUserAuthCode(params == null ? "" : params.optString("client_id"), callback);
        }
    }

    private static void getUserAuthCode(String clientId, Callback callback) {
        Observable<BaseData<Map<String, Object>>> request = SystemApiCall.getUserAuthCode(clientId);
        // A null request fails at once with an empty message, without subscribing.
        if (request == null) {
            callback.applyFail("");
            return;
        }
        // Transformer.switchSchedulers is applied before subscribing; the result comes back
        // through the DataObserver below.
        request.compose(Transformer.switchSchedulers()).subscribe(new DataObserver<Map<String, Object>>() {
            @Override
            protected void onSuccess(Map<String, Object> data) {
                callback.applySuccess(data);
            }

            @Override
            protected void onError(int code, String msg, JsonObject data) {
                // Only the message reaches the page. The code and data are dropped.
                callback.applyFail(msg);
            }
        });
    }
}
