/*
 * Opens the about page through its route after login and checks the update hint and the page's
 * links. The first test expects the newer-version tip to show, and each link to open its page,
 * checked through the next started intent. The second test raises the installed version name in
 * the shadow package manager before the page opens. The version line, the check-update toast and
 * both visibility flags then show the no-update state.
 */
package com.quaralia.app.view;


import android.content.pm.PackageInfo;
import android.view.View;

import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.AppTestBase;
import com.quaralia.test.MainArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.quaralia.test.MainArea.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The about page (the aboutActivity route of the settings): update state, update log, privacy, service, filing number. */
public class AboutActivityTest extends AppTestBase {
    private static AboutActivity openAbout() {
        MainArea.logIn("zhangsan", "Zs@123456");
        // navigation() only starts the activity intent. launch(nextStarted()) builds the activity
        // from it.
        PageRouter.getsInstance().build("/activity/aboutActivity").navigation();
        return launch(nextStarted());
    }

    @Test
    public void showsNewVersionAndOpensUpdateLogPrivacyServiceAndFiling() {
        AboutActivity about = openAbout();
        View root = about.getWindow().getDecorView();
        // Waits for the update check result: the tip visible and the no-update label gone.
        until(() -> about.binding.tvTips.getVisibility() == View.VISIBLE && about.binding.tvNoupdate.getVisibility() == View.GONE);
        click(root, "版本日志");
        assertEquals("h5://softwareuploadlist", page(nextStarted()));
        click(root, "隐私政策");
        assertEquals("file:///android_asset/privacy_clause.html", page(nextStarted()));
        click(root, "服务协议");
        assertEquals("file:///android_asset/service_agreement.html", page(nextStarted()));
        // The filing-number text at the page bottom opens the public filing lookup site.
        click(root, "苏ICP备00000001号-1A");
        assertEquals("https://beian.miit.gov.cn/", page(nextStarted()));
    }

    @Test
    public void noUpdateWhenTheInstalledVersionIsTheNewest() {
        // The package info is changed before openAbout, so the page already reads the raised
        // version name when it is created.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionName = "8.2.1";
        AboutActivity about = openAbout();
        until(() -> screen(about).contains("移动工作台 V8.2.1"));
        click(about.getWindow().getDecorView(), "检查更新");
        until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, about.binding.tvTips.getVisibility());
        assertEquals(View.VISIBLE, about.binding.tvNoupdate.getVisibility());
    }
}
