/*
 * Checks when the home's three tab fragments load their pages, finding them in SQ_MainActivity's
 * fragment manager after login and routing. The module fragment's child fragment manager must come
 * to hold exactly main.html while the message and personal fragments hold no page. Selecting a tab
 * by its label then loads that tab's page. The second test shows each tab, goes back to the
 * workbench tab and through the others again, and expects each child manager still to hold a
 * single page.
 */
package com.quaralia.workarea.suqian.frg;

import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.TabsTestBase;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.junit.Test;

import java.util.List;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.pages;
import static org.junit.Assert.assertEquals;

/**
 * The flavour's H5 tabs (/fragment/mainmodule, mainmessage, mainsetting) as its main screen shows them: each loads
 * its start-param page in its EJS page; the module tab at once, the message and personal tabs when first shown.
 */
public class SQ_MainFragmentTest extends TabsTestBase {
    @Test
    public void tabsLoadTheirPageWhenShown() {
        logIn("zhangsan", "Zs@123456");
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        SQ_MainActivity main = launch(nextStarted());
        SQ_MainFragment module = find(main.getSupportFragmentManager(), SQ_MainFragment.class);
        SQ_MainMessageFragment message = find(main.getSupportFragmentManager(), SQ_MainMessageFragment.class);
        SQ_MainMyFragment mine = find(main.getSupportFragmentManager(), SQ_MainMyFragment.class);
        // Comparing with a one-item list also fails if a second page was added, not only when
        // main.html is missing.
        until(() -> pages(module.getChildFragmentManager()).equals(List.of(base() + "/pages/main.html")));
        // Checked without waiting and before any click: the message and personal tabs have not
        // been shown yet, so they must hold no EJS page.
        assertEquals(List.of(), pages(message.getChildFragmentManager()));
        assertEquals(List.of(), pages(mine.getChildFragmentManager()));

        click(main, "消息");
        until(() -> pages(message.getChildFragmentManager()).equals(List.of(base() + "/pages/message.html")));
        assertEquals(List.of(), pages(mine.getChildFragmentManager()));
        click(main, "我的");
        until(() -> pages(mine.getChildFragmentManager()).equals(List.of(base() + "/pages/setting.html")));
    }

    @Test
    public void tabsShownAgainKeepOnePage() {
        logIn("zhangsan", "Zs@123456");
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        SQ_MainActivity main = launch(nextStarted());
        SQ_MainMessageFragment message = find(main.getSupportFragmentManager(), SQ_MainMessageFragment.class);
        SQ_MainMyFragment mine = find(main.getSupportFragmentManager(), SQ_MainMyFragment.class);
        click(main, "消息");
        until(() -> pages(message.getChildFragmentManager()).equals(List.of(base() + "/pages/message.html")));
        click(main, "我的");
        until(() -> pages(mine.getChildFragmentManager()).equals(List.of(base() + "/pages/setting.html")));

        click(main, "工作台");
        click(main, "消息");
        click(main, "我的");
        // These are the same one-item lists as after the first showing, so showing a tab again
        // neither adds nor replaces its page.
        assertEquals(List.of(base() + "/pages/message.html"), pages(message.getChildFragmentManager()));
        assertEquals(List.of(base() + "/pages/setting.html"), pages(mine.getChildFragmentManager()));
    }
}
