/*
 * Opens `PreviewFileActivity` through its static `go` method and checks both uses of its right
 * navigation button. `open` passes a preview URL, a file name, a download URL, a flag of "1" and
 * the from-page switch. It launches the started intent and waits until the first fragment's web
 * view exists and has loaded the preview URL. With the switch on, the button labelled 下载 starts
 * `DownloadActivity` with the URL, file name and preview URL as extras; with it off, the same
 * button finishes the page.
 */
package com.quaralia.app.widget.previewfile;

import android.content.Intent;
import android.widget.TextView;

import com.quaralia.app.view.DownloadActivity;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.test.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file preview page: the preview URL in its web view; its right button downloads the file or closes. */
public class PreviewFileActivityTest extends AppTestBase {
    private String base;

    @Before
    public void loggedIn() {
        logIn("zhangsan", "Zs@123456");
        // URLs are built from the test server's port so that the page and its requests hit that
        // server.
        base = "http://127.0.0.1:" + server.getPort();
    }

    private PreviewFileActivity open(boolean fromEjs) {
        // The download URL given here is the images endpoint. It is this URL, not the preview URL,
        // that the download intent later carries as `url`.
        PreviewFileActivity.go(RuntimeEnvironment.getApplication(), base + "/pages/preview.html?furl=report.pdf", "report.pdf",
                base + "/images?filename=app.png", "1", fromEjs);
        PreviewFileActivity page = launch(nextStarted());
        // The web fragment and its web view are created asynchronously, so both must exist before
        // the loaded URL is read.
        until(() -> !page.getSupportFragmentManager().getFragments().isEmpty() && web(page).getEjsWebView() != null);
        assertEquals(base + "/pages/preview.html?furl=report.pdf", shadowOf(web(page).getEjsWebView()).getLastLoadedUrl());
        return page;
    }

    private static EJSFragment web(PreviewFileActivity page) {
        // This assumes the first fragment is the web fragment, and the cast throws if it is not.
        return (EJSFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    private static TextView rightButton(PreviewFileActivity page) {
        TextView download = web(page).getPageControl().getNbBar().getViewHolder().nbRightTvs[0];
        // The label is asserted in both modes. The button text is the same whether or not the page
        // was opened from a web page; only its action differs.
        assertEquals("下载", download.getText().toString());
        return download;
    }

    @Test
    public void previewFromAPageDownloadsTheFile() {
        PreviewFileActivity page = open(true);
        rightButton(page).performClick();
        Intent download = nextStarted();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(base + "/images?filename=app.png", download.getStringExtra("url"));
        assertEquals("report.pdf", download.getStringExtra("filename"));
        assertEquals(base + "/pages/preview.html?furl=report.pdf", download.getStringExtra("previewUrl"));
    }

    @Test
    public void otherwiseTheButtonCloses() {
        PreviewFileActivity page = open(false);
        rightButton(page).performClick();
        assertTrue(page.isFinishing());
    }
}
