/*
 * Opens the SMS code page through the page router with phone, loginid and isphonelogin extras and
 * enters codes through its VerifyCodeView. With isphonelogin true, a right code logs in, trusts
 * the device and starts the main screen, while a wrong code only shows a toast. With it false, a
 * wrong code shows an error tip and empties the entry. A right code then starts the password
 * change page, whose result is handed back to the code page.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.LoginTestBase;
import com.quaralia.workarea.suqian.acty.SQ_InitActivity;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS code page as the device check and password screens open it (/activity/loginsmsvalidate). */
public class LoginSmsValidateActivityTest extends LoginTestBase {

    /**
     * isphonelogin true runs the page's login flow; false runs the flow that ends in the password
     * change page.
     */
    private static Activity open(String loginid, String phone, boolean login) {
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone)
                .withString("loginid", loginid).withBoolean("isphonelogin", login).navigation();
        return launch(nextStarted());
    }

    private static void enter(Activity a, String code) {
        ((VerifyCodeView) a.findViewById(R.id.verifycode)).setText(a, code);
    }

    @Test
    public void resentCodeLogsInAndTrustsDevice() throws Exception {
        Activity a = open("lisi", "13800000002", true);
        assertTrue(screen(a).contains("+86-13800000002"));
        // A code is requested with the resend button before entering; sms(phone) then gives the
        // code sent to that phone.
        a.findViewById(R.id.btn_resend).performClick();
        toasted("发送成功");
        enter(a, sms("13800000002"));

        Intent main = nextStarted();
        assertEquals(SQ_MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("lisi", info().getUserInfo().optString("loginid"));
        assertTrue(info().isLogin());
        assertTrue(trusted("lisi"));
    }

    @Test
    public void wrongCodeIsRefused() {
        Activity login = open("zhangsan", "13800000001", true);
        login.findViewById(R.id.btn_resend).performClick();
        toasted("发送成功");
        enter(login, "000000");
        toasted("登录失败");

        // The same wrong code on a page opened with isphonelogin false must show the error tip and
        // leave the entry empty for a new try.
        Activity reset = open("zhangsan", "13800000001", false);
        enter(reset, "000000");
        until(() -> reset.findViewById(R.id.tv_code_error_tip).getVisibility() == View.VISIBLE);
        assertEquals("", ((VerifyCodeView) reset.findViewById(R.id.verifycode)).getEditContent());
    }

    @Test
    public void verifiedCodeSetsTheNewPasswordOfTheNextLogin() {
        // The app was opened from its launcher (the password page of a killed app restarts it).
        Robolectric.buildActivity(SQ_InitActivity.class).create();
        Activity reset = open("zhangsan", "13800000001", false);
        reset.findViewById(R.id.btn_resend).performClick();
        toasted("发送成功");
        enter(reset, sms("13800000001"));
        Intent next = nextStarted();
        // The intent started after a verified code is launched as the change page so the new
        // password can be typed.
        ChangePwdActivity change = launch(next);
        type(change, R.id.appv_et_pwd, "Zs@654321");
        type(change, R.id.appv_et_pwd2, "Zs@654321");
        change.findViewById(R.id.appv_action).performClick();
        until(change::isFinishing);
        // Robolectric does not pass results between activities launched on their own, so the
        // change page's result code is delivered to the code page through its shadow; the code
        // page then sets result 100.
        shadowOf(reset).receiveResult(next, shadowOf(change).getResultCode(), null);
        assertEquals(100, shadowOf(reset).getResultCode());
        // Logging in with the new password at the end shows the change reached the server.
        logIn("zhangsan", "Zs@654321");
    }
}
