package com.quaralia.app.view;

import android.os.Bundle;

import com.quaralia.test.TabsTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.status;
import static org.junit.Assert.assertEquals;

/**
 * The platform's older personal page: this flavour binds /fragment/mainsetting to its own H5 tab, so it is shown
 * in the app's one-fragment host with the logout button its drawer host asks for.
 */
public class MainMineFragmentTest extends TabsTestBase {
    @Test
    public void showsProfileAndLogsOut() {
        logIn("zhangsan", "Zs@123456");
        Bundle args = new Bundle();
        args.putBoolean(MainMineFragment.SHOW_LOGOUT, true);
        MainMineFragment mine = host(MainMineFragment.class, args);
        until(() -> screen(mine.getView()).startsWith("张三\n办公室\n文件管理\n我的设备\n安全中心\n系统设置\n我的留言\n关于我们\n退出登录"));
        click(mine.getView(), "办公室");
        until(() -> screen(mine.getView()).contains("退出登录\n办公室\n信息中心"));

        String token = token();
        click(mine.getView(), "退出登录");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(LoginPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        until(() -> status("/rest/contact/getuserinfo", token) == 401);
    }
}
