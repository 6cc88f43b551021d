/*
 * Drives the flavour's home activity after login: each test logs in through MainArea, routes to
 * /activity/mainActivity with PageRouter and launches the intent that routing starts as an
 * SQ_MainActivity. One test waits for the first tab's page and then switches tabs by their labels,
 * waiting for each tab's page. The other turns on the ejs_needupdateapp config, waits for the
 * update dialog and checks that its positive button starts the download.
 */
package com.quaralia.workarea.suqian.acty;

import android.app.AlertDialog;
import android.content.Intent;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.AppTestBase;
import com.quaralia.test.MainArea;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.quaralia.test.MainArea.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The flavour's home (the mainActivity route after login): three H5 tabs and the update check. */
public class SQ_MainActivityTest extends AppTestBase {
    private SQ_MainActivity openMain() {
        MainArea.logIn("zhangsan", "Zs@123456");
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        return launch(nextStarted());
    }

    @Test
    public void tabsLoadTheStartParamPages() {
        SQ_MainActivity main = openMain();
        // The tab pages are served from /pages/ on the local test server, so every expected URL is
        // built from its port.
        String base = "http://127.0.0.1:" + server.getPort() + "/pages/";
        until(() -> pages(main.getSupportFragmentManager()).contains(base + "main.html"));
        click(main.getWindow().getDecorView(), "消息");
        until(() -> pages(main.getSupportFragmentManager()).contains(base + "message.html"));
        click(main.getWindow().getDecorView(), "我的");
        until(() -> pages(main.getSupportFragmentManager()).contains(base + "setting.html"));
    }

    @Test
    public void updateCheckOffersTheNewerVersionWhenTheServerAsks() {
        MainArea.logIn("zhangsan", "Zs@123456");
        // The flag must be stored before the navigation below, because the home's update check
        // runs as the activity starts.
        LocalKVUtil.INSTANCE.setConfigValue("ejs_needupdateapp", "1");
        PageRouter.getsInstance().build("/activity/mainActivity").navigation();
        SQ_MainActivity main = launch(nextStarted());
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(screen(main).contains("发现新版本 8.2.1"));
        // Pressing the positive button is what starts the intent that is taken next and checked as
        // the download.
        MainArea.press(AlertDialog.BUTTON_POSITIVE);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/download/app.apk", download.getDataString());
    }
}
