/*
 * Hosts MainModuleFragment alone with tabguid tab-work after logging in. One test waits for the
 * default portal's cards, then opens the portal picker from the title and switches portals. The
 * new portal loads an H5 page in a child fragment in place of the cards. The other test sends the
 * quick-start request, checks the two navigation-bar icons, and checks that the card editor
 * receives the portal and tab guids.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.model.MainModel;
import com.quaralia.scan.custom.CustomCaptureActivity;
import com.quaralia.test.TabsTestBase;

import org.junit.Before;
import org.junit.Test;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.page;
import static com.quaralia.test.MainArea.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The platform's home tab: this flavour binds /fragment/mainmodule to its own H5 tab, so the fragment is shown
 * in the app's one-fragment host with the tab guid the main pager gives it.
 */
public class MainModuleFragmentTest extends TabsTestBase {
    private MainModuleFragment home;

    @Before
    public void showHome() {
        logIn("zhangsan", "Zs@123456");
        Bundle args = new Bundle();
        // The tabguid is the tab whose portals the fragment loads, and it is passed on to the card
        // editor.
        args.putString("tabguid", "tab-work");
        home = host(MainModuleFragment.class, args);
    }

    @Test
    public void showsPortalCardsAndSwitchesPortal() {
        until(() -> screen(home.getView()).contains("常用服务\n协同办公\n内部邮件\n请假审批"));
        assertEquals("首页", home.getDtTitle().getText().toString());
        assertTrue(screen(home.getView()).contains("我的应用\n协同办公\n通知公告\n"));

        click(home.getDtTitle(), "首页");
        until(() -> screen(home.getView()).contains("工作门户\n首页\n业务\n党建门户"));
        click(home.getView(), "业务");
        // The other portal is an H5 page in a child fragment; pages() lists the URLs loaded there,
        // so the wait ends once oa.html from the test server is loaded.
        until(() -> pages(home.getChildFragmentManager()).contains(base() + "/pages/oa.html"));
        assertEquals("业务", home.getDtTitle().getText().toString());
        assertTrue(screen(home.getView()).contains("待办事项"));
        // The first portal's native cards are gone once the H5 portal shows.
        assertFalse(screen(home.getView()).contains("常用服务"));
    }

    @Test
    public void quickStartAndEditCardOpenTheirPages() {
        until(() -> screen(home.getView()).contains("常用服务"));
        // A new MainModel with null arguments sends the quick-start request; the fragment then
        // shows its second icon, which is awaited below.
        new MainModel(null, null).getAppQuickStart(null);
        until(() -> home.getNbViewHolder().nbRightIvs[1].getVisibility() == android.view.View.VISIBLE);
        // The first icon opens the quick-start page, oa.html here; the second opens the scanner.
        home.getNbViewHolder().nbRightIvs[0].performClick();
        assertEquals(base() + "/pages/oa.html", page(nextStarted()));
        home.getNbViewHolder().nbRightIvs[1].performClick();
        assertEquals(CustomCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(home.getView(), "编辑卡片");
        Intent edit = nextStarted();
        assertEquals(EditCardActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the guid of the portal shown and the tabguid the fragment was hosted
        // with.
        assertEquals("portal-work-home", edit.getStringExtra(EditCardActivity.PORTAL_GUID));
        assertEquals("tab-work", edit.getStringExtra(EditCardActivity.TAB_GUID));
    }
}
