package com.quaralia.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.quaralia.app.v820.basemessage.db.MessageDbOpenHelper;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.scan.CaptureHelper;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** For the tab and fragment tests: a seeded user logged in through the app's own login code, the hosts, clicks. */
public abstract class TabsTestBase extends AppTestBase {
    @After
    public void dropProcessState() {
        // One process for all tests: the message database stays open on the earlier test's files (the app closes it
        // at logout), and a scanner page that was started but never closed keeps the single-scan guard on (the page
        // clears it when it closes).
        MessageDbOpenHelper.cleanInstance();
        ReflectionHelpers.setStaticField(CaptureHelper.class, "scanning", false);
    }

    /** A plugin route "plugin.provider.action" with a method and key/value pairs; fails on onFailure. */
    public static JsonObject route(String path, String method, String... pairs) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return await(cb -> PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), path, params, cb));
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
        View item = find(list, title);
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

    /** The user's current access token. */
    public static String token() {
        return EpointServiceLoader.get(ICommonInfoProvider.class).getToken().optString("access_token");
    }

    /** The server's base address as the app reaches it. */
    public String base() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }
}
