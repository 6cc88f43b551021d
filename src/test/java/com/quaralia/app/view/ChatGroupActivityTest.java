/*
 * Opens the IM groups page through its route after login and waits for a known group to show.
 * tab() reads the text of one of the page's sub-fragments: index 0 holds groups the user manages
 * and 1 holds groups joined. openedPage() reads the page URL from the EJSBean of the next started
 * intent. The tests open a chat, the search page and group creation. They then post EventBus
 * message events that add a group to the first tab and remove one from the second.
 */
package com.quaralia.app.view;

import android.content.Intent;

import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The IM groups page: groups the user manages and groups joined, a tap opens the chat; search and create. */
public class ChatGroupActivityTest extends AppTestBase {
    private ChatGroupActivity page;

    @Before
    public void open() {
        logIn("zhangsan", "Zs@123456");
        PageRouter.getsInstance().build("/activity/chatgroup").navigation(RuntimeEnvironment.getApplication());
        page = launch(nextStarted());
        until(() -> screen(page).contains("办公室工作群"));
    }

    private String tab(int index) {
        return screen(page.subFragments.get(index).getView());
    }

    private static String openedPage() {
        Intent next = nextStarted();
        return ((EJSBean) next.getSerializableExtra("bean")).pageUrl;
    }

    @Test
    public void myAndJoinedGroupsOpenTheChat() {
        assertTrue(tab(0).contains("办公室工作群"));
        assertTrue(tab(0).contains("周例会"));
        assertFalse(tab(0).contains("信息中心群"));
        assertTrue(tab(1).contains("信息中心群"));

        click(page.subFragments.get(1).getView(), "信息中心群");
        String chat = openedPage();
        // The chat URL must carry the group id as sequenceid and usertype 2. The failure message
        // prints the whole URL.
        assertTrue(chat, chat.contains("/pages/imchat.html?") && chat.contains("sequenceid=grp-it") && chat.contains("usertype=2"));

        // Tapping the search bar's keyword field opens the search web page instead of editing in
        // place.
        page.getSearchBar().etKeyWord.performClick();
        assertTrue(openedPage().contains("/pages/imsearch.html?type=1"));
    }

    @Test
    public void createOpensTheImPageAndTheCreatedGroupIsListed() {
        page.pageControl.getNbBar().getViewHolder().nbRightIvs[0].performClick();
        assertTrue(openedPage().contains("/pages/imcreategroup.html"));

        // Builds the event payload: an info map holding the group's type, id and name.
        Map<String, Object> info = new HashMap<>();
        Map<String, String> group = new HashMap<>();
        group.put("type", "2");
        group.put("groupid", "grp-new");
        group.put("groupname", "新建项目群");
        info.put("info", group);
        // Posting the event code 8197 with this payload to the default EventBus must make the new
        // group appear in the first tab.
        EventBus.getDefault().post(new MessageEvent(8197, info));
        until(() -> tab(0).contains("新建项目群"));

        Map<String, Object> deleted = new HashMap<>();
        deleted.put("id", "grp-it");
        // The event code 8195 carries only the id and must remove that group from the joined tab.
        EventBus.getDefault().post(new MessageEvent(8195, deleted));
        until(() -> !tab(1).contains("信息中心群"));
    }
}
