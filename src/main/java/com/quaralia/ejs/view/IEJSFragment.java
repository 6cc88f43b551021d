package com.quaralia.ejs.view;

import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.card.ICardView;

/**
 * The page a JS call comes from.
 */
public interface IEJSFragment {

    IPageControl getPageControl();

    /**
     * The web card holding the page, or null when the page is not in a card.
     */
    ICardView getCardView();
}
