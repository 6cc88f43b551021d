/*
 * Runs the callbackOperation action through the plugin router and captures each MessageEvent
 * posted on the default EventBus while a test runs. This lets each test check both the routed
 * answer and the event the pages are told. The instance registers before each test and unregisters
 * after it, so events are collected only during that test.
 */
package com.quaralia.app.plugin;

import com.google.gson.JsonObject;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.test.PluginsTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's callbackOperation action, routed as its callers route it (workplatform.provider.callbackOperation), for a logged-in user. */
public class CallbackOperationTest extends PluginsTestBase {
    /**
     * Filled by onEvent in the order events are posted. The tests read only the last entry, so
     * events posted earlier in the test do not affect them.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void listen() {
        // EventBus requires the registered object to have at least one @Subscribe method, which
        // onEvent provides.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // Unregistering keeps the default bus from holding this test instance and delivering to it
        // after the test ends.
        EventBus.getDefault().unregister(this);
    }

    private JsonObject invoke(String... keyValues) {
        return route("workplatform.provider.callbackOperation", keyValues);
    }

    @Test
    public void updateUserInfoStoresTheServersUserAndTellsThePages() {
        login("zhangsan", "Zs@123456");
        info.setUserInfo("{\"loginid\":\"zhangsan\"}");
        JsonObject user = invoke("method", "updateUserInfo");
        assertEquals("张三", user.get("displayname").getAsString());
        assertEquals("张三", info.getUserInfo().optString("displayname"));
        assertEquals(28673, events.get(events.size() - 1).type);
    }

    @Test
    public void changeAppStateTellsThePagesTheAppsState() {
        login("zhangsan", "Zs@123456");
        // changeAppState answers with an empty object; its outcome shows only in the posted event,
        // whose data echoes the given applicationguid and added values.
        assertEquals(new JsonObject(), invoke("method", "changeAppState", "applicationguid", "app-mail", "added", "1"));
        MessageEvent event = events.get(events.size() - 1);
        assertEquals(3271, event.type);
        assertEquals("app-mail", event.data.get("applicationguid"));
        assertEquals("1", event.data.get("added"));
    }

    @Test
    public void getHeaderInfoAnswersTheTokenAndClient() {
        login("zhangsan", "Zs@123456");
        JsonObject headers = invoke("method", "getHeaderInfo");
        // Only the end of the value is compared, so a prefix before the token is allowed.
        assertTrue(headers.get("usertoken").getAsString().endsWith(accessToken()));
        // mobileframe is a string holding JSON text, checked only for the presence of an "appguid"
        // key.
        assertTrue(headers.get("mobileframe").getAsString().contains("\"appguid\""));
    }
}
