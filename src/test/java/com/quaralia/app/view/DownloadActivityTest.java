/*
 * Checks DownloadActivity fetching an attachment from the local test server into the attach
 * folder, and then opening and forwarding it. The before method signs in and builds the URL of a
 * PNG on the test server. The after method clears the pending send-to file that the forward button
 * leaves behind. A second test shows that a file already in the attach folder is reported done
 * without being fetched again.
 */
package com.quaralia.app.view;

import android.content.Intent;

import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.test.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Downloading an attachment from the server into the attach folder, then opening or forwarding it. */
public class DownloadActivityTest extends AppTestBase {
    private String url;

    @Before
    public void loggedIn() {
        logIn("zhangsan", "Zs@123456");
        // The URL uses the test server's own port. The server file is app.png, but it is saved
        // under the name passed to go().
        url = "http://127.0.0.1:" + server.getPort() + "/images?filename=app.png";
    }

    /** The send-to flow ends here (its page clears the pending file when it goes away). */
    @After
    public void endSendTo() {
        SendToUtil.getInstance().clear();
    }

    @Test
    public void attachmentIsDownloadedThenOpenedAndForwarded() throws IOException {
        // The two tests differ only in the first boolean passed to go().
        DownloadActivity.go(RuntimeEnvironment.getApplication(), "att-1", url, "logo.png", "oa", true, false, true, "");
        DownloadActivity page = launch(nextStarted());
        File file = new File(FileSavePath.getAttachFolder(), "logo.png");
        until(() -> screen(page).contains("下载完成"));
        byte[] png = Files.readAllBytes(file.toPath());
        // Every PNG file starts with the byte 0x89 followed by the ASCII letters "PNG", so bytes 1
        // to 3 prove the saved file is the real image and not an error page.
        assertEquals("PNG", new String(png, 1, 3));

        page.binding.ntvDownloadOpen.performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file opens with ACTION_VIEW and the image/png type that matches its .png name.
        assertEquals("image/png", open.getType());

        page.binding.ntvDownloadTranspond.performClick();
        assertEquals(SendToActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anAttachmentAlreadyHereIsNotFetchedAgain() throws IOException {
        File file = new File(FileSavePath.getAttachFolder(), "logo.png");
        // A file with known text is placed under the same name first; a new download would replace
        // that text with PNG bytes.
        Files.write(file.toPath(), "kept".getBytes());
        DownloadActivity.go(RuntimeEnvironment.getApplication(), "att-1", url, "logo.png", "oa", false, false, true, "");
        DownloadActivity page = launch(nextStarted());
        // No wait is needed here, because the page shows the finished state as soon as it starts.
        assertTrue(screen(page).contains("下载完成"));
        assertEquals("kept", new String(Files.readAllBytes(file.toPath())));
    }
}
