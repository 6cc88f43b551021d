/*
 * Reaches system settings as a user would. It logs in, builds the main activity with the
 * from-login extra, opens the left drawer, clicks the settings item and launches the intent that
 * click started. One test clicks each settings entry and checks the next started intent or
 * launched page, including the cache-size line and the update dialog. The other confirms logout,
 * then checks that the stored token is empty, the login flag is false and the server answers 401
 * for the old token.
 */
package com.quaralia.app.v820.main.usercenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.test.AppTestBase;
import com.quaralia.test.MainArea;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.quaralia.test.MainArea.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** System settings as the user centre in the home drawer opens them. */
public class SystemSettingActivityTest extends AppTestBase {
    /**
     * The common-info provider, resolved through the service loader, is used to read the token and
     * the login state.
     */
    private final ICommonInfoProvider info = EpointServiceLoader.get(ICommonInfoProvider.class);

    private View openSettings() {
        MainArea.logIn("zhangsan", "Zs@123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_FROMLOGIN, 0)).setup().get();
        // The drawer fragment sits in the left drawer container. untilShown waits for the settings
        // entry to appear before it is clicked.
        Fragment drawer = main.getSupportFragmentManager().findFragmentById(R.id.fl_left_drawer_container);
        main.openDrawer();
        MainArea.untilShown(drawer.requireView(), "系统设置");
        click(drawer.requireView(), "系统设置");
        Intent settings = nextStarted();
        assertEquals(SystemSettingActivity.class.getName(), settings.getComponent().getClassName());
        return launch(settings).getWindow().getDecorView();
    }

    @Test
    public void itemsOpenSecurityDevicesCacheAboutAndTheUpdate() {
        View settings = openSettings();
        // The settings page's navigation bar must have exactly this ARGB background colour.
        assertEquals(0xFFF4F5F7, ((ColorDrawable) settings.findViewById(R.id.nb_root).getBackground()).getColor());
        click(settings, "账号与安全");
        assertEquals(SecuritySettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(settings, "其他设置");
        // The other-settings page is launched so its text can be matched. It needs a line with the
        // cache-size label and a number followed by an optional K, M or G and then B.
        assertTrue(screen(launch(nextStarted())).matches("(?s).*\n缓存大小：[\\d.]+[KMG]?B\n.*"));
        click(settings, "设备管理");
        assertEquals("h5://devicelist", page(nextStarted()));
        click(settings, "关于我们");
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(settings, "检查更新");
        // Polls until the settings window has text and an AlertDialog exists. That dialog must
        // then mention the newer version.
        until(() -> screen(settings.getRootView()).length() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(screen(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("发现新版本 8.2.1"));
    }

    @Test
    public void logoutEndsTheLoginAndOpensTheLoginPage() throws Exception {
        View settings = openSettings();
        // The token is read before logout because the provider returns an empty one afterwards. It
        // is later sent to the server to show it no longer works.
        String token = info.getToken().getString("access_token");
        click(settings, "退出登录");
        assertTrue(screen(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("确定退出登录吗？"));
        MainArea.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", info.getToken().optString("access_token"));
        assertFalse(info.isLogin());
        // Polls rather than asserts once, so the server may refuse the old token with 401 some
        // time after the login page was started.
        until(() -> MainArea.status("/rest/contact/getuserinfo", token) == 401);
    }
}
