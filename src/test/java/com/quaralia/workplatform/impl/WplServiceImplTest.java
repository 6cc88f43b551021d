/*
 * Exercises the workplatform services the app finds through the ServiceLoader. The locale chosen
 * in LanguageUtil must become the first locale in the configuration of an activity built
 * afterwards. It must also be sent as the languagetype header of the getAppStartParams request.
 */
package com.quaralia.workplatform.impl;

import com.quaralia.test.PluginsTestBase;
import com.quaralia.workarea.suqian.acty.SyddPrivacyActivity;
import com.quaralia.workplatform.util.LanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The workplatform services found through the ServiceLoader: the pages' language and the languagetype header. */
public class WplServiceImplTest extends PluginsTestBase {

    @After
    public void followSystem() {
        LanguageUtil.INSTANCE.setLocale("");
    }

    @Test
    public void pagesUseTheChosenLanguage() {
        started();
        // Set after started(), so it is the activity built next that must pick up the locale, not
        // startup.
        LanguageUtil.INSTANCE.setLocale("zh-cn");
        SyddPrivacyActivity page = Robolectric.buildActivity(SyddPrivacyActivity.class).setup().get();
        assertEquals(new Locale("zh", "CN"), page.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void requestsTellTheServerTheLanguage() {
        // Set before started(), because the header is read from the getAppStartParams request that
        // the start sends.
        LanguageUtil.INSTANCE.setLocale("en");
        started();
        assertEquals("en", server.lastHeader("/rest/mobile/getAppStartParams", "languagetype"));
    }
}
