/*
 * Drives LoginAccountActivity against the test server through login(), which accepts the
 * agreement, types the account and password and presses login. The tests cover four cases. A
 * normal login opens SQ_MainActivity and stores the user info, the saved login ids and the tab
 * list. A wrong password shows the server's message. A device-checked user is sent to
 * LoginDeviceCheckActivity with the credentials and phone. A banned account gets through login but
 * is turned away by MainActivity.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.test.LoginTestBase;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account + password login (sso getToken, contact getuserinfo, getTabList), as the password screen's "change login" opens it. */
public class LoginAccountActivityTest extends LoginTestBase {

    private static Activity login(String account, String pwd) {
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), LoginAccountActivity.class).putExtra("needCheckUpdate", false));
        a.findViewById(R.id.iv_agreement).performClick();
        type(a, R.id.et_login_account, account);
        type(a, R.id.et_login_password, pwd);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void accountLoginOpensMain() {
        login("zhangsan", "Zs@123456");

        Intent main = nextStarted();
        assertEquals(SQ_MainActivity.class.getName(), main.getComponent().getClassName());
        // The main intent carries fromlogin=1; 0 is the default read when the extra is missing.
        assertEquals(1, main.getIntExtra("fromlogin", 0));
        assertTrue(info().isLogin());
        assertEquals("张三", info().getUserInfo().optString("displayname"));
        assertTrue(Arrays.asList(LoginUserUtil.getUsersLoginId()).contains("zhangsan"));
        // The tab list is cached under a key that ends with the login id.
        assertTrue(LocalKVUtil.INSTANCE.getConfigValue("tab_list_zhangsan").contains("tabguid"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        Activity a = login("zhangsan", "Zs@654321");
        until(() -> screen(a).contains("账号或密码错误"));
        // The failed login leaves no logged-in state behind.
        assertFalse(info().isLogin());
    }

    @Test
    public void newDeviceOfDeviceCheckedUserOpensDeviceCheck() {
        login("lisi", "Ls@123456");

        Intent check = nextStarted();
        assertEquals(LoginDeviceCheckActivity.class.getName(), check.getComponent().getClassName());
        // The device check receives the login id, password and phone, with isphone true and isface
        // false for this account.
        assertEquals("lisi", check.getStringExtra("loginid"));
        assertEquals("Ls@123456", check.getStringExtra("pwd"));
        assertEquals("13800000002", check.getStringExtra("phone"));
        assertTrue(check.getBooleanExtra("isphone", false));
        assertFalse(check.getBooleanExtra("isface", true));
        assertFalse(info().isLogin());
    }

    /**
     * The login lets a banned account in (the server refuses it only at the hot start); the platform main screen that
     * /activity/mainActivity names in the platform route table then turns it away. (This flavour routes there to
     * SQ_MainActivity, which makes no hot-start check.)
     */
    @Test
    public void bannedUserIsTurnedAwayByTheMainScreen() {
        login("wangwu", "Ww@123456");
        Intent route = nextStarted();
        // The routed intent's extras are passed on to the platform MainActivity, which makes the
        // hot-start check.
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(route));
        until(() -> screen(main).contains("该账号已被禁用，请联系管理员"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        Intent next;
        // Confirming the dialog may start several screens on the way, so the loop skips them until
        // the password login screen starts.
        do next = nextStarted(); while (!LoginPasswordActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(info().isLogin());
        // Being turned away also clears the stored access token.
        assertTrue(info().getToken().optString("access_token").isEmpty());
    }
}
