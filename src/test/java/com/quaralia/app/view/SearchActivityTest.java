/*
 * Logs in and creates the init activity, then opens the search page through the page router with
 * TAG -1. Searches run through onNbSearch and each waits for the expected text in the result list.
 * Results are clicked by text, or by the row that row() finds by climbing to the ll_item ancestor.
 * The tests check that a group or person hit opens an IM chat, that a department hit lists its
 * people, and that the empty page's module entries carry a TAG. The last test adds and removes an
 * application from a result row, reading the added flag straight from the server through
 * SystemApiCall.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.suqian.acty.SQ_InitActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search page over everything: contacts, departments, IM groups and messages, applications. */
public class SearchActivityTest extends AppTestBase {
    private SearchActivity page;

    @Before
    public void open() {
        logIn("zhangsan", "Zs@123456");
        // The app was opened from its launcher (a search page of a killed app restarts it).
        Robolectric.buildActivity(SQ_InitActivity.class).create();
        // TAG -1 opens the search over all modules; a module entry opens one with its own TAG,
        // such as 6 below.
        PageRouter.getsInstance().build("/activity/search").withInt("TAG", -1).navigation(RuntimeEnvironment.getApplication());
        page = launch(nextStarted());
    }

    private View results() {
        return page.findViewById(R.id.rv_result);
    }

    private void search(String keyword, String expected) {
        // Results load after the call returns, so the expected text is awaited rather than read at
        // once.
        page.onNbSearch(keyword);
        until(() -> screen(results()).contains(expected));
    }

    private View row(String text) {
        // Climbs from the matched text to the row container, so clicks hit the row's handler and
        // findViewById reaches that row's action icon.
        View row = find(results(), text);
        while (row.getId() != R.id.ll_item) row = (View) row.getParent();
        return row;
    }

    /** Whether the server now lists the application among the user's own. */
    private static int added(String keyword) {
        // Reads the first application the server returns for the keyword; added is 0 before and 1
        // after the user adds it.
        JsonObject app = SystemApiCall.getAllApplication(10, 1, keyword).blockingFirst().custom.getAsJsonArray("list").get(0).getAsJsonObject();
        return app.get("added").getAsInt();
    }

    @Test
    public void groupsDepartmentsAndContactsAreFoundAndOpened() {
        search("办公室", "办公室工作群");
        assertTrue(screen(results()).contains("群组"));
        click(results(), "办公室工作群");
        Intent chat = nextStarted();
        String url = ((EJSBean) chat.getSerializableExtra("bean")).pageUrl;
        // The chat page's URL is in the EJSBean extra; the group's sequenceid is checked inside
        // it, with the URL as the failure message.
        assertTrue(url, url.contains("/pages/imchat.html?") && url.contains("sequenceid=grp-office"));

        search("李四", "李四");
        // The person's row is clicked by the department text it shows.
        row("信息中心").performClick();
        url = ((EJSBean) nextStarted().getSerializableExtra("bean")).pageUrl;
        assertTrue(url, url.contains("sequenceid=1002") && url.contains("usertype=1"));
    }

    @Test
    public void theEmptyPageOffersTheSearchableModules() {
        View root = page.getWindow().getDecorView();
        String shown = screen(root);
        for (String module : new String[]{"联系人", "群组", "聊天记录", "应用", "部门"}) {
            assertTrue(shown, shown.contains(module));
        }
        click(root, "部门");
        // The department entry starts a new search with TAG 6.
        assertEquals(6, nextStarted().getIntExtra("TAG", -1));
    }

    @Test
    public void aDepartmentHitListsItsPeople() {
        search("信息中心", "信息中心");
        row("信息中心").performClick();
        Intent department = nextStarted();
        assertEquals(ContactActivity.class.getName(), department.getComponent().getClassName());
        // The department hit's intent is launched to check the contact page lists that
        // department's people.
        ContactActivity people = launch(department);
        until(() -> screen(people).contains("李四"));
        assertTrue(screen(people).contains("信息中心"));
    }

    @Test
    public void anApplicationIsAddedToAndRemovedFromTheUsersOwn() {
        assertEquals(0, added("请假"));
        search("请假", "请假审批");
        row("请假审批").findViewById(R.id.iv_action).performClick();
        // The server changes before the row does, so entry 1 of the presenter's result list is
        // awaited too.
        until(() -> added("请假") == 1);
        // the page has the answer (the row now offers removing) and its row animation is over
        until(() -> ((SearchPresenter) page.getPresenter()).getiModel().getResultList().get(1).get("added").equals("1"));
        // A second of idle lets the row animation end before the second click, which hits the
        // remove action.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row("请假审批").findViewById(R.id.iv_action).performClick();
        until(() -> added("请假") == 0);
    }
}
