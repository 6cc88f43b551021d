/*
 * Holds one WebCardView at a time and saves its parent, index, layout params and body height so
 * hide() can put it back. show() first calls hide(), so any earlier card goes home. It then
 * detaches the new card, adds it to flContent at full size, stretches its body and takes the title
 * from the header's qbtnLeft2 text. getShowing is true while a card is moved here, and destroy
 * only hides.
 */
package com.quaralia.app.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ejs.view.cardview.WebCardView;

/**
 * Full-screen layer over the home page that shows a web card enlarged: show() moves the card (with
 * its page) into this layer, hide() puts it back where it was.
 */
public class BigCardView extends FrameLayout {
    private final TextView tvTitle;
    private final FrameLayout flContent;
    private WebCardView card;
    private ViewGroup cardParent;
    private int cardIndex;
    private ViewGroup.LayoutParams cardParams;
    private int cardContentHeight;

    public BigCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.appw_big_card, this, true);
        tvTitle = findViewById(R.id.appw_tv_big_card_title);
        flContent = findViewById(R.id.appw_fl_big_card_content);
        findViewById(R.id.appw_iv_big_card_close).setOnClickListener(v -> hide());
        // Being clickable, the layer takes touches so they do not reach the home page below it.
        setClickable(true);
        setVisibility(GONE);
    }

    public boolean getShowing() {
        return card != null;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void show(WebCardView webCardView) {
        hide();
        card = webCardView;
        cardParent = (ViewGroup) webCardView.getParent();
        cardParams = webCardView.getLayoutParams();
        // The body is the card's second child (header, body, footer).
        cardContentHeight = webCardView.getChildAt(1).getLayoutParams().height;
        // A card without a parent is still shown, but hide() then only removes it and reattaches
        // it nowhere.
        if (cardParent != null) {
            cardIndex = cardParent.indexOfChild(webCardView);
            cardParent.removeView(webCardView);
        }
        flContent.addView(webCardView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webCardView.setCardContentHeight(LayoutParams.MATCH_PARENT);
        tvTitle.setText(webCardView.getHeaderViewHolder().qbtnLeft2.getText());
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        if (card == null) {
            return;
        }
        flContent.removeView(card);
        // Restores the saved body height before the card goes back to its place.
        card.setCardContentHeight(cardContentHeight);
        if (cardParent != null) {
            // The index is clamped in case the parent has lost children since. For example, a
            // saved index of 5 with 3 children left appends the card at 3.
            cardParent.addView(card, Math.min(cardIndex, cardParent.getChildCount()), cardParams);
        }
        card = null;
        cardParent = null;
        setVisibility(GONE);
    }

    public void destroy() {
        hide();
    }
}
