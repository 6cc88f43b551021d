/*
 * One about-menu entry. The fixed id tells actions apart; the title and icon may be changed by
 * show listeners before the menu appears; the selected flag is kept alongside.
 */
package com.quaralia.ejs.h5applets.bean;

/**
 * An entry of an applet's "about" menu.
 */
public class AboutActionBean {
    private final int id;
    private String title;
    /**
     * Zero when the entry has no icon, as with every default action except add-to-common.
     */
    private int iconResid;
    private boolean selected;

    public AboutActionBean(int id, String title, int iconResid) {
        this.id = id;
        this.title = title;
        this.iconResid = iconResid;
    }

    public int getId() {
        return id;
    }

    public String getShowTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResid() {
        return iconResid;
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
