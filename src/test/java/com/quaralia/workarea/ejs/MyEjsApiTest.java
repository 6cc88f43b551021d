/*
 * Calls the flavour's JS API MyEjsApi from an EJS page opened for a logged-in user, using the
 * login, page, call and server helpers of PluginsTestBase. The SM3 call must answer code 1 with
 * the sm plugin's digest nested under result. quitLogin must end the session in the app, on the
 * server, for IM and for push, and send no answer back to the page. Both pay calls answer code 1
 * while the pay plugin logs each order as unpaid.
 */
package com.quaralia.workarea.ejs;

import android.content.Intent;

import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.test.PluginsTestBase;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flavour's JS API "MyEjsApi" called from an EJS page of a logged-in user. */
public class MyEjsApiTest extends PluginsTestBase {

    @Test
    public void encryptSM3AnswersTheDigestFromTheSmPlugin() throws Exception {
        login("zhangsan", "Zs@123456");
        EJSFragment page = ejsPage(config("ejs_mainurl"));
        JSONObject answer = callJs(page, "MyEjsApi", "encryptSM3", "{\"text\":\"abc\"}");
        // Code 1 marks a successful answer; the digest sits inside the nested "result" object.
        assertEquals(1, answer.getInt("code"));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                answer.getJSONObject("result").getString("result"));
    }

    @Test
    public void quitLoginEndsTheSessionAndOpensTheLoginScreenWithoutAnswer() {
        login("zhangsan", "Zs@123456");
        // IM login and push registration are brought online first, so the test can see quitLogin
        // take them down.
        route("ccim.provider.serverOperation", "method", "login");
        route("message.provider.serverOperation", "method", "registerMqttPush");
        assertTrue(server.imOnline("zhangsan") && server.mqttRegistered("zhangsan"));
        // The token is kept before quitting so the server can be asked later whether it still
        // accepts it.
        String token = accessToken();
        EJSFragment page = ejsPage(config("ejs_mainurl"));

        // The returned string is the start an answer URL would have; the final check asserts no
        // loaded URL begins with it.
        String answer = callJsNoWait(page, "MyEjsApi", "quitLogin", "{}");
        Intent next = nextStarted();
        assertEquals(SQ_LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfrom", false));
        assertEquals("", accessToken());
        assertFalse(info.isLogin());
        // Polls because the server-side logout may land after the login screen opens; 401 means
        // the old token is refused.
        until(() -> serverCall("/rest/mobile/getTabList", token, "{}").get("http").getAsInt() == 401);
        until(() -> !server.imOnline("zhangsan") && !server.mqttRegistered("zhangsan"));
        String loaded = shadowOf(page.getEjsWebView()).getLastLoadedUrl();
        assertFalse(loaded, loaded != null && loaded.startsWith(answer));
    }

    @Test
    public void payCallsHandTheOrderToUnifyPayWhichLeavesItUnpaid() throws Exception {
        login("zhangsan", "Zs@123456");
        EJSFragment page = ejsPage(config("ejs_mainurl"));
        // appPayRequest is itself a JSON string inside the JSON argument, hence the doubled
        // escaping.
        assertEquals(1, callJs(page, "MyEjsApi", "payWX", "{\"appPayRequest\":\"{\\\"order\\\":\\\"1\\\"}\"}").getInt("code"));
        assertEquals(1, callJs(page, "MyEjsApi", "payAliPayMiniPro", "{\"appPayRequest\":\"{}\"}").getInt("code"));
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnifyPayPlugin")) log.append(item.msg).append('\n');
        // Exact equality requires one line per call, in call order, and no other log lines under
        // that tag.
        assertEquals("pay channel 01: unpaid, no payment app\npay channel 04: unpaid, no payment app\n", log.toString());
    }
}
