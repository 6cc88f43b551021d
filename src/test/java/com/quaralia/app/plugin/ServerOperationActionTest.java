/*
 * Makes the server refuse an SMS-code request through repeated calls, then hands that refusal to
 * serverOperation's validateOperationRateLimit. It checks that the server's reason is both
 * returned as the message and shown in a toast.
 */
package com.quaralia.app.plugin;

import com.google.gson.JsonObject;
import com.quaralia.test.PluginsTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The app's serverOperation action, routed as its callers route it (workplatform.provider.serverOperation), with a call the server refused. */
public class ServerOperationActionTest extends PluginsTestBase {

    @Test
    public void rateLimitedCallTellsTheUserTheServersReason() {
        started();
        JsonObject refused = null;
        // The same loginid is sent six times; only the last answer is kept, and its status code 0
        // is the refusal used below.
        for (int i = 0; i < 6; i++) refused = serverCall("/rest/mobile/sendSmsCode", "", "{\"loginid\":\"lisi\"}");
        assertEquals(0, refused.getAsJsonObject("status").get("code").getAsInt());

        // The refusal goes back in as errorinfo, in the same JSON text form the server answer has.
        assertEquals("短信发送次数已达上限", route("workplatform.provider.serverOperation", "method", "validateOperationRateLimit",
                "errorinfo", refused.toString()).get("message").getAsString());
        assertEquals("短信发送次数已达上限", ShadowToast.getTextOfLatestToast());
    }
}
