package com.quaralia.ejs.jsbridge;

import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A JS API module: the bridge hands it the calls of the methods it names.
 */
public interface IBridgeImpl {

    void callMethod(String method, IEJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback);

    ArrayList<String> provideMethodNames();
}
