package com.quaralia.app.v820.main.bind_phone;

import com.quaralia.app.R;
import com.quaralia.test.LoginTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The password check before binding a phone (no phone yet): SM2 through the sm plugin, checkPassword with the user's
 * token. The bind-phone page it then routes to (/activity/bindPhoneActivity) has no screen in the tree.
 */
public class CheckPwdActivityTest extends LoginTestBase {

    private static CheckPwdActivity check(String pwd) {
        logIn("zhangsan", "Zs@123456");
        CheckPwdActivity a = Robolectric.buildActivity(CheckPwdActivity.class).setup().get();
        type(a, R.id.et_new_pwd, pwd);
        a.findViewById(R.id.bt_confirm).performClick();
        return a;
    }

    @Test
    public void rightPasswordGoesOnToBindPhone() {
        CheckPwdActivity a = check("Zs@123456");
        until(a::isFinishing);
        assertTrue(a.getPwdEncryption().matches("[0-9a-f]{194,}"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        CheckPwdActivity a = check("Zs@654321");
        toasted("账号或密码错误");
        assertFalse(a.isFinishing());
    }
}
