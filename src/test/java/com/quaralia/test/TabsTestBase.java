package com.quaralia.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.quaralia.app.AppApplication;
import com.quaralia.app.model.LoginAccountModel;
import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.app.v820.basemessage.db.MessageDbOpenHelper;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.scan.CaptureHelper;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.workarea.model.SQ_InitModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** For the tab and fragment tests: a seeded user logged in through the app's own login code, the hosts, clicks. */
public abstract class TabsTestBase extends AppTestBase {
    @After
    public void dropProcessState() {
        // One process for all tests: the pages of earlier tests stay subscribed to the default EventBus, and the
        // message database stays open on the earlier test's files (the app closes it at logout), and a scanner page
        // that was started but never closed keeps the single-scan guard on (the page clears it when it closes).
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        MessageDbOpenHelper.cleanInstance();
        ReflectionHelpers.setStaticField(CaptureHelper.class, "scanning", false);
    }

    /** Plugin logics and start params as the splash loads them, then the account login as LoginAccountPresenter does it. */
    public static JsonObject logIn(String loginid, String password) {
        ((AppApplication) RuntimeEnvironment.getApplication()).instantiateLogic();
        await(cb -> new SQ_InitModel().requestAppConfig(cb));
        LoginAccountModel model = new LoginAccountModel();
        await(cb -> model.requestToken(RuntimeEnvironment.getApplication(), loginid, password, null, cb));
        JsonObject user = await(cb -> model.requestUserInfo(RuntimeEnvironment.getApplication(), cb));
        new LoginAccountPresenter(null, null).saveUserInfoDeal(user);
        await(model::getTabList);
        EpointServiceLoader.get(ICommonInfoProvider.class).setLoginState(true);
        return user;
    }

    /** A plugin route "plugin.provider.action" with a method and key/value pairs; fails on onFailure. */
    public static JsonObject route(String path, String method, String... pairs) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return await(cb -> PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), path, params, cb));
    }

    /** Runs a call and waits for its callback; fails on onFailure. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static JsonObject await(Consumer<SimpleCallBack> call) {
        Object[] got = new Object[1];
        call.accept(new SimpleCallBack<Object>() {
            @Override
            public void onResponse(Object o) {
                got[0] = o instanceof JsonObject ? o : new JsonObject();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                got[0] = "failed: " + code + " " + msg;
            }
        });
        until(() -> got[0] != null);
        assertEquals(JsonObject.class, got[0].getClass());
        return (JsonObject) got[0];
    }

    /** The fragment in the app's one-fragment host page (FrmFragmentActivity), with its arguments; waits until it is shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T host(Class<T> fragment, Bundle args) {
        FrmFragmentActivity.go(RuntimeEnvironment.getApplication(), fragment, args);
        FragmentActivity page = launch(nextStarted());
        Fragment[] f = new Fragment[1];
        until(() -> (f[0] = find(page.getSupportFragmentManager(), fragment)) != null && f[0].getView() != null);
        return (T) f[0];
    }

    /** The platform's main screen as the manifest declares it, right after a login. */
    public static com.quaralia.app.view.MainActivity openMain() {
        return launch(new android.content.Intent(RuntimeEnvironment.getApplication(), com.quaralia.app.view.MainActivity.class)
                .putExtra(com.quaralia.app.view.MainActivity.EXTRA_FROMLOGIN, 1));
    }

    /** The first fragment of the class under the manager (children included). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) return (T) f;
            T child = find(f.getChildFragmentManager(), c);
            if (child != null) return child;
        }
        return null;
    }

    /** Long-presses the list row showing the title and picks the choice in the menu it opens. */
    public static void menu(View list, String title, String choice) {
        View item = view(list, title);
        while (!item.isLongClickable()) item = (View) item.getParent();
        item.performLongClick();
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<String> items = new java.util.ArrayList<>();
        for (CharSequence c : org.robolectric.Shadows.shadowOf(menu).getItems()) items.add(c.toString());
        org.robolectric.Shadows.shadowOf(menu).clickOnItem(items.indexOf(choice));
    }

    /** The entry of the answer's infolist whose key has the value, or null. */
    public static JsonObject item(JsonObject answer, String key, String value) {
        for (com.google.gson.JsonElement e : answer.getAsJsonArray("infolist")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The address of the EJS page the intent opens (EJSWebLoader's "bean"). */
    public static String pageUrl(android.content.Intent intent) {
        assertEquals(com.quaralia.ejs.view.EJSWebLoader.class.getName(), intent.getComponent().getClassName());
        return ((com.quaralia.ejs.bean.EJSBean) intent.getSerializableExtra("bean")).pageUrl;
    }

    /** The pages the EJS fragments under the fragment manager loaded. */
    public static java.util.List<String> pages(FragmentManager fm) {
        java.util.List<String> urls = new java.util.ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof com.quaralia.ejs.view.EJSFragment && ((com.quaralia.ejs.view.EJSFragment) f).getEjsWebView() != null) {
                urls.add(org.robolectric.Shadows.shadowOf(((com.quaralia.ejs.view.EJSFragment) f).getEjsWebView()).getLastLoadedUrl());
            }
            urls.addAll(pages(f.getChildFragmentManager()));
        }
        return urls;
    }

    /** The user's current access token. */
    public static String token() {
        return EpointServiceLoader.get(ICommonInfoProvider.class).getToken().optString("access_token");
    }

    /** The HTTP status the server answers an envelope call with this bearer token. */
    public int status(String path, String token) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base() + path).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", "Bearer " + token);
            return c.getResponseCode();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The server's base address as the app reaches it. */
    public String base() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Clicks the view showing the text (or its nearest clickable parent). */
    public static void click(View root, String text) {
        View v = view(root, text);
        assertNotNull(text + " not in\n" + screen(root), v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** The visible text view showing exactly the text, or null. */
    public static View view(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = view(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
