/*
 * Checks the process-wide setup of the flavour's application under Robolectric: building the
 * plugin logics, the JS APIs and flavour theme that pages get, the return-from-background hook,
 * and the handling of an expired token. The static helpers app() and logIn() are also used by
 * other tests (SQ_InitActivityTest imports logIn). They put the process into a logged-in state by
 * making the same model calls the start and login screens make, in the order app config, token,
 * user info, IM plugin name, login state. post() changes server state from outside the app, as the
 * server-side logout in the expiry test does. Waiting and launching go through the inherited
 * await, until, launch and nextStarted.
 */
package com.quaralia.workarea;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.model.LoginAccountModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.ejs.MyEjsApi;
import com.quaralia.workarea.model.SQ_InitModel;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;
import com.quaralia.workarea.suqian.acty.SyddPrivacyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The process as Robolectric creates it from the manifest (the flavour's AppApplication over the platform's):
 * its init, the plugin logics, the background/foreground hooks and the token events 257/258.
 */
public class AppApplicationTest extends AppTestBase {
    /**
     * Looked up once for the class; logIn writes the user info and login state through it, and the
     * expiry test reads isLogin back from it.
     */
    private static final ICommonInfoProvider INFO = EpointServiceLoader.get(ICommonInfoProvider.class);

    /** Builds the plugin logics as the Init presenters do. */
    public static AppApplication app() {
        // The cast holds because the manifest names the flavour's AppApplication as the process's
        // application.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Rebuilds the plugin providers on every call, so a second call gives new provider
        // objects, as the provider-list test asserts for sso.
        app.instantiateLogic();
        return app;
    }

    /** Logs the user in as the start and the account login do: start params, SSO token, user info, login state. */
    public static void logIn(String loginid, String password) {
        Application app = app();
        // The start parameters are fetched before the token is requested, in the same order the
        // start screen follows; await blocks until the callback answers.
        await(cb -> new SQ_InitModel().requestAppConfig(cb));
        LoginAccountModel model = new LoginAccountModel();
        // The token request runs for the given account on the same model instance that then asks
        // for the user info.
        await(cb -> model.requestToken(app, loginid, password, null, cb));
        JsonObject user = await(cb -> model.requestUserInfo(app, cb));
        // The user info is stored as its JSON text before the IM plugin name is set and before the
        // login state turns true.
        INFO.setUserInfo(user.toString());
        IMAuthUtil.getInstance().setIMPluginName();
        INFO.setLoginState(true);
    }

    /** A call to the server from outside the app (another device, an administrator); the JSON answer. */
    JsonObject post(String path, String auth, String form) throws Exception {
        // A plain HttpURLConnection to the local test server, so none of the app's networking is
        // used and the Authorization header is sent only when auth is non-null.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        // Output enabled makes this a POST with a body; even an empty form, as in the logout call,
        // is written.
        c.setDoOutput(true);
        if (auth != null) c.setRequestProperty("Authorization", auth);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so an error answer fails the test instead
        // of being parsed as JSON.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String params(String json) throws Exception {
        return "params=" + URLEncoder.encode(json, "UTF-8");
    }

    private Activity launchMain() {
        // The router only issues the start intent; launch(nextStarted()) creates the activity from
        // it.
        PageRouter.getsInstance().build("/activity/mainActivity").navigation();
        return launch(nextStarted());
    }

    private static AlertDialog confirmDialog(String text) {
        // Polls until the newest dialog is an AlertDialog and showing, because the dialog may
        // appear after an asynchronous answer.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must match the expected text exactly, not just contain it.
        assertEquals(text, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** An EJS page as the ejs plugin opens it. */
    private Activity openPage() {
        // The callback is null, so the route's answer is ignored; the page comes from the intent
        // the ejs plugin starts.
        PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), "ejs.provider.openNewPage",
                Collections.singletonMap("pageurl", "http://127.0.0.1:" + server.getPort() + "/pages/notice.html"), null);
        return launch(nextStarted());
    }

    @Test
    public void processInitServesTheJsApisAndTheFlavourTheme() {
        logIn("zhangsan", "Zs@123456");
        // Takes the first fragment of the opened page as the EJS fragment.
        EJSFragment page = (EJSFragment) ((FragmentActivity) openPage()).getSupportFragmentManager().getFragments().get(0);
        EJSWebView web = page.getEjsWebView();
        // The answer reaches the page as a loaded JavaScript URL, so the next step polls the web
        // view's last loaded URL for the "languagetype" key.
        JSBridge.callJava(page, web, "language", "getLanguageType", "", "1");
        until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"languagetype\""));
        // The flavour's API must answer with the same digest that the sm plugin route returns in
        // the provider-list test.
        JSBridge.callJava(page, web, MyEjsApi.RegisterName, "encryptSM3", "{\"text\":\"abc\"}", "2");
        until(() -> shadowOf(web).getLastLoadedUrl()
                .contains("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"));

        Activity privacy = Robolectric.buildActivity(SyddPrivacyActivity.class).setup().get();
        ImageView back = privacy.findViewById(com.quaralia.ui.R.id.nb_back);
        // The page's back button must be drawn from the flavour's own mipmap, which shows that the
        // flavour theme is applied.
        assertEquals(R.mipmap.moa_nav_back_1, shadowOf(back.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletPagesFollowTheDevice() {
        app();
        // With the "large" qualifier the opened page must leave its orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, openPage().getRequestedOrientation());
    }

    @Test
    public void pluginLogicsAreBuiltFromThePluginProviderList() {
        app();
        // The sso provider from the first build is kept so the later check can show that the
        // second build replaced it.
        Object before = PluginRouter.getInstance().getProvider("sso", "provider");
        app();
        for (String name : new String[]{"baidumap", "ejs", "sso", "sm", "contact", "message", "ccim", "push",
                "epointpush", "arcface", "dailyrecords"}) {
            assertNotNull(name, PluginRouter.getInstance().getProvider(name, "provider"));
        }
        assertNotSame(before, PluginRouter.getInstance().getProvider("sso", "provider"));
        // The double-brace HashMap carries the method and the plaintext; the answer's "result"
        // field holds the digest.
        JsonObject sm3 = await(cb -> PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(),
                "sm.provider.operation", new java.util.HashMap<String, String>() {{
                    put("method", "encryptSM3");
                    put("plaintext", "abc");
                }}, cb));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", sm3.get("result").getAsString());
    }

    @Test
    public void returningFromTheBackgroundIsRecordedAndClearsNotifications() throws Exception {
        logIn("zhangsan", "Zs@123456");
        ActivityController<SyddPrivacyActivity> page = Robolectric.buildActivity(SyddPrivacyActivity.class).setup();
        // Pausing and stopping the only page sends the app to the background before the
        // notification is posted.
        page.pause().stop();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification.Builder(RuntimeEnvironment.getApplication(), "2").setContentTitle("x").build());
        // Restarting the page brings the app back to the foreground, which must clear every
        // notification and append a record.
        page.restart().start().resume();

        assertEquals(0, shadowOf(nm).size());
        // The record file is named after today's date in yyyyMMdd form under records/ in the
        // storage path.
        File log = new File(FileSavePath.getStoragePath(), "records/"
                + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".log");
        String records = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(records, records.contains("\"type\":\"1\"") && records.contains("张三"));
    }

    @Test
    public void tokenExpiredAsksToLogInAgainAndLogsOut() throws Exception {
        logIn("zhangsan", "Zs@123456");
        launchMain();
        // Ends the session on the server with the app's own header token, without the app knowing.
        post("/sso/rest/oauth2/logout", OkHttpUtil.getHeaderToken(), ""); // the session ends on the server
        // A null callback: the test relies on the token-expired handling, not on this request's
        // answer, to show the dialog.
        new LoginAccountModel().requestUserInfo(RuntimeEnvironment.getApplication(), null);

        confirmDialog(RuntimeEnvironment.getApplication().getString(R.string.login_expired))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must open the login screen with isfrom true, clear the login state
        // and leave an empty header token.
        Intent login = nextStarted();
        assertEquals(SQ_LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isfrom", false));
        assertFalse(INFO.isLogin());
        assertEquals("", OkHttpUtil.getHeaderToken());
    }
}
