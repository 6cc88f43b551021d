/*
 * Saves new platform settings on the change-environment page and checks what is stored. save()
 * opens the page, checks that the URL field starts with the stored platform URL, types a name, URL
 * and key, and presses save. A URL on the test server gives a success toast, finishes the page and
 * stores the URL, key and name. An unreachable address offers a retry and leaves the old URL in
 * place and the key empty.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.LoginTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changing the platform URL and app key (/activity/changeenv), checked against the new platform's start params. */
public class ChangeEnvironmentActivityTest extends LoginTestBase {

    private static Activity save(String url, String key) {
        PageRouter.getsInstance().build("/activity/changeenv").navigation();
        Activity a = launch(nextStarted());
        assertEquals(LocalKVUtil.INSTANCE.getConfigValue("platform_url"), ((TextView) a.findViewById(R.id.et_platform_url)).getText().toString());
        type(a, R.id.et_platform_name, "测试环境");
        type(a, R.id.et_platform_url, url);
        type(a, R.id.et_platform_key, key);
        a.findViewById(R.id.btn_save).performClick();
        return a;
    }

    @Test
    public void reachablePlatformIsSaved() {
        // Points at the test server's own REST path, so the new platform can answer when the page
        // contacts it.
        String url = "http://localhost:" + server.getPort() + "/rest/mobile";
        Activity a = save(url, "sqdzej-test");
        toasted("切换环境成功");
        assertTrue(a.isFinishing());
        assertEquals(url, LocalKVUtil.INSTANCE.getConfigValue("platform_url"));
        assertEquals("sqdzej-test", LocalKVUtil.INSTANCE.getConfigValue("app_key"));
        assertTrue(LocalKVUtil.INSTANCE.getConfigValue("platform-environment-myself").contains("测试环境"));
    }

    @Test
    public void unreachablePlatformKeepsTheOldOne() {
        String old = LocalKVUtil.INSTANCE.getConfigValue("platform_url");
        // Loopback port 1 is used as an address where nothing answers.
        Activity a = save("http://127.0.0.1:1/rest/mobile", "sqdzej-test");
        until(() -> screen(a).contains("重新切换"));
        assertEquals(old, LocalKVUtil.INSTANCE.getConfigValue("platform_url"));
        // The key is empty after the failed switch, so the key typed into the form was not stored.
        assertEquals("", LocalKVUtil.INSTANCE.getConfigValue("app_key"));
    }
}
