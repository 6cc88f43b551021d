package com.quaralia.scan.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quaralia.app.AppApplication;
import com.quaralia.scan.CaptureHelper;
import com.quaralia.scan.R;
import com.quaralia.test.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own scan screen: the album picture is decoded through the HMS stand-in and the text goes to the scan's
 * caller; torch; close. (Robolectric's legacy image decoder, the only one on every platform, hands
 * MediaStore.getBitmap a blank 100x100 bitmap, so only a picture without a code can be decoded here.)
 */
public class CustomCaptureActivityTest extends AppTestBase {
    private final List<String> scanned = new ArrayList<>();
    private ActivityController<CustomCaptureActivity> screen;
    private CustomCaptureActivity scan;

    @Before
    public void startScan() {
        ((AppApplication) RuntimeEnvironment.getApplication()).instantiateLogic();
        // No scan in progress, as in a fresh process (a scan screen of an earlier test was never destroyed).
        ReflectionHelpers.setStaticField(CaptureHelper.class, "scanning", false);
        CaptureHelper.INSTANCE.startScan(true, null, text -> {
            scanned.add(text);
            return Unit.INSTANCE;
        });
        screen = Robolectric.buildActivity(CustomCaptureActivity.class, nextStarted()).setup();
        scan = screen.get();
    }

    /** The screen goes away, as it does when it finishes, so the next scan can start. */
    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    /** Picks the picture in the album (the gallery's content provider) that the screen opens. */
    private void pick(Bitmap picture) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(scan.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        scan.findViewById(R.id.iv_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void pictureWithoutACodeKeepsScanning() {
        pick(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals(1, scanned.size());
        assertEquals("", scanned.get(0));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void closingEndsTheScanSoAnotherCanStart() {
        scan.findViewById(R.id.iv_close).performClick();
        assertTrue(scan.isFinishing());
        screen.pause().stop().destroy();
        CaptureHelper.INSTANCE.startScan(true, null, text -> Unit.INSTANCE);
        screen = Robolectric.buildActivity(CustomCaptureActivity.class, nextStarted()).setup();
        assertTrue(scanned.isEmpty());
    }

    @Test
    public void torchTurnsOnAndOff() {
        scan.findViewById(R.id.iv_flash).performClick();
        assertTrue(scan.getRemoteView().getLightStatus());
        scan.findViewById(R.id.iv_flash).performClick();
        assertFalse(scan.getRemoteView().getLightStatus());
    }
}
