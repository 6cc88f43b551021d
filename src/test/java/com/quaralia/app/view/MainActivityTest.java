/*
 * Launches MainActivity directly, with EXTRA_FROMLOGIN as 1 or 0, and checks what the home does on
 * start. It shows the bottom tabs, the drawer's user header and the applet stored under
 * epth5_intention. The hot-start tests pick a device id through Settings.Secure and a user, launch
 * with fromLogin, wait for the dialog and press its positive button. That covers a locked device,
 * a banned account, a wiped device and an initial password. Other tests call checkUser to refresh
 * the token, log the IM plugin in, and post an organisation change on EventBus.
 */
package com.quaralia.app.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.util.Constants;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.test.AppTestBase;
import com.quaralia.test.MainArea;

import java.security.Permission;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.quaralia.test.TabsTestBase.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The platform home: server tabs, the user-centre drawer, the applet asked for, and MainPresenter's checks. */
public class MainActivityTest extends AppTestBase {
    /**
     * The common-info provider holds the login flag and token that the assertions read after each
     * flow.
     */
    private final ICommonInfoProvider info = EpointServiceLoader.get(ICommonInfoProvider.class);

    private static MainActivity open(boolean fromLogin) {
        // The extra is an int, not a boolean: the hot-start tests open with 1, the others with 0.
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_FROMLOGIN, fromLogin ? 1 : 0));
    }

    @Test
    public void showsServerTabsDrawerUserAndTheAppletAskedFor() {
        MainArea.logIn("zhangsan", "Zs@123456");
        LocalKVUtil.INSTANCE.setConfigValue("epth5_intention", "app-notice/index.html");
        MainActivity main = open(false);
        Intent applet = nextStarted();
        assertEquals(EJSWebLoader.class.getName(), applet.getComponent().getClassName());
        assertEquals("h5://app-notice/index.html", applet.getStringExtra(Epth5Launcher.EXTRA_URI));
        // The bottom bar's texts, each followed by a newline, must be the five server tabs in this
        // order.
        assertEquals("工作台\n消息\n通讯录\n公告\n我的\n", screen(main.binding.llBottom));
        Fragment drawer = main.getSupportFragmentManager().findFragmentById(R.id.fl_left_drawer_container);
        // The drawer fills in after launch, so its header is awaited rather than read once.
        until(() -> screen(drawer.requireView()).startsWith("张三\n办公室\n"));
    }

    private void hotStartEndsLogin(String loginid, String password, String device, String message) {
        // The ANDROID_ID set before logIn is the device the login is made from; each test's id,
        // together with its user, picks which dialog appears.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        MainArea.logIn(loginid, password);
        MainActivity main = open(true);
        until(() -> screen(main).contains(message));
        MainArea.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(info.isLogin());
        assertEquals(LoginPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void hotStartOnLockedDeviceLogsOut() {
        hotStartEndsLogin("zhangsan", "Zs@123456", "dev-locked-01", "该设备已被锁定，请联系管理员");
    }

    @Test
    public void hotStartOfBannedUserLogsOut() {
        hotStartEndsLogin("wangwu", "Ww@123456", "dev-wangwu", "该账号已被禁用，请联系管理员");
    }

    @Test
    public void hotStartOnWipedDeviceExitsOnConfirm() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-wiped-01");
        MainArea.logIn("zhangsan", "Zs@123456");
        MainActivity main = open(true);
        until(() -> screen(main).contains("该设备数据已被清除，应用即将退出"));
        // A one-element array lets the anonymous SecurityManager record the status; -1 remains if
        // System.exit is never called, which fails the assertion below.
        int[] exit = {-1};
        // With this manager installed, System.exit throws a SecurityException instead of ending
        // the test process, and the status is captured first.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }

            // Every other permission check passes, so only exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            MainArea.press(AlertDialog.BUTTON_POSITIVE);
        } catch (SecurityException expected) {
            // System.exit refused
        } finally {
            // The manager is removed in finally, so later tests run without it even if press fails
            // in another way.
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
    }

    @Test
    public void initialPasswordMustBeChangedAfterLogin() {
        MainArea.logIn("zhaoliu", "Zl@123456");
        MainActivity main = open(true);
        until(() -> screen(main).contains("您正在使用初始密码，请修改密码"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The initial-password dialog can't be dismissed: it isn't cancelable and its negative
        // button is hidden.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        MainArea.press(AlertDialog.BUTTON_POSITIVE);
        ChangePwdActivity change = launch(nextStarted());
        // The change page opens with its back button hidden.
        assertEquals(View.GONE, change.getNbViewHolder().nbBack.getVisibility());
    }

    @Test
    public void userCheckRefreshesTheToken() throws Exception {
        MainArea.logIn("zhangsan", "Zs@123456");
        String before = info.getToken().getString("access_token");
        MainActivity main = open(false);
        // checkUser is called directly; the wait ends once the stored access_token differs from
        // the one logIn saved.
        main.getMainPresenter().checkUser();
        until(() -> !before.equals(info.getToken().optString("access_token")));
    }

    @Test
    public void mainScreenLogsInToIm() {
        MainArea.logIn("zhangsan", "Zs@123456");
        // The IM plugin is logged out first, so login state 1 below can only come from opening
        // this main screen.
        route("ccim.provider.serverOperation", "logout");
        open(false);
        until(() -> "1".equals(route("ccim.provider.serverOperation", "getLoginState").get("state").getAsString()));
    }

    @Test
    public void ouChangeKeepsOneDrawerFragment() {
        MainArea.logIn("zhangsan", "Zs@123456");
        MainActivity main = open(false);
        EventBus.getDefault().post(new MessageEvent(Constants.CHANGE_OU_SUCCESS));
        // Idling the main looper runs the work the event posts before the fragments are counted;
        // exactly one may sit in the drawer container.
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_left_drawer_container).count());
    }
}
