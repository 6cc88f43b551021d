package com.quaralia.test;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.app.AppApplication;
import com.quaralia.app.model.LoginAccountModel;
import com.quaralia.app.presenter.LoginAccountPresenter;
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

import static com.quaralia.test.AppTestBase.await;
import static com.quaralia.test.AppTestBase.until;
import static org.junit.Assert.assertEquals;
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
