/*
 * Drives LanguageSettingActivity after login. Picking the language other than the current one and
 * pressing save must start SQ_MainActivity as a fresh task, store zh-cn in LanguageUtil and switch
 * the application's resources to Chinese. A second test checks that save is not clickable until
 * another language is picked. The locale is reset to empty after each test, so later tests follow
 * the system again.
 */
package com.quaralia.workplatform.setting.view;

import android.content.Intent;
import android.view.View;

import com.quaralia.test.AppTestBase;
import com.quaralia.test.MainArea;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;
import com.quaralia.workplatform.util.LanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Choosing another language saves it, reloads the tab list and restarts on the home page in that language. */
public class LanguageSettingActivityTest extends AppTestBase {
    @After
    public void followSystemAgain() {
        LanguageUtil.INSTANCE.setLocale("");
    }

    @Test
    public void chosenLanguageIsSavedAndTheHomeRestarts() {
        MainArea.logIn("zhangsan", "Zs@123456");
        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        View root = language.getWindow().getDecorView();
        // the test device follows its English system, so the other language is Chinese
        MainArea.untilShown(root, "简体中文");
        click(root, "简体中文");
        click(root, "保存");
        Intent home = nextStarted();
        assertEquals(SQ_MainActivity.class.getName(), home.getComponent().getClassName());
        // Both flags are masked out of the intent's flags, so any other flags it carries do not
        // matter; together they clear the old task before the home opens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("zh-cn", LanguageUtil.INSTANCE.getLocale());
        // The application's configuration is checked, not only an activity's, so the language
        // holds for every screen started afterwards.
        assertEquals("zh", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void saveCannotBeTappedBeforeAnotherLanguageIsPicked() {
        MainArea.logIn("zhangsan", "Zs@123456");
        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        // Checked right after setup, with no language picked yet.
        assertFalse(find(language.getWindow().getDecorView(), "保存").isClickable());
    }
}
