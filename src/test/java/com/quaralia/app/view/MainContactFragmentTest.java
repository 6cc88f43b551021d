/*
 * Before each test, logs in, stores one recent contact through the contact plugin's
 * addRecentContact route, and opens the main screen on the contacts tab. The setup waits until the
 * fragment exists, has a view and lists that contact. One test clicks each entry and the recent
 * contact and checks the page each starts, by its extras or its chat URL query. The other removes
 * the contact by long press and checks it is gone from the screen and from the plugin.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quaralia.test.TabsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The contacts tab of the main screen (server tab /fragment/maincontact): entries and recent contacts. */
public class MainContactFragmentTest extends TabsTestBase {
    /**
     * Set inside the until condition in setup, so it holds the instance found once the tab's
     * content shows.
     */
    private MainContactFragment contacts;

    @Before
    public void openContactsTab() {
        logIn("zhangsan", "Zs@123456");
        // a contact opened earlier, kept the way the contact card and the chat list keep them
        route("contact.provider.localOperation", "addRecentContact", "userguid", "u-lisi", "sequenceid", "1002",
                "displayname", "李四", "ouname", "信息中心");
        MainActivity main = openMain();
        click(main, "通讯录");
        // The fragment may not exist right after the tab click, so it is looked up inside the
        // wait; the text shows the contact's name twice, then its department.
        until(() -> (contacts = find(main.getSupportFragmentManager(), MainContactFragment.class)) != null
                && contacts.getView() != null && screen(contacts.getView()).contains("最近联系人\n李四\n李四\n信息中心"));
    }

    @Test
    public void entriesAndRecentContactOpenTheirPages() {
        View page = contacts.getView();
        click(page, "组织架构");
        Intent org = nextStarted();
        assertEquals(ContactActivity.class.getName(), org.getComponent().getClassName());
        // The first two entries open the same page and differ only in the type extra: 0 for the
        // first, 1 for the second.
        assertEquals(0, org.getIntExtra("type", -1));
        click(page, "我的部门");
        assertEquals(1, nextStarted().getIntExtra("type", -1));
        click(page, "我的群组");
        assertEquals(ChatGroupActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(page, "我的设备");
        // The devices entry starts a chat page rather than a list; page() reads its URL, and the
        // query names the chat partner.
        Uri chat = Uri.parse(page(nextStarted()));
        assertEquals("/pages/imchat.html", chat.getPath());
        assertEquals("1001", chat.getQueryParameter("sequenceid"));
        assertEquals("7", chat.getQueryParameter("usertype"));
        assertEquals("我的电脑", chat.getQueryParameter("name"));

        // The recent contact is clicked by the department text its row shows; the card must carry
        // the guid and sequenceid stored in setup.
        click(page, "信息中心");
        Intent card = nextStarted();
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u-lisi", card.getStringExtra("userguid"));
        assertEquals("1002", card.getStringExtra("sequenceid"));
    }

    @Test
    public void longPressRemovesRecentContact() {
        // find returns the text view; the loop climbs to the first ancestor that takes long
        // clicks, which is the row.
        View item = find(contacts.getView(), "李四");
        while (!item.isLongClickable()) item = (View) item.getParent();
        item.performLongClick();
        // button1 is the dialog's positive button, confirming the removal.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        until(() -> !screen(contacts.getView()).contains("李四"));
        // The removal must also reach the plugin's store, not only the list on screen.
        assertFalse(route("contact.provider.localOperation", "getRecentContact").toString().contains("u-lisi"));
    }
}
