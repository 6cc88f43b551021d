package com.quaralia.workarea.suqian.acty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.test.AppTestBase;
import com.quaralia.test.MainArea;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The payment app returns through the sqdzej://payover scheme: the pay-after page opens and the screen closes. */
public class SQ_PayOverActivityTest extends AppTestBase {
    @Test
    public void schemeReturnOpensThePayAfterPageAndCloses() {
        MainArea.logIn("zhangsan", "Zs@123456");
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("sqdzej://payover?errCode=0000&errStr=success"));
        back.setPackage("com.quaralia.workarea");
        Activity payOver = Robolectric.buildActivity(SQ_PayOverActivity.class, back).setup().get();
        Intent page = nextStarted();
        assertEquals(EJSWebLoader.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/pages/payover.html", ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
        // This is checked after setup(), so the activity must start the page and finish within the
        // same launch.
        assertTrue(payOver.isFinishing());
    }
}
