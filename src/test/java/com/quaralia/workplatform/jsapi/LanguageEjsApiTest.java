/*
 * Logs in, picks zh-cn through LanguageUtil and opens an EJS page on the configured ejs_mainurl.
 * It then calls getLanguageType of the language module with empty parameters, expecting code 1 and
 * the chosen value under result.languagetype.
 */
package com.quaralia.workplatform.jsapi;

import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.test.PluginsTestBase;
import com.quaralia.workplatform.util.LanguageUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** "language" from an EJS page: the language the user chose on the language screen. */
public class LanguageEjsApiTest extends PluginsTestBase {

    @After
    public void followSystem() {
        LanguageUtil.INSTANCE.setLocale("");
    }

    @Test
    public void getLanguageTypeAnswersTheChosenLanguage() throws Exception {
        login("zhangsan", "Zs@123456");
        LanguageUtil.INSTANCE.setLocale("zh-cn");
        EJSFragment page = ejsPage(config("ejs_mainurl"));
        JSONObject answer = callJs(page, "language", "getLanguageType", "{}");
        assertEquals(1, answer.getInt("code"));
        assertEquals("zh-cn", answer.getJSONObject("result").getString("languagetype"));
    }
}
