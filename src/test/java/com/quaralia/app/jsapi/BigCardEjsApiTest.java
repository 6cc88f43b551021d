/*
 * Checks the "basicCard" JS module from a web card placed on the home screen. The test waits for
 * the card's own EJS page, calls showBigCardEntrance twice to see that the footer entrance is
 * shown once and recoloured, then calls setCardHeight, then opens the big card to read the title
 * set through setBigCardTitle.
 */
package com.quaralia.app.jsapi;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.test.PluginsTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * "basicCard" from the page of a web card on the home screen (MainActivity, which holds the big card). In
 * this flavour no tab shows web cards (/fragment/mainmodule routes to SQ_MainFragment), so the card is put on
 * the home screen the way MainModuleFragment.getWebCard does: a WebCardView with addEJSContent.
 */
public class BigCardEjsApiTest extends PluginsTestBase {

    @Test
    public void webCardPageSetsEntranceHeightAndTitleOfTheBigCard() throws Exception {
        login("zhangsan", "Zs@123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebCardView card = new WebCardView(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(card);
        EJSBean bean = new EJSBean();
        bean.pageUrl = config("ejs_mainurl");
        card.addEJSContent(main.getSupportFragmentManager(), bean, 300);
        // A one-element array lets the lambda below store the fragment it finds, since a lambda
        // may only capture effectively final locals.
        EJSFragment[] page = new EJSFragment[1];
        until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Comparing getCardView() with this card picks the page hosted by this WebCardView
                // out of any other fragments the main activity holds.
                if (f instanceof EJSFragment && ((EJSFragment) f).getCardView() == card) page[0] = (EJSFragment) f;
            }
            // The wait also requires a non-null web view, so the JS calls below are not made
            // before the page has one.
            return page[0] != null && page[0].getEjsWebView() != null;
        });

        assertEquals(1, callJs(page[0], "basicCard", "showBigCardEntrance", "{\"bgColor\":\"#FF0000\"}").getInt("code"));
        View entrance = card.findViewById(R.id.fl_big_card_entrance_container);
        assertEquals(View.VISIBLE, card.getFooterViewHolder().rlRoot.getVisibility());
        assertEquals(0xFFFF0000, ((ColorDrawable) entrance.getBackground()).getColor());
        assertEquals(1, callJs(page[0], "basicCard", "showBigCardEntrance", "{\"bgColor\":\"#00FF00\"}").getInt("code"));
        ViewGroup root = card.getFooterViewHolder().rlRoot;
        int entrances = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.fl_big_card_entrance_container) entrances++;
        }
        assertEquals(1, entrances);
        assertEquals(0xFF00FF00, ((ColorDrawable) entrance.getBackground()).getColor());

        assertEquals(1, callJs(page[0], "basicCard", "setCardHeight", "{\"height\":100}").getInt("code"));
        int footer = card.getFooterViewHolder().rlRoot.getHeight();
        // The height is given in dp and converted with the screen density, then the footer height
        // is added. For example, at density 2.0 and a footer of 40 px, the card's second child
        // must be 200 + 40 = 240 px high.
        assertEquals(Math.round(100 * main.getResources().getDisplayMetrics().density) + footer, card.getChildAt(1).getLayoutParams().height);

        callJsNoWait(page[0], "basicCard", "setBigCardTitle", "{\"text\":\"待办大卡\"}");
        entrance.performClick();
        BigCardView big = main.getBcv();
        assertTrue(big.getShowing());
        assertEquals("待办大卡", ((TextView) big.findViewById(R.id.appw_tv_big_card_title)).getText().toString());
        // The big card is already showing at this point, so this call must update the visible
        // title at once.
        callJsNoWait(page[0], "basicCard", "setBigCardTitle", "{\"text\":\"今日待办\"}");
        assertEquals("今日待办", ((TextView) big.findViewById(R.id.appw_tv_big_card_title)).getText().toString());
    }
}
