/*
 * Drives the stored-user password screen through the page router and checks where each outcome
 * sends the user. A good password leads to the main screen, the SMS entry to the code page, and a
 * wrong password to the server's message. The sixth SMS request shows the limit message, and a
 * user new to this device goes to the device check. Each test first sets the stored state through
 * logIn, info() or setUserInfo, then calls open(). open() returns only once the SMS entry is
 * visible, so later clicks reach a screen whose account check is done.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.LoginTestBase;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The password screen for the known user, as the splash opens it after a quit (no extras: the stored user). */
public class LoginPasswordActivityTest extends LoginTestBase {

    /** Opens the screen for the stored user and waits for the server's account check (SMS entry shown). */
    private static Activity open() {
        PageRouter.getsInstance().build("/activity/loginpassword").navigation();
        Activity a = launch(nextStarted());
        until(() -> a.findViewById(R.id.tv_phone_login).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Types the password and presses login; each test then reads the outcome from the next started
     * intent or from the screen text.
     */
    private static void login(Activity a, String pwd) {
        type(a, R.id.et_login_password, pwd);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void passwordOfKnownUserOpensMain() {
        logIn("zhangsan", "Zs@123456");
        // Clearing the token keeps the stored user but removes the token, so the non-empty
        // access_token asserted below can only come from this login.
        info().clearToken();
        Activity a = open();
        // The screen shows the stored user's display name, not the loginid that was logged in
        // with.
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_loginid)).getText().toString());
        login(a, "Zs@123456");

        Intent main = nextStarted();
        assertEquals(SQ_MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(info().getToken().optString("access_token").isEmpty());
        assertTrue(info().isLogin());
    }

    @Test
    public void smsLoginEntrySendsCodeAndOpensCodePage() {
        logIn("zhangsan", "Zs@123456");
        open().findViewById(R.id.tv_phone_login).performClick();

        Intent code = nextStarted();
        assertEquals(LoginSmsValidateActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(sms("13800000001"), code.getStringExtra("code"));
        assertEquals("13800000001", code.getStringExtra("phone"));
        assertEquals("zhangsan", code.getStringExtra("loginid"));
        assertTrue(code.getBooleanExtra("isphonelogin", false));
    }

    @Test
    public void smsLimitShowsLimitMessage() {
        logIn("zhangsan", "Zs@123456");
        Activity a = open();
        // Each of the first five requests starts the code page with a code extra; the sixth still
        // starts the page but without a code, and the screen then shows the server's limit text.
        for (int i = 0; i < 5; i++) {
            a.findViewById(R.id.tv_phone_login).performClick();
            assertTrue(nextStarted().hasExtra("code"));
        }
        a.findViewById(R.id.tv_phone_login).performClick();
        Intent code = nextStarted();
        assertEquals(LoginSmsValidateActivity.class.getName(), code.getComponent().getClassName());
        assertFalse(code.hasExtra("code"));
        until(() -> screen(a).contains("短信发送次数已达上限"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        logIn("zhangsan", "Zs@123456");
        // The login flag is set to false first, so the final assertion proves a refused password
        // does not set it back to true.
        info().setLoginState(false);
        Activity a = open();
        login(a, "Zs@654321");
        until(() -> screen(a).contains("账号或密码错误"));
        assertFalse(info().isLogin());
    }

    @Test
    public void newDeviceOfDeviceCheckedUserOpensDeviceCheck() {
        // Only a loginid is stored and no logIn is made for this user, so the password is entered
        // from a device the user has not logged in from here.
        info().setUserInfo("{\"loginid\":\"lisi\"}");
        login(open(), "Ls@123456");

        Intent check = nextStarted();
        assertEquals(LoginDeviceCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("lisi", check.getStringExtra("loginid"));
        assertEquals("Ls@123456", check.getStringExtra("pwd"));
        assertTrue(check.getBooleanExtra("isphone", false));
    }
}
