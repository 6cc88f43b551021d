package com.quaralia.ui.widget.card;

/**
 * A card on the home page. A web page shown inside a card reaches its card through this type.
 */
public interface ICardView {
    void setCardContentHeight(int height);
}
