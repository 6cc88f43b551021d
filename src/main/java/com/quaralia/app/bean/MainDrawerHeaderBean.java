/*
 * Holds the title and fold/unfold icons of a drawer section header and implements
 * QMUISection.Model so a diffing section adapter can compare headers. cloneForDiff copies all
 * three fields into a new instance. isSameItem keys identity on the title alone, and isSameContent
 * also compares both icons with Objects.equals.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;
import java.util.Objects;

/**
 * 抽屉门户分组的头部；折叠/展开图标为空时使用默认箭头
 */
public class MainDrawerHeaderBean implements QMUISection.Model<MainDrawerHeaderBean>, Serializable {

    /**
     * Starts empty, not null. TextUtils.equals treats null and empty as different, so a header
     * whose title is set to null won't match this default.
     */
    protected String title = "";
    protected Object foldIcon;
    protected Object unfoldIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getFoldIcon() {
        return foldIcon;
    }

    public Object getUnfoldIcon() {
        return unfoldIcon;
    }

    @Override
    public MainDrawerHeaderBean cloneForDiff() {
        MainDrawerHeaderBean bean = new MainDrawerHeaderBean();
        bean.title = title;
        bean.foldIcon = foldIcon;
        bean.unfoldIcon = unfoldIcon;
        return bean;
    }

    @Override
    public boolean isSameItem(MainDrawerHeaderBean other) {
        return other != null && TextUtils.equals(title, other.title);
    }

    @Override
    public boolean isSameContent(MainDrawerHeaderBean other) {
        return isSameItem(other) && Objects.equals(foldIcon, other.foldIcon) && Objects.equals(unfoldIcon, other.unfoldIcon);
    }
}
