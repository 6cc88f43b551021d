/*
 * Exercises FileManageActivity on real files written into the attach folder. The before method
 * signs in, writes three files with distinct modification times plus an empty text file, and opens
 * the page. tab() reads the text of one pager page, and more() opens the row menu of a file. The
 * first test covers tabs, time sort, the search entry, rename and delete in one sequence, so each
 * step depends on the file names the earlier steps left behind. The second test shows a file
 * handed over through SendToUtil being copied into the share folder and listed among the
 * documents.
 */
package com.quaralia.app.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.app.widget.sendto.SendToUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.test.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The downloaded files page: type tabs, sort, search, rename and delete on the device's folders. */
public class FileManageActivityTest extends AppTestBase {
    /**
     * The attach folder is resolved once, when the test instance is created.
     */
    private final File attach = new File(FileSavePath.getAttachFolder());
    private FileManageActivity page;

    /**
     * Writes a small text file and sets its modification time. It fails at once if the file system
     * refuses the time, because the order checks rely on it.
     */
    static File file(File dir, String name, long modified) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), ("content of " + name).getBytes());
        assertTrue(f.setLastModified(modified));
        return f;
    }

    @Before
    public void filesAndPage() throws IOException {
        logIn("zhangsan", "Zs@123456");
        // The times rise from 1,000,000 to 2,000,000 to 3,000,000 ms, so plan.docx is the oldest
        // and photo.jpg the newest.
        file(attach, "plan.docx", 1_000_000L);
        file(attach, "report.pdf", 2_000_000L);
        file(attach, "photo.jpg", 3_000_000L);
        // The empty text file is zero bytes long, and the documents tab must not list it.
        Files.write(new File(attach, "empty.txt").toPath(), new byte[0]);
        FileManageActivity.go(RuntimeEnvironment.getApplication());
        page = launch(nextStarted());
    }

    /**
     * Index 0 is the documents tab and index 1 the media tab, as the pager checks below confirm.
     */
    private String tab(int index) {
        return screen(page.getListViews().get(index).getRootView());
    }

    private void more(String name) {
        // find gives the view holding the name. Climbing parents to the row whose id is rl_root
        // reaches the row that owns that file's more button, so the name must sit inside such a
        // row.
        View row = find(page.getListViews().get(0).getRootView(), name);
        while (row.getId() != R.id.rl_root) row = (View) row.getParent();
        row.findViewById(R.id.iv_more).performClick();
    }

    @Test
    public void tabsSortSearchRenameAndDelete() {
        until(() -> tab(0).contains("plan.docx"));
        String docs = tab(0);
        // In the default order, plan.docx is listed before report.pdf; the image and the empty
        // file are left out.
        assertTrue(docs, docs.indexOf("plan.docx") < docs.indexOf("report.pdf"));
        assertFalse(docs.contains("photo.jpg") || docs.contains("empty.txt"));
        page.binding.tvMedia.performClick();
        assertEquals(1, page.binding.vp.getCurrentItem());
        assertTrue(tab(1).contains("photo.jpg"));
        page.binding.tvWord.performClick();

        // The search bar's right icon shows the order choices in rvOrder; after the time-order
        // entry is picked, report.pdf comes before plan.docx.
        page.binding.rlSearch.ivRight.performClick();
        click(page.binding.rvOrder, "按时间升序");
        until(() -> tab(0).indexOf("report.pdf") < tab(0).indexOf("plan.docx"));

        long now = SystemClock.uptimeMillis();
        // The keyword field reacts to a touch-up by opening the search page, so an ACTION_UP event
        // at 0,0, stamped with the current uptime, is dispatched to it.
        page.binding.rlSearch.etKeyWord.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent search = nextStarted();
        assertEquals(FileManageSearchActivity.class.getName(), search.getComponent().getClassName());

        more("plan.docx");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重命名");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.im_dialog_et)).setText("plan-v2");
        rename.findViewById(R.id.btn_positive).performClick();
        assertTrue(new File(attach, "plan-v2.docx").exists());
        assertFalse(new File(attach, "plan.docx").exists());
        until(() -> tab(0).contains("plan-v2.docx"));

        more("report.pdf");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // Delete asks for confirmation; the file leaves the disk and the list only after OK is
        // pressed.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        until(() -> !tab(0).contains("report.pdf"));
        assertFalse(new File(attach, "report.pdf").exists());
    }

    @Test
    public void aSharedFileWithAnUpperCaseExtensionIsShownAmongDocuments() throws IOException {
        File shared = file(RuntimeEnvironment.getApplication().getCacheDir(), "Budget.DOCX", 4_000_000L);
        // A pending sendFileUrl makes the page raise a dialog on start, which OK accepts.
        SendToUtil.getInstance().sendFileUrl = shared.getPath();
        FileManageActivity.go(RuntimeEnvironment.getApplication());
        page = launch(nextStarted());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        until(() -> tab(0).contains("Budget.DOCX"));
        // The upper-case .DOCX still counts as a document, the copy lands in the share folder, and
        // the pager stays on the documents tab.
        assertTrue(new File(FileSavePath.getAttachFolder("share"), "Budget.DOCX").exists());
        assertEquals(0, page.binding.vp.getCurrentItem());
    }
}
