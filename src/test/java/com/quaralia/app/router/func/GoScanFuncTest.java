/*
 * Opens the scan screen through the "/func/scan" route from a page and feeds it an album picture
 * holding a QR code of a known address. It checks that the decoded address opens as an EJS page. A
 * shadow of MediaStore.Images.Media decodes the picked picture from the stream registered for its
 * content URI.
 */
package com.quaralia.app.router.func;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quaralia.app.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.scan.CaptureHelper;
import com.quaralia.scan.custom.CustomCaptureActivity;
import com.quaralia.test.PluginsTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * "/func/scan" as the app routes it from a page: the scan screen reads a code from an album picture (the
 * camera is a device this host lacks), and the address in it opens.
 */
@Config(shadows = GoScanFuncTest.PictureFromStream.class)
public class GoScanFuncTest extends PluginsTestBase {

    /** The picked picture decoded from its stream, as on a device (Robolectric's MediaStore gives a blank one). */
    @Implements(MediaStore.Images.Media.class)
    public static class PictureFromStream {
        /**
         * Opens the URI through the given resolver and decodes that stream; try-with-resources
         * closes the stream whether decoding succeeds or not.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    public void scannedAddressOpensItsPage() {
        login("zhangsan", "Zs@123456");
        Activity from = ejsPage(config("ejs_mainurl")).requireActivity();
        // withTarget makes the page's activity the one the scan screen is started from, and
        // nextStarted then yields that intent.
        PageRouter.getsInstance().build("/func/scan").withTarget(from).navigation();
        CustomCaptureActivity scan = launch(nextStarted());

        String address = config("ejs_message_url");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not alter the encoded QR image.
        CaptureHelper.INSTANCE.generateQRCode(address, null).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registering the bytes on the shadow resolver makes openInputStream for this URI return
        // the PNG, which the shadow above then decodes.
        shadowOf(scan.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));

        scan.findViewById(R.id.iv_album).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the picture's URI as the picker's data, as an album would after a choice.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent page = nextStarted();
        assertEquals(EJSWebLoader.class.getName(), page.getComponent().getClassName());
        // The address read from the code becomes the pageUrl of the opened page, matching what was
        // encoded.
        assertEquals(address, ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
    }
}
