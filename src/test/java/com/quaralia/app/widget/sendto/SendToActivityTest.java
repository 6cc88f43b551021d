/*
 * Before each test, `shareFromTheFilePage` writes a small file into the attachment folder, opens
 * the file manager and uses that file row's more menu and share dialog to reach `SendToActivity`.
 * Each test taps one send target, and `chatOpened` pops the started chat intent, waits for the
 * send-to page to finish and returns the chat page URL. After each test, `endSendTo` clears the
 * pending file from `SendToUtil` so that it does not carry into the next test.
 */
package com.quaralia.app.widget.sendto;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.quaralia.app.R;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.test.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertTrue;

/** Sending a downloaded file: the file page's share opens the picker, a tap opens the IM chat with the file. */
public class SendToActivityTest extends AppTestBase {
    private File report;
    private SendToActivity sendTo;

    @Before
    public void shareFromTheFilePage() throws IOException {
        logIn("zhangsan", "Zs@123456");
        report = new File(FileSavePath.getAttachFolder(), "report.pdf");
        // The file is written before the file page opens, so its list includes it from the first
        // load.
        Files.write(report.toPath(), "report".getBytes());
        FileManageActivity.go(RuntimeEnvironment.getApplication());
        FileManageActivity files = launch(nextStarted());
        until(() -> find(files.getWindow().getDecorView(), "report.pdf") != null);
        View row = find(files.getWindow().getDecorView(), "report.pdf");
        while (row.getId() != R.id.rl_root) row = (View) row.getParent();
        row.findViewById(R.id.iv_more).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享");
        // Sharing finishes the file page before the send-to page is launched from the next started
        // intent.
        assertTrue(files.isFinishing());
        sendTo = launch(nextStarted());
        until(() -> screen(sendTo).contains("我的部门"));
    }

    private String chatOpened() {
        Intent chat = nextStarted();
        until(sendTo::isFinishing);
        // The target and the file travel as query parameters in the EJS bean's page URL.
        return ((EJSBean) chat.getSerializableExtra("bean")).pageUrl;
    }

    /** The send-to flow ends here (its page clears the pending file when it goes away). */
    @After
    public void endSendTo() {
        SendToUtil.getInstance().clear();
    }

    @Test
    public void aTappedPersonGetsTheFileInAChat() {
        click(sendTo.getWindow().getDecorView(), "我的部门");
        until(() -> screen(sendTo.getFragmentStack().peek().getView()).contains("赵六"));
        click(sendTo.getFragmentStack().peek().getView(), "赵六");
        String url = chatOpened();
        // For a person, the URL points at the chat page with that person's sequence id and user
        // type 1.
        assertTrue(url, url.contains("/pages/imchat.html?") && url.contains("sequenceid=1004") && url.contains("usertype=1"));
        // The file path must appear URI-encoded, matching `Uri.encode` of the written file's path.
        assertTrue(url, url.contains("filepath=" + android.net.Uri.encode(report.getPath())));
    }

    @Test
    public void aTappedGroupGetsTheFile() {
        click(sendTo.getWindow().getDecorView(), "群组");
        until(() -> screen(sendTo.getFragmentStack().peek().getView()).contains("我加入的群"));
        ((ExpandableListView) sendTo.getFragmentStack().peek().getView().findViewById(R.id.elv)).expandGroup(1);
        until(() -> screen(sendTo.getFragmentStack().peek().getView()).contains("信息中心群"));
        click(sendTo.getFragmentStack().peek().getView(), "信息中心群");
        String url = chatOpened();
        // A group target is sent with the group id as its sequence id and user type 2.
        assertTrue(url, url.contains("sequenceid=grp-it") && url.contains("usertype=2"));
    }

    @Test
    public void myComputerGetsTheFile() {
        // This entry starts the chat directly, without opening a sub page first.
        click(sendTo.getWindow().getDecorView(), "我的电脑");
        String url = chatOpened();
        assertTrue(url, url.contains("sequenceid=1001") && url.contains("usertype=7"));
    }
}
