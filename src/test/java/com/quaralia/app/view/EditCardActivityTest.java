/*
 * Checks EditCardActivity, which splits a portal tab's cards into a shown list (rv_fav) and a
 * hidden list (rv_other) and saves the shown order at the server. The before method signs in,
 * opens the page through PageRouter for a result from a bare host activity, and waits for the
 * shown list to fill. serverCards() reads the saved cards back through SystemApiCall, so the
 * assertions check the server, not only the screen.
 */
package com.quaralia.app.view;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.quaralia.app.R;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the cards of a portal: shown cards are hidden or added back, and the order is saved at the server. */
public class EditCardActivityTest extends AppTestBase {
    private EditCardActivity page;

    @Before
    public void open() {
        logIn("zhangsan", "Zs@123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigating with a request code makes this a for-result start, so the intent is taken
        // from getNextStartedActivityForResult and not from nextStarted.
        PageRouter.getsInstance().build("/activity/editcard").withString(EditCardActivity.PORTAL_GUID, "portal-work-home")
                .withString(EditCardActivity.TAB_GUID, "tab-work").navigation(host, EditCardActivity.REQUEST_CODE);
        page = launch(shadowOf(host).getNextStartedActivityForResult().intent);
        // Waits until the last of the three server cards is shown in the fav list.
        until(() -> screen(page.findViewById(R.id.rv_fav)).contains("常用服务"));
    }

    /** Taps a card and lets the list animations end. */
    private void tap(int list, String card) {
        click(page.findViewById(list), card);
        // Idles the main looper one second so the list move animations end before the next tap or
        // screen read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The cards the portal now shows, in order, as the server has them. */
    private static List<String> serverCards() {
        List<String> names = new ArrayList<>();
        // blockingFirst waits for the first response. The order of cardlist is the order the
        // portal shows the cards in.
        for (JsonElement card : SystemApiCall.getCardByProtalGuid("portal-work-home", "tab-work").blockingFirst().custom.getAsJsonArray("cardlist")) {
            names.add(card.getAsJsonObject().get("cardname").getAsString());
        }
        return names;
    }

    @Test
    public void hiddenAndReaddedCardsAreSavedInTheirNewOrder() {
        assertEquals("[轮播图, 我的应用, 常用服务]", serverCards().toString());
        // Tapping a shown card moves it to the hidden list. Tapping a hidden card adds it back at
        // the end of the shown list, which is why the re-added card now comes last.
        tap(R.id.rv_fav, "轮播图");
        assertEquals("轮播图\n", screen(page.findViewById(R.id.rv_other)));
        tap(R.id.rv_fav, "我的应用");
        tap(R.id.rv_other, "我的应用");
        assertEquals("常用服务\n我的应用\n", screen(page.findViewById(R.id.rv_fav)));

        // The first right navigation button saves. The page then finishes with RESULT_OK, and the
        // server holds only the two shown cards in their new order.
        page.onNbRight(page.getNbViewHolder().nbRightTvs[0], 0);
        until(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("[常用服务, 我的应用]", serverCards().toString());
    }

    @Test
    public void leavingWithoutSavingKeepsTheCards() {
        tap(R.id.rv_fav, "轮播图");
        // The left navigation button leaves with RESULT_CANCELED and saves nothing, so the hidden
        // card is still at the server.
        page.onNbLeft(page.getNbViewHolder().nbLeftTv1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertTrue(serverCards().contains("轮播图"));
    }
}
