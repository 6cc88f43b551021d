/*
 * Checks which classes the loaded route tables resolve paths to. `target` navigates a path and
 * returns the component class name when the result is an Intent, or the class name of whatever
 * object is returned otherwise. The first test brings the app up and checks that flavour classes
 * win for shared paths while a platform class still serves login-password. The second test logs
 * in, opens the main activity, and runs the search, scan and create-group func routes with that
 * page as the target, reading each started intent.
 */
package com.quaralia.pagerouter.routes;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.scan.custom.CustomCaptureActivity;
import com.quaralia.test.AppTestBase;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;
import com.quaralia.workarea.suqian.frg.SQ_MainFragment;
import com.quaralia.workarea.suqian.frg.SQ_MainMessageFragment;
import com.quaralia.workarea.suqian.frg.SQ_MainMyFragment;
import com.quaralia.workarea.suqian.frg.SQ_MainSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.quaralia.workarea.AppApplicationTest.app;
import static com.quaralia.workarea.AppApplicationTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The route tables the app loads at start (platform tables, then the flavour's, plus the func routes).
 */
public class RoutesTest extends AppTestBase {

    private static String target(String path) {
        Object routed = PageRouter.getsInstance().build(path).navigation();
        // Activity routes come back as an Intent and fragment routes as an instance. A null result
        // fails here with a NullPointerException.
        return routed instanceof Intent ? ((Intent) routed).getComponent().getClassName() : routed.getClass().getName();
    }

    @Test
    public void theFlavourScreensWinOverThePlatformOnes() {
        // Bringing the app up loads the route tables before any path is resolved.
        app();
        assertEquals(SQ_LoginActivity.class.getName(), target("/activity/loginaccount"));
        assertEquals(SQ_MainActivity.class.getName(), target("/activity/mainActivity"));
        // There is no flavour entry for this path, so the platform's own activity still resolves.
        assertEquals(LoginPasswordActivity.class.getName(), target("/activity/loginpassword"));
        assertEquals(SQ_MainFragment.class.getName(), target("/fragment/mainmodule"));
        assertEquals(SQ_MainMessageFragment.class.getName(), target("/fragment/mainmessage"));
        // The setting path resolves to the flavour's "My" fragment, not to its setting fragment.
        assertEquals(SQ_MainMyFragment.class.getName(), target("/fragment/mainsetting"));
        // the flavour's other personal page is not behind that path, and still opens
        assertEquals(SQ_MainMyFragment.class, SQ_MainMyFragment.newInstance().getClass());
        // The flavour's setting fragment can still be created directly, even though no path
        // checked here leads to it.
        assertEquals(SQ_MainSettingFragment.class, SQ_MainSettingFragment.newInstance().getClass());
    }

    @Test
    public void searchScanAndCreateGroupRun() {
        logIn("zhangsan", "Zs@123456");
        PageRouter.getsInstance().build("/activity/mainActivity").navigation();
        Activity page = launch(nextStarted());

        // Func routes are given the main page as their target, and the page they start is read
        // from the started queue.
        PageRouter.getsInstance().build("/func/search").withTarget(page).navigation();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        PageRouter.getsInstance().build("/func/scan").withTarget(page).navigation();
        Intent scan = nextStarted();
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The capture activity is created and taken through its full lifecycle, which checks that
        // it starts and shuts down without errors.
        Robolectric.buildActivity(CustomCaptureActivity.class, scan).setup().pause().stop().destroy();

        PageRouter.getsInstance().build("/func/createGroup").withTarget(page).navigation();
        Intent group = nextStarted();
        assertEquals(EJSWebLoader.class.getName(), group.getComponent().getClassName());
        // Group creation opens an EJS web loader whose bean points at the create-group page.
        assertTrue(((EJSBean) group.getSerializableExtra("bean")).pageUrl.contains("/pages/imcreategroup.html"));
    }
}
