/*
 * Exercises the common-contact group page against the test server. A default group gains a member
 * picked through the person picker, a named group is renamed and then deleted, and a group whose
 * data was emptied is deleted without a confirmation step. The page is opened with group guid,
 * title and default-flag extras, and its menu is reached through the navigation bar's first right
 * icon. Results are checked on screen and also by asking the contact provider directly through the
 * plugin router.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import android.content.Intent;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.test.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A common-contact group: members added through the person picker, renamed and deleted at the server. */
public class ContactMyGroupDisplayActivityTest extends AppTestBase {
    @Before
    public void loggedIn() {
        logIn("zhangsan", "Zs@123456");
    }

    /**
     * Any of the three extras may be null. The default-group test passes a null guid and a
     * null-free flag of "1", while the named-group tests pass a null flag.
     */
    private static ContactMyGroupDisplayActivity open(String groupguid, String title, String isdefault) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactMyGroupDisplayActivity.class)
                .putExtra("groupguid", groupguid).putExtra("title", title).putExtra("isdefault", isdefault);
        return launch(intent);
    }

    /**
     * Taps the navigation bar's first right icon, then clicks the named item in the application's
     * latest popup window. The popup must be showing right after the tap for the item to be found.
     */
    private static void menu(ContactMyGroupDisplayActivity page, String item) {
        page.pageControl.getNbBar().getViewHolder().nbRightIvs[0].performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), item);
    }

    /** What the server holds for the group: its members, or the error text. */
    private static String serverGroup(String groupguid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMyGroupUserList");
        params.put("groupguid", groupguid);
        // A one-element array lets the anonymous callback hand back its result. until() then polls
        // until either callback has filled it.
        String[] answer = new String[1];
        PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                answer[0] = data.toString();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // On failure the server's message text itself is returned. The delete tests
                // compare it with the group-not-found text.
                answer[0] = msg;
            }
        });
        until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void defaultGroupGetsThePickedPersons() {
        ContactMyGroupDisplayActivity page = open(null, "我的分组", "1");
        until(() -> screen(page).contains("暂无"));
        menu(page, "添加人员");
        // The add-person item starts the picker for a result with request code 1. The captured
        // intent is reused both to launch the picker and to deliver its result back to the page.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);

        ChoosePersonActivity picker = launch(pick.intent);
        until(() -> screen(picker).contains("我的部门"));
        click(picker.getWindow().getDecorView(), "我的部门");
        until(() -> screen(picker).contains("赵六"));
        // The person is clicked in the top fragment of the picker's stack, which after opening the
        // department holds its member list.
        click(picker.getFragmentStack().peek().getView(), "赵六");
        picker.getBottomActionBar().qbtnConfirm.performClick();
        // Advances the main looper by 400 ms before the picker's result code and result intent are
        // read and passed back to the page.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        until(() -> screen(page).contains("赵六"));
        // The default group was opened with a null guid but is queried here with an empty guid.
        // The server's member list must contain the picked person's id.
        assertTrue(serverGroup("").contains("u-zhaoliu"));
    }

    @Test
    public void groupIsRenamedThenDeleted() {
        ContactMyGroupDisplayActivity page = open("mg-project", "项目组", null);
        until(() -> screen(page).contains("李四"));
        menu(page, "修改名称");
        assertEquals("项目组", page.getBinding().edtTeam.getText().toString());
        page.getBinding().edtTeam.setText("项目一组");
        page.getBinding().tvSub.performClick();
        until(() -> screen(page).contains("项目一组"));

        menu(page, "删除分组");
        // Deleting this group shows a dialog, and the test confirms it with its OK button before
        // the page finishes.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        until(page::isFinishing);
        assertEquals("分组不存在", serverGroup("mg-project"));
    }

    @Test
    public void groupWithoutAMemberListIsDeletedAtOnce() {
        ContactMyGroupDisplayActivity page = open("mg-project", "项目组", null);
        until(() -> screen(page).contains("李四"));
        // Replaces the page's data with an empty ContactData. The following delete then finishes
        // the page without any dialog being answered.
        page.updateContactData(new ContactData());
        menu(page, "删除分组");
        until(page::isFinishing);
        assertEquals("分组不存在", serverGroup("mg-project"));
    }
}
