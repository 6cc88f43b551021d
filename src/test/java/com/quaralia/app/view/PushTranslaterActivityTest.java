/*
 * Builds a push deep-link carrying an encoded notice URL, starts PushTranslaterActivity with it,
 * and checks where the notice page opens. It also checks that the notice type's unread count at
 * the server drops from 2 to 1. When the main screen is alive, the push activity finishes and the
 * page starts at once. When it is marked not alive, the init activity starts, and the page opens
 * only when the main screen is next launched. unreadNotices() reads the count from the message
 * plugin's getLastMsg answer.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.test.AppTestBase;
import com.quaralia.test.MainArea;
import com.quaralia.workarea.suqian.acty.SQ_InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.quaralia.test.MainArea.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tapped push: its page opens (at once, or on the home page once the app has started) and the message is read at the server. */
public class PushTranslaterActivityTest extends AppTestBase {
    private final ICommonInfoProvider info = EpointServiceLoader.get(ICommonInfoProvider.class);

    private String detail() {
        // Built from the server's port each time, so the URL started can be compared with it
        // exactly.
        return "http://127.0.0.1:" + server.getPort() + "/pages/notice.html?messageguid=msg-1&updatemode=server";
    }

    private PushTranslaterActivity tapPush() {
        // The notice URL is encoded into the url parameter so its own query survives intact inside
        // the push link.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushTranslaterActivity.class)
                .setData(Uri.parse("sqdzej://push?url=" + Uri.encode(detail())));
        // setup() drives the activity to resumed, so it has already acted on the push when
        // returned.
        return Robolectric.buildActivity(PushTranslaterActivity.class, push).setup().get();
    }

    /** Unread notices at the server (the tips of the notice type). */
    private int unreadNotices() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLastMsg");
        // The plugin answers through a callback; await returns the JSON it delivers.
        JsonObject last = await(cb -> PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), "message.provider.serverOperation", params, cb));
        for (JsonElement e : last.getAsJsonArray("infolist")) {
            if ("type-notice".equals(e.getAsJsonObject().get("typeid").getAsString())) {
                return e.getAsJsonObject().get("tips").getAsInt();
            }
        }
        // A missing notice type fails with the whole answer as the message.
        throw new AssertionError(last);
    }

    @Test
    public void runningAppOpensThePushPageAndReadsTheMessage() {
        MainArea.logIn("zhangsan", "Zs@123456");
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_FROMLOGIN, 1));
        // Two unread notices to start, so opening the page once must leave one.
        assertEquals(2, unreadNotices());
        assertTrue(tapPush().isFinishing());
        assertEquals(detail(), page(nextStarted()));
        until(() -> unreadNotices() == 1);
    }

    @Test
    public void closedAppStartsAndItsHomeOpensThePushPage() {
        MainArea.logIn("zhangsan", "Zs@123456");
        // Marking the main screen not alive sends the push through the app's start instead of
        // opening the page at once.
        info.setMainActivityAlive(false);
        tapPush();
        assertEquals(SQ_InitActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The message is read at the server before the home opens, while the page itself waits for
        // the home.
        until(() -> unreadNotices() == 1);
        // Launching the home as after a login opens the pushed page.
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_FROMLOGIN, 1));
        assertEquals(detail(), page(nextStarted()));
    }
}
