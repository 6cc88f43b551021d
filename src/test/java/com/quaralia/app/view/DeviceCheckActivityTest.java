/*
 * Checks DeviceCheckActivity, where a signed-in user's new device is let in by typing a code shown
 * on an already trusted device. enter() prepares both devices, opens the page with the account's
 * credentials and types either the real code or a wrong one. The right code must open the main
 * screen and leave the user logged in. A wrong code must show an error, clear the input and leave
 * the user logged out.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.test.LoginTestBase;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Device verification by a typed code (EmpApiCall.addReliableDevice with the signed-in user's token). */
public class DeviceCheckActivityTest extends LoginTestBase {

    /** The trusted device shows a code, then this device signs in (not yet let in) and the code is typed. */
    private Activity enter(boolean rightCode) throws Exception {
        // The code is fetched before this device signs in, because codeFromOldDevice acts as the
        // other, trusted device.
        String code = codeFromOldDevice("zhangsan", "Zs@123456", "dev-zs-pad");
        logIn("zhangsan", "Zs@123456");
        // Login state is reset so that the page, not the earlier logIn, decides whether the user
        // ends up logged in.
        info().setLoginState(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceCheckActivity.class)
                .putExtra("loginid", "zhangsan").putExtra("pwd", "Zs@123456");
        Activity a = Robolectric.buildActivity(DeviceCheckActivity.class, intent).setup().get();
        ((VerifyCodeView) a.findViewById(R.id.verifycode)).setText(a, rightCode ? code : "000000");
        return a;
    }

    @Test
    public void typedCodeAddsDeviceAndOpensMain() throws Exception {
        enter(true);
        assertEquals(SQ_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        toasted("设备添加成功");
        assertTrue(info().isLogin());
    }

    @Test
    public void wrongCodeAsksAgain() throws Exception {
        Activity a = enter(false);
        until(() -> screen(a).contains("验证码错误，请重新输入"));
        // button1 is the positive button of the error dialog; pressing it must empty the code
        // field for another try.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        until(() -> ((VerifyCodeView) a.findViewById(R.id.verifycode)).getEditContent().isEmpty());
        assertFalse(info().isLogin());
    }
}
