package com.quaralia.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.liulishuo.okdownload.OkDownload;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import platformserver.PlatformServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric against a fresh platform server stand-in on this machine (a free port, or the
 * system property server.port); the app is pointed at it through its own platform_url setting, as the
 * change-environment screen does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.start(Integer.getInteger("server.port", 0));
        LocalKVUtil.INSTANCE.setConfigValue("platform_url", "http://127.0.0.1:" + server.getPort() + "/rest/mobile");
    }

    @After
    public void stopServer() {
        // Background and delayed work this test's pages left (such as the main screen's IM login retries) ends
        // with it, so it cannot reach the next test's server as that test's user.
        Schedulers.shutdown();
        Schedulers.start();
        server.stop();
        // One process, one Application per test: the next test's Application.onCreate sets these once-per-process singletons again.
        ReflectionHelpers.callStaticMethod(RxJavaPlugins.class, "unlock");
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        // Pages, presenters and the Application of this test stay subscribed to the default bus: the next test gets a new one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper (and lets background requests finish) until the condition holds, at most 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs a call and waits for its callback: the JsonObject answered (an empty one for any other answer); fails on onFailure. */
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
        if (!(got[0] instanceof JsonObject)) fail(got[0].toString());
        return (JsonObject) got[0];
    }

    /** Clicks the view showing the text (or its nearest clickable parent) and runs the main looper. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" in\n" + screen(root), v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The visible text view showing exactly the text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The dialog fragment the activity shows, waiting for it. */
    public static DialogFragment dialogOf(FragmentActivity activity) {
        until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        return (DialogFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).findFirst().get();
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees in the view tree, one per line. */
    public static String screen(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    /** The texts of the activity's window and of the dialog on top of it. */
    public static String screen(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        return screen(a.getWindow().getDecorView()) + (d != null && d.isShowing() ? screen(d.getWindow().getDecorView()) : "");
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
