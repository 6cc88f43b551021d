/*
 * Checks the launch advert shown by InitActivity and by SQ_InitActivity on a start that already
 * has its start parameters and has the terms agreed. startWithAdvert() fetches the app config
 * through SQ_InitModel, marks the privacy terms accepted, sets up the launcher and waits until the
 * skip button shows its countdown. One test skips the countdown. The other two click the picture,
 * which opens a chooser, and check that the start waits while the launcher is stopped and moves on
 * to login once it is resumed.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.quaralia.app.providers.impl.InitActivityProvider;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.model.SQ_InitModel;
import com.quaralia.workarea.suqian.acty.SQ_InitActivity;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch advert of the platform's InitActivity (and the flavour's SQ_InitActivity) on a later start (start
 * params and launch picture from an earlier one, terms agreed): its 2 s countdown, the skip button and a click on
 * the picture.
 */
public class InitActivityTest extends AppTestBase {

    private <T extends InitActivity> ActivityController<T> startWithAdvert(Class<T> launcher) {
        // await blocks until the config callback, so the launcher already finds the start
        // parameters and the advert picture stored.
        await(cb -> new SQ_InitModel().requestAppConfig(cb));
        // The terms are marked agreed before setup so that the launcher goes straight on to the
        // advert.
        ShowPrivacyAgreementDialog.changeDataState(true);
        ActivityController<T> init = Robolectric.buildActivity(launcher).setup();
        until(() -> init.get().btJump.getVisibility() == View.VISIBLE);
        // The countdown starts at 2 seconds.
        assertEquals("跳过 2", init.get().btJump.getText().toString());
        return init;
    }

    @Test
    public void skippingTheCountdownGoesOnAtOnce() {
        InitActivity init = startWithAdvert(InitActivity.class).get();
        // The platform launcher's provider must be the InitActivityProvider implementation.
        assertTrue(init.iInitActivityProvider instanceof InitActivityProvider);
        long clicked = System.currentTimeMillis();
        init.btJump.performClick();
        assertEquals(SQ_LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Moving on within 1.5 s of the click, less than the 2 s countdown, shows that skipping
        // did not wait for the countdown to run out.
        assertTrue(System.currentTimeMillis() - clicked < 1500);
    }

    @Test
    public void clickingTheAdvertOpensItsPageAndHoldsTheStartUntilTheUserIsBack() {
        clickAdvertAndComeBack(InitActivity.class);
    }

    /** The flavour's launcher holds its start through the same IInit.IPresenter calls. */
    @Test
    public void theFlavourLauncherHoldsItsStartForTheAdvertToo() {
        clickAdvertAndComeBack(SQ_InitActivity.class);
    }

    private void clickAdvertAndComeBack(Class<? extends InitActivity> launcher) {
        ActivityController<? extends InitActivity> init = startWithAdvert(launcher);
        Uri page = Uri.parse("http://127.0.0.1:" + server.getPort() + "/pages/notice.html");
        // A made-up browser activity is registered for ACTION_VIEW of the advert page, so the
        // package manager has an app that can open it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);

        init.get().ivFullBg.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the VIEW intent for the advert's page.
        assertEquals(page, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        // Pausing and stopping the launcher is how the user leaving for the browser appears to it.
        init.pause().stop();
        // Waiting 2.5 s of real time, past the 2 s countdown, shows the countdown ending does not
        // start the next screen while the launcher is stopped.
        long end = System.currentTimeMillis() + 2500;
        until(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Only when the launcher comes back to the foreground does the login screen start.
        init.restart().start().resume();
        assertEquals(SQ_LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
