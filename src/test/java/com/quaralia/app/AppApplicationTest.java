/*
 * On the main page of a logged-in session, runs two ways the session can end: a second login from
 * another device, and a posted event carrying a message. Each must show a dialog whose confirm
 * button opens the password login, clears the login state and the token, and makes the server
 * refuse the old token. A third test checks that a connectivity broadcast comes back as a posted
 * event with network data.
 */
package com.quaralia.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.test.PluginsTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's answers to the session and network events, on a page of a logged-in user. */
public class AppApplicationTest extends PluginsTestBase {

    private AlertDialog dialog() {
        // Waits until a dialog is both present and showing, not merely created.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private MessageEvent network;

    @Subscribe
    public void onEvent(MessageEvent e) {
        // Keeps only events of type 8449. This object is registered as a subscriber only inside
        // networkChangeReachesTheApp.
        if (e.type == 8449) network = e;
    }

    private void confirmEndsTheSession(AlertDialog d) {
        // Read before the click, because afterwards the stored token is empty and the old one is
        // still needed for the server check.
        String token = accessToken();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextStarted();
        assertEquals(LoginPasswordActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(info.isLogin());
        assertEquals("", accessToken());
        // Polls until the server stops answering 200 for the old token, which shows the token no
        // longer works on the server side.
        until(() -> serverCall("/rest/mobile/getTabList", token, "{}").get("http").getAsInt() != 200);
    }

    @Test
    public void loginElsewhereTellsTheUserAndEndsTheSession() {
        login("zhangsan", "Zs@123456");
        ejsPage(config("ejs_mainurl"));
        // The SMS code is read from the response's custom object. The login below uses a different
        // device info, as a second phone would.
        String code = serverCall("/rest/mobile/sendSmsCode", "", "{\"loginid\":\"zhangsan\"}").getAsJsonObject("custom").get("code").getAsString();
        serverCall("/rest/mobile/smsLogin", "", "{\"loginid\":\"zhangsan\",\"sms\":\"" + code + "\",\"deviceinfo\":\"other-phone\"}");

        Answer refused = new Answer();
        com.quaralia.plugin.router.PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(),
                "contact.provider.serverOperation", map("method", "getuserinfo"), refused);
        until(() -> refused.done);
        // The refusal must come back with code 417 before the dialog is expected.
        assertEquals(417, refused.code);
        AlertDialog kicked = dialog();
        assertEquals("下线通知", shadowOf(kicked).getTitle().toString());
        assertEquals("您的账号已在其他设备登录，请重新登录", shadowOf(kicked).getMessage().toString());
        confirmEndsTheSession(kicked);
    }

    @Test
    public void cancelledAutoLoginTellsTheUserAndEndsTheSession() {
        login("zhangsan", "Zs@123456");
        ejsPage(config("ejs_mainurl"));
        EventBus.getDefault().post(new MessageEvent(8199, Collections.singletonMap("msg", "自动登录已取消，请重新登录")));
        assertFalse(info.isLogin());
        AlertDialog cancelled = dialog();
        assertEquals("自动登录已取消，请重新登录", shadowOf(cancelled).getMessage().toString());
        confirmEndsTheSession(cancelled);
    }

    @Test
    public void networkChangeReachesTheApp() {
        login("zhangsan", "Zs@123456");
        ejsPage(config("ejs_mainurl"));
        EventBus.getDefault().register(this);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            until(() -> network != null);
            assertTrue(network.data.containsKey("nettype"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
