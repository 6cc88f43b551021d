/*
 * Serializable holder for one settings row's text, tip, tag and icon resource; icon stays -1
 * unless the two-argument constructor sets it.
 */
package com.quaralia.workarea.bean;

import java.io.Serializable;

public class SQ_SettingItemBean implements Serializable {
    public String text = "";
    public String tip = "";
    public String tag = "";
    public int icon = -1;

    public SQ_SettingItemBean() {
    }

    public SQ_SettingItemBean(String text) {
        this.text = text;
    }

    public SQ_SettingItemBean(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }
}
