/*
 * Checks InitStatusActivity, the page reached through /activity/initstatus when the first
 * start-parameter request fails. open() calls app() before navigating there. assertLogin() expects
 * the login screen with needCheckUpdate set. One test stops the platform server so the request
 * fails, restarts the server on the same port and taps the page's refresh link. The other removes
 * the active network and then restores it with a connectivity broadcast.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

import static com.quaralia.workarea.AppApplicationTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The status page a new install lands on when its first start-parameter request fails: it asks again, and goes to
 * login once the platform answers.
 */
public class InitStatusActivityTest extends AppTestBase {

    private static InitStatusActivity open() {
        app();
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        return launch(nextStarted());
    }

    private static void assertLogin() {
        Intent login = nextStarted();
        assertEquals(SQ_LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("needCheckUpdate", false));
    }

    @Test
    public void reloadAsksAgainAndGoesToLogin() throws Exception {
        // The port is kept so the server can be restarted at the address the app already uses.
        int port = server.getPort();
        server.stop();
        InitStatusActivity status = open();
        // A toast marks the failed request, and no screen may start after it.
        until(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Restarting on the same port lets the next request reach a live server again.
        server = PlatformServer.start(port);
        TextView text = status.getMainStatusFragment().getBinding().tvNoCard;
        assertEquals(" 点击刷新", text.getText().toString());
        Spanned shown = (Spanned) text.getText();
        // The refresh link is the first ClickableSpan in the no-card text; calling its onClick
        // directly does what a tap on the link does.
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(text);
        assertLogin();
    }

    @Test
    public void offlineItWaitsForTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(cm);
        network.setActiveNetworkInfo(null);
        open();
        // Half a second with no screen started shows that the page does not move on while it is
        // offline.
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        network.setActiveNetworkInfo(online);
        // The restored network is announced with a CONNECTIVITY_ACTION broadcast, after which the
        // page must go on to login.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertLogin();
    }
}
