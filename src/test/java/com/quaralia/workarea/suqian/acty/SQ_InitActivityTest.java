/*
 * Drives the launcher after the privacy terms are agreed and checks where its splash decision
 * leads. A logged-in user goes to the main page with fromlogin 0 and the launcher finishes; a
 * failing config request opens the status page. An emulator fingerprint or a signing hash that
 * does not match the stored one stops the start with a warning dialog. start() stores the consent
 * before building the activity, and assertStoppedWith checks the stop path.
 */
package com.quaralia.workarea.suqian.acty;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.DialogInterface;

import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.R;
import com.quaralia.workarea.view.SyddShowPrivacyAgreementDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import static com.quaralia.workarea.AppApplicationTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash decision of the launcher (SQ_InitActivity with SQ_InitPresenterV8) once the privacy terms are agreed;
 * the new install going to login is AppStartTest.
 */
public class SQ_InitActivityTest extends AppTestBase {

    private static SQ_InitActivity start() {
        // Consent is stored before the activity is built; without it the launcher shows the
        // privacy dialog first, as AppStartTest shows.
        SyddShowPrivacyAgreementDialog.changeDataState(true);
        return Robolectric.buildActivity(SQ_InitActivity.class).setup().get();
    }

    /** The start stopped with a warning: nothing opened, confirming it closes the screen. */
    private static void assertStoppedWith(SQ_InitActivity init, int warning) {
        // Waits for the warning dialog, which may come after the launcher's checks run.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(init.getString(warning), shadowOf(dialog).getMessage().toString());
        // A stop means no activity was started before the warning was confirmed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the warning must finish the launcher; the test polls until it does.
        until(init::isFinishing);
    }

    @Test
    public void loggedInUserGoesToMain() {
        logIn("zhangsan", "Zs@123456");
        SQ_InitActivity init = start();
        Intent main = nextStarted();
        assertEquals(SQ_MainActivity.class.getName(), main.getComponent().getClassName());
        // Zero here marks a start from the splash; a login from the login page passes 1 instead.
        assertEquals(0, main.getIntExtra("fromlogin", -1));
        assertTrue(init.isFinishing());
    }

    @Test
    public void failingConfigRequestOnANewInstallShowsTheStatusPage() {
        // Stopping the test server before the launcher starts makes the config request fail.
        server.stop();
        start();
        assertEquals(InitStatusActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anEmulatorIsRefused() {
        // An emulator's build fingerprint; with it the launcher must stop with the unsafe-device
        // warning.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A.240806.005/12228598:userdebug/dev-keys");
        assertStoppedWith(start(), R.string.warn_device_unsafe);
    }

    @Test
    public void anApkSignedWithAnotherKeyIsRefused() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Replaces the package's signing certificate, and the next step stores an expected hash
        // that does not agree with it, so the hash warning is expected.
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        LocalKVUtil.INSTANCE.setConfigValue("app-apk-hash", "AB:CD:EF");
        assertStoppedWith(start(), R.string.warn_hash_wrong);
    }
}
