/*
 * Drives the contact card of another user against the test server after signing in, and checks
 * that its call, SMS, chat and number-row actions start the right intents. Each test opens the
 * card through card(), which waits for the server's details to render before it returns. Dialogs
 * the card raises are answered through pick(). Only the first test registers on the default
 * EventBus, and only around the back press, collecting the MessageEvent types it sees into events.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.test.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contact card of another user: the server's details, then call, SMS, IM and saving a number. */
public class ContactDetailActivityTest extends AppTestBase {
    /**
     * MessageEvent types received while this instance is registered; only the back press in the
     * first test fills it.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void loggedIn() {
        logIn("zhangsan", "Zs@123456");
    }

    /**
     * Called by EventBus only between register(this) and unregister(this).
     */
    @Subscribe
    public void onEvent(MessageEvent e) {
        events.add(e.type);
    }

    /**
     * Queues the card for the contact's user id and launches that intent. It idles the main looper
     * 200 ms so the details request can post, then waits for the mobile number to show. The assert
     * also checks name, department and office number, so a half-filled card fails here rather than
     * in a later click.
     */
    private Activity card() {
        ContactDetailActivity.go(RuntimeEnvironment.getApplication(), "u-lisi");
        Activity card = launch(nextStarted());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        until(() -> screen(card).contains("13800000002"));
        String shown = screen(card);
        assertTrue(shown, shown.contains("李四") && shown.contains("信息中心") && shown.contains("0527-80000002"));
        return card;
    }

    /**
     * Answers the most recently shown dialog, which is the number chooser or action menu the card
     * just opened.
     */
    private static void pick(String item) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    @Test
    public void callAndSmsPickANumberAndRecordTheRecentContact() {
        Activity card = card();
        click(card.getWindow().getDecorView(), "打电话");
        // The call button offers the numbers in a dialog; choosing the office number gives
        // ACTION_DIAL with the tel: URI of that number.
        pick("0527-80000002");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0527-80000002", dial.getDataString());

        click(card.getWindow().getDecorView(), "发短信");
        pick("13800000002");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
        // Sending an SMS also records the contact in the recent list, kept under a key that ends
        // with the signed-in login id.
        assertTrue(LocalKVUtil.INSTANCE.getConfigValue("contact_recent_zhangsan").contains("u-lisi"));

        // Registering here rather than in setup means only events from the back press are counted.
        // The finally block unregisters even if onBackPressed throws, so this instance never
        // lingers on the bus.
        EventBus.getDefault().register(this);
        try {
            card.onBackPressed();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(card.isFinishing());
        // Leaving the card finishes it and posts a MessageEvent of type 10.
        assertTrue(events.contains(10));
    }

    @Test
    public void imOpensTheChatPageAndClosesTheCard() {
        Activity card = card();
        click(card.getWindow().getDecorView(), "发消息");
        Intent chat = nextStarted();
        // The chat page receives an EJSBean extra whose pageUrl names the chat page and the
        // contact's sequence id.
        String url = ((EJSBean) chat.getSerializableExtra("bean")).pageUrl;
        assertTrue(url, url.contains("/pages/imchat.html?") && url.contains("sequenceid=1002"));
        // The card closes itself after starting the chat, not necessarily at once, so the test
        // waits for it.
        until(card::isFinishing);
    }

    @Test
    public void numberRowSavesToTheSystemContacts() {
        Activity card = card();
        View row = card.findViewById(com.quaralia.app.R.id.ll_infocontainer);
        // Clicking the mobile number in the info rows opens an action menu; its save entry gives
        // an insert intent for the system contacts, prefilled with the name and number.
        click(row, "13800000002");
        pick("添加到手机通讯录");
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        assertEquals("李四", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
