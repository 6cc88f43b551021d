/*
 * Tests that CaptureHolderActivity opens the HMS scanner only when the camera is allowed, and then
 * passes the scan result to the scan's callback. Each test calls start(), which registers a
 * callback that appends to the scanned list through CaptureHelper. It then builds the holder from
 * the intent the helper started. The setup clears the helper's static scanning flag first, and the
 * teardown destroys the screen, so every test begins with no scan in flight.
 */
package com.quaralia.scan.middleware;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.quaralia.app.AppApplication;
import com.quaralia.scan.CaptureHelper;
import com.quaralia.test.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning through the HMS scanner screen: with the camera allowed, the scanned text goes to the caller. */
public class CaptureHolderActivityTest extends AppTestBase {
    /**
     * Filled only by the callback registered in start(), so its contents are exactly the texts the
     * helper delivered.
     */
    private final List<String> scanned = new ArrayList<>();
    /**
     * Set by start(), which every test calls before the teardown destroys it.
     */
    private ActivityController<CaptureHolderActivity> screen;

    @Before
    public void appStarted() {
        ((AppApplication) RuntimeEnvironment.getApplication()).instantiateLogic();
        // No scan in progress, as in a fresh process (a scan screen of an earlier test was never destroyed).
        ReflectionHelpers.setStaticField(CaptureHelper.class, "scanning", false);
    }

    /** The screen goes away, as it does when it finishes, so the next scan can start. */
    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    private CaptureHolderActivity start() {
        // The intent the helper starts in answer is the one nextStarted() hands to the builder, so
        // the holder gets the extras the app would give it.
        CaptureHelper.INSTANCE.startScan(false, null, text -> {
            scanned.add(text);
            return Unit.INSTANCE;
        });
        screen = Robolectric.buildActivity(CaptureHolderActivity.class, nextStarted()).setup();
        return screen.get();
    }

    @Test
    public void scannedTextGoesToTheCaller() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureHolderActivity holder = start();
        ShadowActivity.IntentForResult[] scanner = new ShadowActivity.IntentForResult[1];
        // The holder may ask for the scanner only after a later looper pass, so until() keeps
        // idling and polling; the one-slot array carries the request out of the lambda.
        until(() -> (scanner[0] = shadowOf(holder).getNextStartedActivityForResult()) != null);
        assertEquals(ScanUtil.ACTION_SCAN, scanner[0].intent.getAction());

        // The holder reads the HmsScan from the "SCAN_RESULT" extra, here a QR code carrying the
        // text.
        shadowOf(holder).receiveResult(scanner[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new HmsScan(HmsScan.QRCODE_SCAN_TYPE, "ccim-pclogin:abc")));
        // The list's string form pins both the count and the text: one callback with
        // "ccim-pclogin:abc" gives "[ccim-pclogin:abc]".
        assertEquals("[ccim-pclogin:abc]", scanned.toString());
        assertTrue(holder.isFinishing());
    }

    @Test
    public void withoutTheCameraNothingIsScanned() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CaptureHolderActivity holder = start();
        ShadowActivity.PermissionsRequest[] asked = new ShadowActivity.PermissionsRequest[1];
        until(() -> (asked[0] = shadowOf(holder).getLastRequestedPermission()) != null);
        // The request the holder actually made is answered with a refusal, as the system would
        // deliver it.
        holder.onRequestPermissionsResult(asked[0].requestCode, asked[0].requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        until(holder::isFinishing);
        // Every activity the holder started is drained, so a scanner launch at any point fails the
        // test, not only the most recent one.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(holder).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(ScanUtil.ACTION_SCAN, next.intent.getAction());
        }
        assertTrue(scanned.isEmpty());
    }
}
