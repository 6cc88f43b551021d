package com.quaralia.test;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.AppApplication;
import com.quaralia.app.R;
import com.quaralia.app.model.LoginAccountModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.workarea.model.SQ_InitModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the plugin / JS API tests: the app after its start (plugins built, start params fetched) with a user
 * logged in through the login code's own calls, an EJS page as the app opens it, and direct calls to the
 * server stand-in for checking what it holds.
 */
public abstract class PluginsTestBase extends AppTestBase {
    protected final ICommonInfoProvider info = EpointServiceLoader.get(ICommonInfoProvider.class);
    private int calls;

    /** The answer of a plugin call. */
    public static class Answer extends SimpleCallBack<JsonObject> {
        public volatile boolean done;
        public JsonObject data;
        public int code;
        public String msg;

        @Override
        public void onResponse(JsonObject data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String msg, JsonObject data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            done = true;
        }

        /** Waits for the answer; fails on a failure answer. */
        public JsonObject ok() {
            until(() -> done);
            assertNull("failed: " + msg, msg == null && code == 0 ? null : code + " " + msg);
            return data;
        }
    }

    /** As the splash does: builds the plugins and fetches the start params. */
    protected void started() {
        ((AppApplication) RuntimeEnvironment.getApplication()).instantiateLogic();
        Answer config = new Answer();
        new SQ_InitModel().requestAppConfig(config);
        config.ok();
    }

    /** As the account login does: SSO token, user info, IM plugin name, login state. */
    protected void login(String loginid, String password) {
        started();
        LoginAccountModel model = new LoginAccountModel();
        Answer token = new Answer();
        model.requestToken(RuntimeEnvironment.getApplication(), loginid, password, null, token);
        token.ok();
        Answer user = new Answer();
        model.requestUserInfo(RuntimeEnvironment.getApplication(), user);
        info.setUserInfo(user.ok().toString());
        IMAuthUtil.getInstance().setIMPluginName();
        info.setLoginState(true);
    }

    protected JsonObject route(String path, String... keyValues) {
        Answer a = new Answer();
        PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), path, map(keyValues), a);
        return a.ok();
    }

    public static Map<String, String> map(String... keyValues) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** An EJS page opened through the ejs plugin (as OpenModuleUtil.openH5Page does). */
    protected EJSFragment ejsPage(String url) {
        route("ejs.provider.openNewPage", "pageurl", url);
        Intent intent = nextStarted();
        EJSWebLoader loader = launch(intent);
        return (EJSFragment) loader.getSupportFragmentManager().findFragmentById(R.id.ejs_container);
    }

    /** The page calls module.method; returns the callback's response {code,msg,result}. */
    protected JSONObject callJs(EJSFragment page, String module, String method, String params) {
        return answer(page, callJsNoWait(page, module, method, params));
    }

    /** Waits for the answer of a call made with callJsNoWait (prefix: what it returned); the response {code,msg,result}. */
    protected JSONObject answer(EJSFragment page, String prefix) {
        String[] url = new String[1];
        until(() -> (url[0] = shadowOf(page.getEjsWebView()).getLastLoadedUrl()) != null && url[0].startsWith(prefix));
        try {
            return new JSONObject(url[0].substring(prefix.length(), url[0].length() - 1));
        } catch (JSONException e) {
            throw new AssertionError(url[0], e);
        }
    }

    /** Makes the call; returns the start of the javascript: URL its answer would load. */
    protected String callJsNoWait(EJSFragment page, String module, String method, String params) {
        String id = "cb" + ++calls;
        JSBridge.callJava(page, page.getEjsWebView(), module, method, params, id);
        return "javascript:ejs_callback(\"" + id + "\",";
    }

    /** The access token the app holds now ("" when none). */
    protected String accessToken() {
        JSONObject token = info.getToken();
        return token == null ? "" : token.optString("access_token");
    }

    /** POST path (e.g. "/rest/mobile/getTabList") to the server with params and the token; {"http":code, ...body}. */
    protected JsonObject serverCall(String path, String token, String params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("params=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            int http = c.getResponseCode();
            try (InputStream in = http < 400 ? c.getInputStream() : c.getErrorStream()) {
                String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                JsonObject o = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
                o.addProperty("http", http);
                return o;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static String config(String key) {
        return LocalKVUtil.INSTANCE.getConfigValue(key);
    }
}
