package com.quaralia.ui.baseactivity.control;

/**
 * Margins in px of the navigation bar and of the search bar.
 */
public class NbMarginBean {
    public int leftMargin;
    public int rightMargin;
    public int searchRootleftMargin;
    public int searchRootRightMargin;
    public int searchIconleftMargin;
    public int searchIconRightMargin;
    public int voiceIconLeftMargin;
    public int voiceIconRightMargin;
    public int searchCancleLeftMargin;
}
