/*
 * A web card with a footer button that switches the card body between a default and a maximum
 * height, changing the button's label to match.
 */
package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;

import com.quaralia.app.R;

/**
 * A web card that the button in its footer folds (default height) and unfolds (max height).
 */
public class ExpandableWebCardView extends WebCardView {
    private final int defaultHeightPx;
    private final int maxHeightPx;
    /**
     * Starts false, so the first click unfolds to maxHeightPx. The constructor does not set the
     * content height itself; it comes from the content added later.
     */
    private boolean expanded;

    public ExpandableWebCardView(Context context, int defaultHeightPx, int maxHeightPx) {
        super(context);
        this.defaultHeightPx = defaultHeightPx;
        this.maxHeightPx = maxHeightPx;
        getFooterViewHolder().setVisibility(View.VISIBLE);
        getFooterViewHolder().qbtnRight2.setVisibility(View.VISIBLE);
        getFooterViewHolder().qbtnRight2.setText(R.string.ejs_card_expand);
        getFooterViewHolder().qbtnRight2.setOnClickListener(v -> setExpanded(!expanded));
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setCardContentHeight(expanded ? maxHeightPx : defaultHeightPx);
        getFooterViewHolder().qbtnRight2.setText(expanded ? R.string.ejs_card_collapse : R.string.ejs_card_expand);
    }
}
