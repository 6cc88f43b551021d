/*
 * Drives the openNewPage action through the plugin router from a logged-in user's page and
 * inspects the intent each method starts. Plain starts are read with nextStarted; starts for a
 * result are read from the calling activity's shadow, together with their request codes. Two tests
 * go further and finish the opened screen, so the routed answer or the JS answer is only checked
 * after that screen returns.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivityTest;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.test.PluginsTestBase;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's openNewPage action, routed as its callers route it (workplatform.provider.openNewPage), from a page
 * (an EJS page's activity) of a logged-in user: each method opens its screen.
 */
public class OpenNewPageActionTest extends PluginsTestBase {

    /**
     * Unlike the shared route helper, this one takes the activity to route from and hands back the
     * Answer. This way a test can check both the answer and the intents started from that
     * activity.
     */
    private Answer invoke(Activity from, String... keyValues) {
        Answer answer = new Answer();
        PluginRouter.getInstance().route(from, "workplatform.provider.openNewPage", map(keyValues), answer);
        return answer;
    }

    /**
     * Logs in and returns the activity hosting an EJS page, so routed calls start their screens
     * from a real page.
     */
    private Activity page() {
        login("zhangsan", "Zs@123456");
        return ejsPage(config("ejs_mainurl")).requireActivity();
    }

    /**
     * Each call takes the next for-result start recorded on that activity, so two such starts are
     * read in order.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult();
    }

    @Test
    public void filePagesOpenWithTheirFiles() {
        Activity from = page();
        // String flags are turned into typed extras: autoopen "1" becomes openAfterComplete true.
        Answer answer = invoke(from, "method", "goDownloadFile", "url", "http://files/a.pdf", "filename", "a.pdf",
                "attachguid", "att-1", "autoopen", "1");
        assertNull(answer.ok());
        Intent download = nextStarted();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("http://files/a.pdf", download.getStringExtra("url"));
        assertEquals("a.pdf", download.getStringExtra("filename"));
        assertTrue(download.getBooleanExtra("openAfterComplete", false));

        assertNull(invoke(from, "method", "goShowDownloadFile", "path", "/docs", "title", "文档").ok());
        Intent files = nextStarted();
        assertEquals(FileManageActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("/docs", files.getStringExtra("path"));

        // requestcode "7" becomes the int request code 7, and multi "1" becomes a boolean extra.
        invoke(from, "method", "goSelectDownloadFile", "multi", "1", "requestcode", "7");
        ShadowActivity.IntentForResult choose = startedForResult(from);
        assertEquals(FileChoose2Activity.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals(7, choose.requestCode);
        assertTrue(choose.intent.getBooleanExtra("multi", false));

        // The preview page is opened as an EJS page whose pageUrl is previewurl, while downloadurl
        // travels as its own extra.
        invoke(from, "method", "goPreview", "previewurl", "http://files/a.html", "filename", "a.pdf", "downloadurl", "http://files/a.pdf");
        Intent preview = nextStarted();
        assertEquals(PreviewFileActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://files/a.html", ((EJSBean) preview.getSerializableExtra("bean")).pageUrl);
        assertEquals("http://files/a.pdf", preview.getStringExtra("downloadurl"));
    }

    @Test
    public void peopleAndAccountPagesOpen() {
        Activity from = page();
        invoke(from, "method", "goSelectPerson", "issingle", "1", "requestcode", "9");
        ShadowActivity.IntentForResult choose = startedForResult(from);
        assertEquals(ChoosePersonActivity.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals(9, choose.requestCode);
        // The picker's options travel as one serialized Builder: issingle "1" sets single choice,
        // and the action also sets the network-data flag.
        ChoosePersonActivity.Builder builder = (ChoosePersonActivity.Builder) choose.intent.getSerializableExtra("builder");
        assertTrue(builder.isSingle());
        assertTrue(builder.isAlwaysUseNetData());

        // The platform serves contact frame version 8: /activity/contactPeopleDetailActivity, the contact card.
        assertNull(invoke(from, "method", "goContactDetail", "userguid", "u-zhangsan").ok());
        Intent card = nextStarted();
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u-zhangsan", card.getStringExtra("userguid"));

        invoke(from, "method", "goLogin");
        assertEquals(SQ_LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // openPersonalCenter is routed from a MainActivity, since that screen holds the drawer
        // checked below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        invoke(main, "method", "openPersonalCenter");
        // the drawer (the user centre) is opened; under Robolectric nothing draws, so its slide-in never ends
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_left_drawer_container).getVisibility());
    }

    /** A page of the flavour's home tab calls goSelectPerson through the EJS plugin API and is answered with the picked user. */
    @Test
    public void aHomeTabPageGetsThePersonPickedForIt() throws Exception {
        login("zhangsan", "Zs@123456");
        // Opens the flavour's home screen as a login would. nextStarted takes that intent so it
        // can be launched as an SQ_MainActivity.
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        SQ_MainActivity main = launch(nextStarted());
        EJSFragment[] page = new EJSFragment[1];
        // The assignment inside the condition stores each poll's result, so the wait ends when
        // homePage first finds a page.
        until(() -> (page[0] = homePage(main)) != null);
        String call = callJsNoWait(page[0], "plugin", "call", "{\"plugin\":\"workplatform\",\"provider\":\"provider\","
                + "\"action\":\"openNewPage\",\"params\":{\"method\":\"goSelectPerson\",\"issingle\":\"1\",\"requestcode\":\"9\"}}");
        ShadowActivity.IntentForResult choose = startedForResult(main);
        ChoosePersonActivity picker = launch(choose.intent);
        // Taps are only made once the picker has pushed its first fragment.
        until(() -> !picker.getFragmentStack().isEmpty());
        // Walks the organisation tree level by level to a person; the taps and the confirm are
        // delegated to the picker's own test helpers.
        for (String step : new String[]{"组织架构", "宿迁市数字机关", "办公室", "赵六"}) ChoosePersonActivityTest.tap(picker, step);
        ChoosePersonActivityTest.confirm(picker);
        // Delivers the picker's result to the home screen under the original request intent, as
        // the system would. This is what lets the pending JS call get its answer.
        shadowOf(main).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        JSONObject answer = answer(page[0], call);
        assertEquals("u-zhaoliu", answer.getJSONArray("result").getJSONObject(0).getString("userguid"));
    }

    /**
     * The EJS page sits inside a tab fragment, so the search goes through each top fragment's
     * child fragment manager. It returns null until a page has its web view, which keeps the
     * caller's wait going.
     */
    private static EJSFragment homePage(SQ_MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof EJSFragment && ((EJSFragment) f).getEjsWebView() != null) return (EJSFragment) f;
            }
        }
        return null;
    }

    @Test
    public void linkCardsAndEntrancesOpenTheirPages() {
        Activity from = page();
        invoke(from, "method", "ccimopenlinkcard", "pageUrl", "h5://oa?from=im");
        Intent applet = nextStarted();
        assertEquals(EJSWebLoader.class.getName(), applet.getComponent().getClassName());
        assertEquals("h5://oa?from=im", applet.getStringExtra(Epth5Launcher.EXTRA_URI));

        // An ordinary web address instead opens as an EJS page, with the address as the bean's
        // pageUrl.
        invoke(from, "method", "ccimopenlinkcard", "pageUrl", config("ejs_message_url"));
        Intent web = nextStarted();
        assertEquals(config("ejs_message_url"), ((EJSBean) web.getSerializableExtra("bean")).pageUrl);

        Answer cards = invoke(from, "method", "jumpToWithSetting", "type", "0", "android", "/activity/editcard",
                "portalguid", "portal-work-home", "tabguid", "tab-work");
        Intent edit = nextStarted();
        assertEquals(EditCardActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("portal-work-home", edit.getStringExtra("portalguid"));
        // The answer is still pending while the edit screen is open; it is given only when that
        // screen is left.
        assertFalse(cards.done);
        EditCardActivity editCard = launch(edit);
        // Leaving through the left navigation button without changes answers with isNeedRefresh 0.
        editCard.onNbLeft(null);
        assertEquals(0, cards.ok().get("isNeedRefresh").getAsInt());
    }
}
