/*
 * Opens the account login page through the page router with needCheckUpdate set and drives it with
 * typed credentials, using the type, toasted, sms and info helpers of LoginTestBase. It covers a
 * user-name login with remembered password, an ID-card login that asks for an SMS code, and
 * refusals for a missing privacy tick, a wrong password and a disabled account. It also covers the
 * two links that open EJS pages. open() only fires the route; launch(nextStarted()) builds the
 * activity, so a later nextStarted sees only what the page itself started.
 */
package com.quaralia.workarea.suqian.acty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.LoginTestBase;
import com.quaralia.workarea.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OA login as the splash opens it (/activity/loginaccount): ID card or user name, SMS second factor, entries. */
public class SQ_LoginActivityTest extends LoginTestBase {

    private static Activity open() {
        // The route only yields a start intent; the page exists once launch builds it from
        // nextStarted.
        PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        return launch(nextStarted());
    }

    private static void login(Activity a, String id, String pwd) {
        // Fills both fields and taps login without waiting; each test waits on what follows.
        type(a, R.id.et_loginid, id);
        type(a, R.id.et_password, pwd);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void userLoginSavesUserAndOpensMain() {
        Activity a = open();
        // Ticks the privacy agreement, without which login is refused with a toast before any
        // request.
        a.findViewById(R.id.iv_agreement).performClick();
        // The user-name cases tap tv_dzzdl and end with logintype DZZ; the ID-card case skips it
        // and ends with DY.
        a.findViewById(R.id.tv_dzzdl).performClick();
        ((android.widget.CheckBox) a.findViewById(R.id.cb_remberpwd)).setChecked(true);
        login(a, "zhangsan", "Zs@123456");

        Intent main = nextStarted();
        assertEquals(SQ_MainActivity.class.getName(), main.getComponent().getClassName());
        // 1 marks a start from the login page, unlike the splash's 0.
        assertEquals(1, main.getIntExtra("fromlogin", 0));
        assertEquals("zhangsan", info().getUserInfo().optString("loginid"));
        assertEquals("张三", LocalKVUtil.INSTANCE.getConfigValue("ejs_displayname"));
        assertEquals("DZZ", LocalKVUtil.INSTANCE.getConfigValue("logintype"));
        assertTrue(info().isLogin());
        assertFalse(info().getToken().optString("access_token").isEmpty());

        // Opening the page again after the login must show the saved account and password.
        Activity again = open();
        assertEquals("zhangsan", ((TextView) again.findViewById(R.id.et_loginid)).getText().toString());
        assertEquals("Zs@123456", ((TextView) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void idCardLoginOnNewDeviceAsksSmsCode() {
        Activity a = open();
        a.findViewById(R.id.iv_agreement).performClick();
        login(a, "321300199202022345", "Ls@123456");

        // The SMS dialog is the newest dialog that has a phone-number field; it may open only
        // after the server's answer.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_phonenumber) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        // The phone number is filled in from the account, not typed.
        assertEquals("13800000002", ((TextView) sms.findViewById(R.id.et_phonenumber)).getText().toString());
        // tv_yzm requests the code, and sms() gives the code sent to that number, which is typed
        // in before confirming.
        sms.findViewById(R.id.tv_yzm).performClick();
        ((TextView) sms.findViewById(R.id.et_yzm)).setText(sms("13800000002"));
        sms.findViewById(R.id.btn_positive).performClick();

        assertEquals(SQ_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("lisi", info().getUserInfo().optString("loginid"));
        assertEquals("DY", LocalKVUtil.INSTANCE.getConfigValue("logintype"));
    }

    @Test
    public void noLoginWithoutPrivacyTickOrWithWrongPassword() {
        Activity a = open();
        // No tick yet: refused with the consent toast.
        login(a, "321300199001011234", "Zs@123456");
        toasted("请先阅读并同意《服务协议》和《隐私政策》");

        a.findViewById(R.id.iv_agreement).performClick();
        // With the tick but a wrong password: refused with the credentials toast, nothing opened
        // and no login state.
        login(a, "321300199001011234", "wrong");
        toasted("账号或密码错误");
        assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
        assertFalse(info().isLogin());
    }

    @Test
    public void bannedUserIsRefused() {
        Activity a = open();
        a.findViewById(R.id.iv_agreement).performClick();
        a.findViewById(R.id.tv_dzzdl).performClick();
        login(a, "wangwu", "Ww@123456");
        // A disabled account must leave the access token empty as well as open nothing.
        toasted("账号已被禁用");
        assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
        assertTrue(info().getToken().optString("access_token").isEmpty());
    }

    @Test
    public void forgotPasswordAndFilingNumberOpenTheirPages() {
        Activity a = open();
        a.findViewById(R.id.tv_forgetpwd).performClick();
        // The forgot-password link opens an EJS page whose URL ends in forgetpassword.html.
        assertTrue(page(nextStarted()).endsWith("/pages/forgetpassword.html"));

        TextView filing = a.findViewById(R.id.tv_filing_number);
        // The filing number text must match exactly, and tapping it opens the URL from the
        // app_filing_number_url resource.
        assertEquals("苏ICP备00000001号-1A", filing.getText().toString());
        filing.performClick();
        assertEquals(a.getString(R.string.app_filing_number_url), page(nextStarted()));
    }

    private static String page(Intent intent) {
        // Fails unless the intent opens EJSWebLoader, then reads the page URL from the EJSBean
        // under the "bean" extra.
        assertEquals(EJSWebLoader.class.getName(), intent.getComponent().getClassName());
        return ((EJSBean) intent.getSerializableExtra("bean")).pageUrl;
    }
}
