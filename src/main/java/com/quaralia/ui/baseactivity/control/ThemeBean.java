package com.quaralia.ui.baseactivity.control;

/**
 * Navigation bar theme. The colour and image fields are resource ids; 0 keeps the bar's own look.
 */
public class ThemeBean {
    public String themeId;
    public int topbarBackground;
    public int topbarBackImage;
    public int topbarButtonTextColor;
    public int topbarTitleTextColor;
    public NbMarginBean nbMarginBean;
}
