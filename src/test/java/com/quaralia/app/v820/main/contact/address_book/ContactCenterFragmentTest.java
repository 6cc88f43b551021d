/*
 * Drives the contacts tab fragment in a one-fragment host after login. It checks the tab strip
 * text, then checks that the first header icon starts the search activity with TAG -1. It then
 * checks that the second header icon's popup starts the scanner and the group-creation web page.
 * Each click is checked through the next started intent, so the clicks must keep this order.
 */
package com.quaralia.app.v820.main.contact.address_book;

import android.content.Intent;
import android.view.View;

import com.quaralia.app.view.SearchActivity;
import com.quaralia.scan.custom.CustomCaptureActivity;
import com.quaralia.test.TabsTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The v8 contacts tab (/fragment/m820contact) in the app's one-fragment host: its tabs, search, scan and new group. */
public class ContactCenterFragmentTest extends TabsTestBase {
    @Test
    public void tabsSearchScanAndNewGroup() {
        logIn("zhangsan", "Zs@123456");
        ContactCenterFragment contacts = host(ContactCenterFragment.class, null);
        assertEquals("通讯录\n常用联系人\n", screen(contacts.binding.llTab));

        contacts.binding.imgHeader1.performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search page must receive TAG -1. The 0 is only the fallback for a missing extra, so
        // a missing extra fails this assert.
        assertEquals(-1, search.getIntExtra("TAG", 0));

        View pop = more(contacts);
        click(pop, "扫一扫");
        assertEquals(CustomCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
        // more() is called again so the second item is clicked in the latest popup window, not in
        // the one already used.
        pop = more(contacts);
        click(pop, "新建讨论组");
        assertEquals(base() + "/pages/imcreategroup.html", page(nextStarted()));
    }

    /**
     * Opens the overflow popup through the second header icon and returns its content view, taken
     * from the application's most recently shown popup window.
     */
    private static View more(ContactCenterFragment contacts) {
        contacts.binding.imgHeader2.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
