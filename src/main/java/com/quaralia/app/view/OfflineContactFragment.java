package com.quaralia.app.view;

/**
 * The organisation as last read online (kept by ContactFragment); people open as offline cards.
 */
public class OfflineContactFragment extends ContactFragment {

    @Override
    protected boolean isOffline() {
        return true;
    }
}
