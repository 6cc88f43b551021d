/*
 * Calls the "auth" module's getUserAuthCode from an EJS page of a logged-in user. It checks that
 * the answer carries the client_id it was asked for and a non-empty code, and that the request to
 * the server was sent with the user's access token as a Bearer header.
 */
package com.quaralia.app.jsapi;

import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.test.PluginsTestBase;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "auth" JS module (AuthApi.RegisterName, implemented by WplAuthApi) from an EJS page. */
public class WplAuthApiTest extends PluginsTestBase {

    @Test
    public void getUserAuthCodeAnswersTheCodeTheServerIssued() throws Exception {
        login("zhangsan", "Zs@123456");
        EJSFragment page = ejsPage(config("ejs_mainurl"));
        JSONObject answer = callJs(page, "auth", "getUserAuthCode", "{\"client_id\":\"oa\"}");
        // The whole answer is passed as the failure message, so a non-1 code shows what the page
        // actually got back.
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        JSONObject result = answer.getJSONObject("result");
        assertEquals("oa", result.getString("client_id"));
        assertTrue(result.toString(), result.getString("code").length() > 0);
        // The server records the headers of the last request to each path; this one must carry the
        // token issued at login.
        assertEquals("Bearer " + accessToken(), server.lastHeader("/rest/getUserAuthCode", "Authorization"));
    }
}
