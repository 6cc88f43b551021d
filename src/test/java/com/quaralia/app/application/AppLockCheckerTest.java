package com.quaralia.app.application;

import android.content.Intent;

import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.test.PluginsTestBase;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gesture lock of a logged-in user when the app comes back from the background. The two packages that read
 * the time are instrumented so that their System.currentTimeMillis follows Robolectric's clock (no real waiting);
 * being a sandbox of its own, this class also starts with none of the earlier tests' pages started.
 */
@Config(instrumentedPackages = {"com.quaralia.core.util", "com.quaralia.app.application"})
public class AppLockCheckerTest extends PluginsTestBase {

    private static void backgroundFor(ActivityController<?> page, int seconds) {
        page.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        page.restart().resume();
    }

    @Test
    public void gestureLockAfterMoreThan30SecondsInTheBackground() {
        login("zhangsan", "Zs@123456");
        AppLockChecker.getInstance().clearStatus();
        route("ejs.provider.openNewPage", "pageurl", config("ejs_mainurl"));
        Intent open = nextStarted();
        ActivityController<EJSWebLoader> page = Robolectric.buildActivity(EJSWebLoader.class, open).setup();
        // the user sets a gesture, as the gesture setup screen saves it
        LockPatternUtil.savePattern(Arrays.asList(0, 1, 2, 4, 6));
        LockPatternUtil.changeLockpatterStatus("1");

        backgroundFor(page, 20);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        backgroundFor(page, 31);
        assertEquals(SecurityGestureLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
