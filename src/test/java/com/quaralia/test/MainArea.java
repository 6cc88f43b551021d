package com.quaralia.test;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.app.AppApplication;
import com.quaralia.app.model.LoginAccountModel;
import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.model.SQ_InitModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.quaralia.test.AppTestBase.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** For the main-screen tests: a logged-in user set up through the app's own code, clicks, the pages the screen loaded. */
public final class MainArea {
    private MainArea() {
    }

    /** Builds the plugin logics and loads the start params as the splash does, then logs in as LoginAccountPresenter does (token, user info, tab list); returns the user info. */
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

    /** Runs a call and waits for its callback; fails on onFailure. */
    public static JsonObject await(java.util.function.Consumer<SimpleCallBack<JsonObject>> call) {
        Object[] got = new Object[1];
        call.accept(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject o) {
                got[0] = o == null ? new JsonObject() : o;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                got[0] = "failed: " + code + " " + msg;
            }
        });
        until(() -> got[0] != null);
        if (!(got[0] instanceof JsonObject)) {
            fail(String.valueOf(got[0]));
        }
        return (JsonObject) got[0];
    }

    /** Presses the button (e.g. AlertDialog.BUTTON_POSITIVE) of the alert dialog on top. */
    public static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the view tree shows the text, letting frames (layout passes) run meanwhile. */
    public static void untilShown(View root, String text) {
        until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return AppTestBase.screen(root).contains(text);
        });
    }

    /** Clicks the view showing the text (or its nearest clickable parent). */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The pages the EJS fragments under the fragment manager loaded. */
    public static List<String> pages(FragmentManager fm) {
        List<String> urls = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof EJSFragment && ((EJSFragment) f).getEjsWebView() != null) {
                urls.add(shadowOf(((EJSFragment) f).getEjsWebView()).getLastLoadedUrl());
            }
            urls.addAll(pages(f.getChildFragmentManager()));
        }
        return urls;
    }

    /** The page an EJS page intent opens (EJSWebLoader's bean). */
    public static String page(Intent intent) {
        assertEquals(EJSWebLoader.class.getName(), intent.getComponent().getClassName());
        return ((EJSBean) intent.getSerializableExtra("bean")).pageUrl;
    }

    /** The HTTP status the server answers for a call with the token (e.g. 401 once it is revoked). */
    public static int status(String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(EpointServiceLoader.get(ICommonInfoProvider.class).getPlatformRestUrl()
                    .replace("/rest/mobile", path)).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", "Bearer " + token);
            return c.getResponseCode();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
