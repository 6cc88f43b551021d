/*
 * Checks LoginDeviceCodeActivity, where a device-checked user types the code shown on an already
 * trusted device. enter() opens the page by route with the login id and password and types the
 * given code into the code view. The right code logs the user in and trusts this device. A wrong
 * code shows the server's message in the prompt and trusts nothing.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.LoginTestBase;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The code from a trusted device, as the device check opens it (loginid + password). */
public class LoginDeviceCodeActivityTest extends LoginTestBase {

    private static Activity enter(String code) {
        PageRouter.getsInstance().build("/activity/logindevicecode").withString("loginid", "lisi").withString("pwd", "Ls@123456").navigation();
        Activity a = launch(nextStarted());
        ((VerifyCodeView) a.findViewById(R.id.verifycode)).setText(a, code);
        return a;
    }

    @Test
    public void codeFromTrustedDeviceTrustsThisDeviceAndOpensMain() throws Exception {
        // The real code is produced by the trusted device before this page opens.
        enter(codeFromOldDevice("lisi", "Ls@123456", "dev-lisi-phone"));

        assertEquals(SQ_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("lisi", info().getUserInfo().optString("loginid"));
        assertFalse(info().getToken().optString("access_token").isEmpty());
        assertTrue(info().isLogin());
        assertTrue(trusted("lisi"));
    }

    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        // A real code is still requested, so the wrong code is checked while a real one is
        // pending.
        codeFromOldDevice("lisi", "Ls@123456", "dev-lisi-phone");
        Activity a = enter("000000");
        TextView prompt = a.findViewById(R.id.tv_prompt);
        until(() -> prompt.getVisibility() == View.VISIBLE);
        // The prompt shows the server's text for a wrong code.
        assertEquals("设备码错误", prompt.getText().toString());
        assertFalse(trusted("lisi"));
    }
}
