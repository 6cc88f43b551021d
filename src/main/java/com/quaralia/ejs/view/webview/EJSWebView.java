/*
 * WebView with JavaScript and DOM storage turned on and an optional user-agent suffix. A JS
 * interface named "ejs_bridge" passes each page call on to JSBridge.callJava.
 */
package com.quaralia.ejs.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.IEJSFragment;

/**
 * A web view whose pages call the JS APIs through {@code ejs_bridge.call(module, method, paramsJson,
 * callbackId)}; the answer comes back as {@code ejs_callback(callbackId, response)}.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class EJSWebView extends WebView {
    public static final String BRIDGE_NAME = "ejs_bridge";

    public EJSWebView(Context context, IEJSFragment fragment, String customUserAgent) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(customUserAgent)) {
            // The custom agent is appended to the default agent after a space, so it does not
            // replace it.
            settings.setUserAgentString(settings.getUserAgentString() + " " + customUserAgent);
        }
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(String module, String method, String params, String callbackId) {
                // JavascriptInterface methods run on a web view background thread, so the call is
                // posted to the UI thread before dispatch. The fragment used is the one given to
                // the constructor.
                post(() -> JSBridge.callJava(fragment, EJSWebView.this, module, method, params, callbackId));
            }
        }, BRIDGE_NAME);
    }
}
