/*
 * Drives an applet's "···" menu through Robolectric shadows. openApplet logs in and opens IM and
 * the main page once per test, then opens the mail applet with a detail bean and returns its
 * fragment. choose opens the menu and clicks an item by its title. The tests check the exact item
 * list, the add and remove round trip against the server's added flag, and what share,
 * introduction, feedback, re-entry, update check and the floating window each start or change. The
 * last test checks that session events finish an open applet.
 */
package com.quaralia.app.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.common.Epth5FileManager;
import com.quaralia.ejs.epth5.db.Epth5PriDbUtil;
import com.quaralia.ejs.h5applets.common.AppletsFloatWindowManger;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.test.PluginsTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The applet "about" menu the app sets up at its start, on an applet of a logged-in user (IM online), and the
 * applets closed when the session ends. No caller in the tree passes an applet's platform detail to the
 * launcher (so the detail-only actions never show in the app); the applet here is opened with it.
 */
public class Epth5InitializerTest extends PluginsTestBase {
    /**
     * Null until a test's first openApplet. JUnit makes a new instance for each test, so each test
     * logs in once and reuses this page for later openings.
     */
    private Activity main;

    private Epth5AppletsFragment openApplet() {
        if (main == null) {
            login("zhangsan", "Zs@123456");
            route("ccim.provider.serverOperation", "method", "login");
            main = ejsPage(config("ejs_mainurl")).requireActivity();
        }
        // This bean's appguid and name feed the introduction and feedback URIs and the share text
        // asserted below.
        Epth5DetailBean detail = new Epth5DetailBean();
        detail.appguid = "app-mail";
        detail.name = "内部邮件";
        Epth5Launcher.openAppletsByUri(main, "h5://mail", false, null, null, null, detail);
        // The launcher's intent is taken from the queue of started activities and launched, so the
        // fragment is read from a real EJSWebLoader container.
        EJSWebLoader loader = launch(nextStarted());
        return (Epth5AppletsFragment) loader.getSupportFragmentManager().findFragmentById(R.id.ejs_container);
    }

    /** Opens the applet's "···" menu and picks the item with this title. */
    private void choose(Epth5AppletsFragment applet, String title) {
        // Keeping the previous dialog makes the wait end only when a new menu appears, not on the
        // menu from the last pick.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        applet.getPageControl().getNbBar().getViewHolder().nbRightTvs[0].performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        List<CharSequence> items = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // On failure the message lists the items that were actually shown.
        assertTrue(title + " not in " + items, items.contains(title));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(title));
    }

    /**
     * Reads the added flag of the first search hit for the applet's name. The tests expect 0
     * before adding and 1 after.
     */
    private int addedOnServer() {
        JsonObject page = serverCall("/rest/mobile/getAllApplication", accessToken(),
                "{\"keyword\":\"内部邮件\",\"pageindex\":1,\"pagesize\":10}").getAsJsonObject("custom");
        return page.getAsJsonArray("list").get(0).getAsJsonObject().get("added").getAsInt();
    }

    @Test
    public void menuAddsAndRemovesTheAppletAmongTheUsersApps() {
        Epth5AppletsFragment applet = openApplet();
        applet.getPageControl().getNbBar().getViewHolder().nbRightTvs[0].performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The exact list and order of the menu while the applet is not yet among the common apps;
        // the add entry comes first.
        assertEquals(Arrays.asList("添加到常用", "应用介绍", "问题反馈", "分享", "浮窗", "重新进入", "检查更新"),
                Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        assertEquals(0, addedOnServer());

        // Index 0 is the add entry, as the list above shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> "已添加到常用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, addedOnServer());

        // After adding, the menu offers the remove title instead, so it is picked by title rather
        // than by index.
        choose(applet, "从常用中移除");
        until(() -> "已从常用中移除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, addedOnServer());
    }

    @Test
    public void menuSharesIntroducesCollectsFeedbackReentersUpdatesAndFloats() throws Exception {
        Epth5AppletsFragment applet = openApplet();
        choose(applet, "分享");
        // Sharing goes through a chooser whose wrapped intent carries the name, a newline and the
        // URI.
        Intent share = shadowOf(applet.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("内部邮件\nh5://mail", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        choose(applet, "应用介绍");
        // Introduction and feedback each start a new page, and each is read from the queue right
        // after its pick.
        assertEquals("h5://appcenter#/appcenter/detail?tabGuid=app-mail", nextStarted().getStringExtra(Epth5Launcher.EXTRA_URI));
        choose(applet, "问题反馈");
        assertEquals("h5://feedback?applicationguid=app-mail&applicationname=内部邮件",
                nextStarted().getStringExtra(Epth5Launcher.EXTRA_URI));

        File saved = new File(Epth5FileManager.getEpth5FilesFolder(false), "mail/pri.json");
        // Both calls must return true, so the folder must not exist beforehand and the file must
        // be new. Only then does the later exists() check show that re-entry deleted it.
        assertTrue(saved.getParentFile().mkdirs() && saved.createNewFile());
        choose(applet, "重新进入");
        assertFalse(saved.exists());
        // Re-entry must also clear the web view's cache, besides removing the saved file.
        assertTrue(shadowOf(applet.getEjsWebView()).wasClearCacheCalled());

        choose(applet, "检查更新");
        // The update check shows its result as the message of a dialog.
        assertEquals("当前已经是最新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        choose(applet, "浮窗");
        // Without overlay permission, the first pick only shows a toast and opens the overlay
        // settings screen for a result.
        assertEquals("请授予悬浮窗权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(applet.requireActivity()).getNextStartedActivityForResult().intent.getAction());
        // Once permission is granted, the item toggles: the next pick shows the float window and
        // saves the flag, and the pick after that hides the window and clears the flag.
        ShadowSettings.setCanDrawOverlays(true);
        choose(applet, "浮窗");
        assertTrue(AppletsFloatWindowManger.isWindowShowing());
        assertTrue(Epth5PriDbUtil.getEpth5PriDbUtil("mail", false).isAppletFloat());
        choose(applet, "浮窗");
        assertFalse(AppletsFloatWindowManger.isWindowShowing());
        assertFalse(Epth5PriDbUtil.getEpth5PriDbUtil("mail", false).isAppletFloat());
    }

    @Test
    public void sessionEndClosesTheApplets() {
        // One Epth5Initializer per process: the earlier tests' Applications unregistered it when they ended.
        if (!EventBus.getDefault().isRegistered(Epth5Initializer.getInstance())) {
            EventBus.getDefault().register(Epth5Initializer.getInstance());
        }
        // Each event gets a freshly opened applet, because the one from the previous round is
        // already finishing.
        for (int event : new int[]{257, 258, 8199}) {
            Activity applet = openApplet().requireActivity();
            info.setTaskId(1); // as the main page records its task (Robolectric gives every task id 0)
            EventBus.getDefault().post(new MessageEvent(event));
            assertTrue("event " + event, applet.isFinishing());
        }
    }
}
