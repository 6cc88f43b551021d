/*
 * Hosts MainMessageFragment alone after logging in and logging the IM plugin out, so each test
 * starts from the two notice types of the message plugin. titles() reads the adapter's showing
 * items through MessageDataUtil so the list can be compared as ordered titles. loginIm() taps the
 * IM connecting bar and waits for three chats to join the notices. The tests filter through the
 * title's type picker and change notice flags through row menus, checking them at the server with
 * serverType. They also drive the PC login bar through the IM plugin's route.
 */
package com.quaralia.app.view;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.test.TabsTestBase;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.quaralia.test.MainArea.logIn;
import static com.quaralia.test.MainArea.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform's message tab (this flavour binds /fragment/mainmessage to its own H5 tab, so it is shown in the
 * app's one-fragment host): notices from the message plugin, chats from the IM plugin, type filter, IM and PC state.
 */
public class MainMessageFragmentTest extends TabsTestBase {
    private MainMessageFragment messages;

    @Before
    public void showMessages() {
        logIn("zhangsan", "Zs@123456");
        route("ccim.provider.serverOperation", "logout"); // the IM plugin keeps its state for the process
        messages = host(MainMessageFragment.class, null);
        // Without IM, only the two notice types are listed, in this order.
        until(() -> titles().equals(List.of("通知公告", "待办提醒")));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The showing data is what the adapter currently lists, so after a pick the titles hold
        // only the chosen type.
        for (Map<String, Object> item : messages.getMainMessageAdapter().getShowingDatas()) {
            titles.add(MessageDataUtil.getTitle(item));
        }
        return titles;
    }

    private void loginIm() {
        // Tapping the connecting bar logs IM in; the list then mixes the three chats among the
        // notices in the order awaited.
        click(messages.getView(), "消息服务连接中…");
        until(() -> titles().equals(List.of("通知公告", "办公室工作群", "信息中心群", "待办提醒", "周例会")));
    }

    /** Picks a message type in the picker the title opens. */
    private void pick(String type) {
        click(messages.getView(), "消息");
        until(() -> find(messages.getView(), type) != null);
        click(messages.getView(), type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the picker's closing animation
    }

    private JsonObject serverType(String typeid) {
        // Returns the server's entry for one message type, or null once the type is gone from the
        // list, as after a delete.
        return item(route("message.provider.serverOperation", "getLastMsg"), "typeid", typeid);
    }

    @Test
    public void listsNoticesAndChatsFiltersAndOpensChat() {
        loginIm();
        assertEquals(4, messages.getPresenter().getTips());
        // The first filter keeps three items of both kinds, the second only the two chats, and the
        // title tag names the chosen filter.
        pick("未读");
        assertEquals(List.of("通知公告", "办公室工作群", "信息中心群"), titles());
        assertEquals("未读", messages.getTitleTagTv().getText().toString());
        pick("讨论组");
        assertEquals(List.of("办公室工作群", "信息中心群"), titles());

        click(messages.getView(), "办公室工作群");
        Uri chat = Uri.parse(page(nextStarted()));
        assertEquals("/pages/imchat.html", chat.getPath());
        assertEquals("grp-office", chat.getQueryParameter("sequenceid"));
    }

    @Test
    public void noticeFlagsChangedStayOnServer() {
        menu(messages.getView(), "待办提醒", "置顶");
        // Pinning shows the top list on screen; the server's istop flag then confirms the change
        // was sent.
        until(() -> messages.binding.wplMessageList.rvTop.getVisibility() == View.VISIBLE);
        assertEquals("1", serverType("type-todo").get("istop").getAsString());
        menu(messages.getView(), "待办提醒", "关闭通知");
        // Disabling notifications is checked only at the server, where isenable becomes 0.
        until(() -> "0".equals(serverType("type-todo").get("isenable").getAsString()));
        menu(messages.getView(), "通知公告", "删除");
        until(() -> titles().equals(List.of("待办提醒")));
        // A deleted type is gone from the server's list, not only hidden.
        assertEquals(null, serverType("type-notice"));
    }

    @Test
    public void imAndPcStateBars() {
        loginIm();
        // Once IM is logged in, no connection bar text remains.
        assertFalse(screen(messages.getView()).contains("消息服务"));
        // Routing a PC-login scan result through the IM plugin makes the PC state bar appear;
        // tapping it makes the bar go away.
        route("ccim.provider.openNewPage", "goOtherClientLogin", "qrcoderesult", "ccim-pclogin:pc");
        until(() -> screen(messages.getView()).contains("电脑端 已登录 "));
        click(messages.getView(), "电脑端 已登录 ");
        until(() -> !screen(messages.getView()).contains("电脑端"));
    }
}
