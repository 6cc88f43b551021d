/*
 * Reaches the status fragment two ways and checks its action. With the user's stored tab list
 * emptied, the main screen shows it with a back-to-login link that logs out, proven by the server
 * refusing the old token. With the platform URL on a closed port, the home tab shows it among its
 * child fragments. Its reload link, pressed after the URL is restored, brings the portal cards
 * back.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.test.TabsTestBase;

import org.junit.Test;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screens' status page (/fragment/mainstatus): no tabs -> back to login; home tab unreachable -> reload. */
public class MainStatusFragmentTest extends TabsTestBase {
    @Test
    public void mainWithoutTabsOffersBackToLogin() {
        logIn("zhangsan", "Zs@123456");
        // An empty value under this user's tab_list key leaves the main screen with no tabs, so it
        // shows the status fragment.
        LocalKVUtil.INSTANCE.setConfigValue("tab_list_zhangsan", "");
        MainActivity main = openMain();
        until(() -> find(main.getSupportFragmentManager(), MainStatusFragment.class) != null);
        MainStatusFragment status = find(main.getSupportFragmentManager(), MainStatusFragment.class);
        until(() -> screen(status.getView()).equals("暂无数据\n返回登录\n"));

        String token = token();
        // The token works before the click, so the 401 afterwards shows the logout ended it at the
        // server.
        assertEquals(200, status("/rest/contact/getuserinfo", token));
        click(status.getView(), "返回登录");
        assertEquals(LoginPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        until(() -> status("/rest/contact/getuserinfo", token) == 401);
    }

    @Test
    public void unreachablePortalsOfferReload() {
        logIn("zhangsan", "Zs@123456");
        // The real URL is kept so it can be restored before reloading.
        String platform = LocalKVUtil.INSTANCE.getConfigValue("platform_url");
        // Port 9 on loopback is expected to refuse connections, so the portal requests fail.
        LocalKVUtil.INSTANCE.setConfigValue("platform_url", "http://127.0.0.1:9/rest/mobile");
        Bundle args = new Bundle();
        args.putString("tabguid", "tab-work");
        MainModuleFragment home = host(MainModuleFragment.class, args);
        until(() -> find(home.getChildFragmentManager(), MainStatusFragment.class) != null);
        MainStatusFragment status = find(home.getChildFragmentManager(), MainStatusFragment.class);
        until(() -> status.getView() != null && screen(status.getView()).equals("暂无数据点击刷新\n"));
        assertFalse(screen(home.getView()).contains("常用服务"));

        LocalKVUtil.INSTANCE.setConfigValue("platform_url", platform);
        TextView text = status.getBinding().tvNoCard;
        // The reload action is a ClickableSpan in the text, not a view, so it is taken from the
        // spans and invoked directly; exactly one is expected.
        ClickableSpan[] reload = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, reload.length);
        reload[0].onClick(text);
        // With the URL restored, the reload brings the first portal's cards and title back.
        until(() -> screen(home.getView()).contains("常用服务\n协同办公"));
        assertTrue(screen(home.getView()).contains("首页"));
    }
}
