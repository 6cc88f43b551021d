/*
 * Tests the newer message centre fragment in a one-fragment host, finding its chat and notice
 * child fragments by class in its child fragment manager. Setup logs in, logs the IM plugin out
 * and waits until both lists show known rows. The tests then check tab badges, row text and the
 * opened chat page, and use a long-press menu helper. Notice pin, mute and delete are read back
 * from the message provider's server data. Chat read and delete are read back from the IM
 * provider's local data.
 */
package com.quaralia.app.v820.main.message_refactor;

import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.quaralia.app.v820.main.message_refactor.im.RefactorMessageImFragment;
import com.quaralia.app.v820.main.message_refactor.notice.RefactorMessageNoticeFragment;
import com.quaralia.test.TabsTestBase;

import org.junit.Before;
import org.junit.Test;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The v8 message centre (/fragment/separateMessage) in the app's one-fragment host: chat and notice tabs
 * (basemessage lists), unread badges, and the long-press menu: top, mute, read, delete.
 */
public class RefactorMessageCenterFragmentTest extends TabsTestBase {
    /**
     * Filled by showCentre before every test. chats and notices are the root views of the two
     * child fragments.
     */
    private RefactorMessageCenterFragment center;
    private View chats;
    private View notices;

    @Before
    public void showCentre() {
        logIn("zhangsan", "Zs@123456");
        route("ccim.provider.serverOperation", "logout"); // the IM plugin keeps its state for the process
        center = host(RefactorMessageCenterFragment.class, null);
        until(() -> find(center.getChildFragmentManager(), RefactorMessageNoticeFragment.class) != null
                && find(center.getChildFragmentManager(), RefactorMessageImFragment.class) != null);
        chats = find(center.getChildFragmentManager(), RefactorMessageImFragment.class).getView();
        notices = find(center.getChildFragmentManager(), RefactorMessageNoticeFragment.class).getView();
        until(() -> screen(chats).contains("办公室工作群") && screen(notices).contains("请假审批"));
    }

    /**
     * Finds one notice type in the server's last-message list. It returns null once that type is
     * gone, as after a delete.
     */
    private JsonObject serverType(String typeid) {
        return item(route("message.provider.serverOperation", "getLastMsg"), "typeid", typeid);
    }

    @Test
    public void tabsListChatsAndNoticesWithUnreadCounts() {
        String tabs = screen(center.binding.llTab);
        // Each tab reads its label then its unread count. A tab without unread items has no number
        // line, as the delete test's last check shows.
        assertEquals("聊天\n2\n通知\n2\n置顶\n", tabs);
        assertTrue(screen(chats).contains("办公室工作群\n2026-12-03 09:05:00\n收到，会议室见\n"));
        assertTrue(screen(notices).contains("会议通知\n2026-12-03 10:00:00\n周五下午三点全体会议\n"));

        click(chats, "办公室工作群");
        // The chat row opens a web page whose path and sequenceid query parameter identify the
        // group chat.
        Uri chat = Uri.parse(page(nextStarted()));
        assertEquals("/pages/imchat.html", chat.getPath());
        assertEquals("grp-office", chat.getQueryParameter("sequenceid"));
    }

    @Test
    public void noticeTopMuteAndDeleteStayOnServer() {
        menu(notices, "请假审批", "置顶");
        // Pinning is first confirmed at the server, then on screen, where the row appears under
        // the pinned heading.
        until(() -> "1".equals(serverType("type-todo").get("istop").getAsString()));
        until(() -> screen(notices).contains("置顶\n请假审批\n"));
        menu(notices, "请假审批", "关闭通知");
        until(() -> "0".equals(serverType("type-todo").get("isenable").getAsString()));
        menu(notices, "会议通知", "删除");
        until(() -> !screen(notices).contains("会议通知"));
        assertNull(serverType("type-notice"));
        // After the meeting notice type is deleted, the notice tab loses its count while the chat
        // tab keeps 2.
        assertEquals("聊天\n2\n通知\n置顶\n", screen(center.binding.llTab));
    }

    @Test
    public void chatReadAndDeleteStayOnDevice() {
        menu(chats, "办公室工作群", "标为已读");
        until(() -> screen(center.binding.llTab).startsWith("聊天\n1\n"));
        // Marking read is checked in the IM plugin's local data, where the chat's tips count is
        // now "0".
        assertEquals("0", item(route("ccim.provider.localOperation", "getLastMsg"), "chatid", "grp-office").get("tips").getAsString());
        menu(chats, "信息中心群", "删除");
        until(() -> !screen(chats).contains("信息中心群"));
        assertNull(item(route("ccim.provider.localOperation", "getLastMsg"), "chatid", "grp-it"));
        // After the second chat is deleted, the chat tab must no longer show a count beginning
        // with 1.
        assertFalse(screen(center.binding.llTab).startsWith("聊天\n1"));
    }
}
