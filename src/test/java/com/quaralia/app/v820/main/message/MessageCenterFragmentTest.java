/*
 * Drives the older message centre fragment in a one-fragment host after login. It first waits
 * until both child fragments, chats and notices, have views. It then checks the notice rows,
 * starts the IM connection by tapping the connecting row, and pins a notice type through its row's
 * swipe menu. Pinning is checked at the server through the message provider's last-message list.
 * In the second test it is checked through the pinned-messages popup and its long-press options.
 */
package com.quaralia.app.v820.main.message;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonElement;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;
import com.quaralia.test.TabsTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.untilShown;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older v8 message centre (no route; shown in the app's one-fragment host): chats after the IM login, a notice's swipe menu. */
public class MessageCenterFragmentTest extends TabsTestBase {
    @Test
    public void imLoginShowsChatsAndSwipeMenuPinsAtServer() {
        logIn("zhangsan", "Zs@123456");
        route("ccim.provider.serverOperation", "logout"); // the IM plugin keeps its state for the process
        MessageCenterFragment center = host(MessageCenterFragment.class, null);
        // The child fragments and their views are polled for, since screen() can only read them
        // once both exist.
        until(() -> center.getImFragment() != null && center.getImFragment().getView() != null
                && center.getNoticeFragment() != null && center.getNoticeFragment().getView() != null);
        View chats = center.getImFragment().getView(), notices = center.getNoticeFragment().getView();
        until(() -> screen(notices).contains("通知公告\n12-03\n会议通知\n") && screen(notices).contains("待办提醒\n12-02\n请假审批\n"));

        // Tapping the connecting row is what brings up the chats in this test. The group chats are
        // only expected after it.
        click(chats, "消息服务连接中…");
        until(() -> screen(chats).contains("办公室工作群") && screen(chats).contains("周例会"));

        // Climbs from the label to the direct child of the SwipeRecyclerView, which is the whole
        // row. This lets the pin button of that row's swipe menu be found inside it.
        View row = find(notices, "待办提醒");
        while (!(row.getParent() instanceof SwipeRecyclerView)) row = (View) row.getParent();
        click(row, "置顶");
        until(() -> {
            for (JsonElement e : route("message.provider.serverOperation", "getLastMsg").getAsJsonArray("infolist")) {
                if ("type-todo".equals(e.getAsJsonObject().get("typeid").getAsString())) return "1".equals(e.getAsJsonObject().get("istop").getAsString());
            }
            return false;
        });
    }

    @Test
    public void aPinnedNoticeCanBeUnpinnedFromTheTopPopup() {
        logIn("zhangsan", "Zs@123456");
        MessageCenterFragment center = host(MessageCenterFragment.class, null);
        until(() -> center.getNoticeFragment() != null && center.getNoticeFragment().getView() != null
                && screen(center.getNoticeFragment().getView()).contains("待办提醒"));
        View row = find(center.getNoticeFragment().getView(), "待办提醒");
        while (!(row.getParent() instanceof SwipeRecyclerView)) row = (View) row.getParent();
        click(row, "置顶");
        // Pinning makes a top-message popup window available. The test shows it itself as a
        // drop-down under the fragment's view so that its content can be searched.
        until(() -> center.getTopMessageWindow() != null);

        center.getTopMessageWindow().showAsDropDown(center.getView());
        View popup = center.getTopMessageWindow().getContentView();
        untilShown(popup, "待办提醒");
        View item = find(popup, "待办提醒");
        while (!item.isLongClickable()) item = (View) item.getParent();
        item.performLongClick();
        // The long press must show an AlertDialog of options. The assert message names the case
        // where none appeared.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no options offered", menu);
        List<String> options = new ArrayList<>();
        for (CharSequence c : shadowOf(menu).getItems()) options.add(c.toString());
        assertTrue(options.toString(), options.contains("取消置顶"));
    }
}
