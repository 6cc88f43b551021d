package com.quaralia.app.v820.main.usercenter;

import com.quaralia.app.view.MainActivity;
import com.quaralia.test.TabsTestBase;

import org.junit.Test;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;

/** The user centre in the main screen's drawer (/fragment/usercenter): profile and switching to a second OU. */
public class UserCenterFragmentTest extends TabsTestBase {
    /** The drawer's user centre last put in (the main screen puts in a new one when the OU changes). */
    private static UserCenterFragment drawer(MainActivity main) {
        UserCenterFragment last = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) last = (UserCenterFragment) f;
        }
        return last;
    }

    @Test
    public void showsProfileAndSwitchesOu() {
        logIn("zhangsan", "Zs@123456");
        MainActivity main = openMain();
        main.openDrawer();
        UserCenterFragment[] center = {null};
        until(() -> (center[0] = drawer(main)) != null && center[0].getView() != null && screen(center[0].getView()).contains("张三\n办公室\n"));
        UserCenterFragment before = center[0];

        click(before.getView(), "办公室");
        until(() -> screen(before.getView()).contains("信息中心"));
        click(before.getView(), "信息中心");

        until(() -> (center[0] = drawer(main)) != before && center[0].getView() != null
                && screen(center[0].getView()).contains("张三\n信息中心\n"));
        assertEquals("ou-it", route("contact.provider.serverOperation", "getuserinfo").get("ouguid").getAsString());
    }
}
