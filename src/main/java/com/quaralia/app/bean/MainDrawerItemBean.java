/*
 * Holds one drawer entry: a title, left and right icons, a selected flag, a portal guid and a
 * random per-instance uuid. The three QMUISection.Model methods let a section list diff entries.
 * isSameItem matches rows by uuid. isSameContent also compares the icons, title and selection.
 * cloneForDiff snapshots those same fields, so later edits to the live bean can be compared
 * against the snapshot.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;
import java.util.UUID;

public class MainDrawerItemBean implements QMUISection.Model<MainDrawerItemBean>, Serializable {

    //uuid
    protected String uuid = "";

    //标题
    protected String title = "";

    /**
     * Neither cloneForDiff nor isSameContent reads this field, so changing only the left icon url
     * does not count as a content change.
     */
    protected String leftIconUrl;
    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public void setLeftIconUrl(String leftIconUrl) {
        this.leftIconUrl = leftIconUrl;
    }

    //图标
    protected Object icon = R.drawable.ic_subdirectory_arrow_right_grey_24dp;

    //右边图标
    protected Object rightIcon = R.mipmap.img_btn_selected;

    //是否选中
    protected boolean selected = false;

    /**
     * Every new bean gets a fresh random UUID, so two beans built separately are never the same
     * item unless the uuid is copied over.
     */
    public MainDrawerItemBean() {
        this.uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public void setRightIcon(Object rightIcon) {
        this.rightIcon = rightIcon;
    }

    public Object getRightIcon() {
        return rightIcon;
    }

    public boolean isSelected() {
        return this.selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected String portalguid = "";

    public String getPortalguid() {
        return portalguid;
    }

    public void setPortalguid(String portalguid) {
        this.portalguid = portalguid;
    }

    @Override
    public MainDrawerItemBean cloneForDiff() {

        // The new bean first draws its own UUID, and the uuid assignment below replaces it so the
        // copy is the same item as this one.
        MainDrawerItemBean itemBean = new MainDrawerItemBean();
        itemBean.icon = this.icon;
        itemBean.title = this.title;
        itemBean.uuid = this.uuid;
        itemBean.rightIcon = this.rightIcon;
        itemBean.selected = this.selected;
        return itemBean;
    }

    @Override
    public boolean isSameItem(MainDrawerItemBean other) {
        if (other == null) {
            return false;
        }
        return TextUtils.equals(uuid, other.uuid);
    }

    @Override
    public boolean isSameContent(MainDrawerItemBean other) {
        // A null other, or one with a different uuid, returns here, so the field reads below never
        // run against a null other.
        if (!isSameItem(other)) {
            return false;
        }

        boolean same = true;
        // With the default resource ids the icons are boxed Integers, so equals compares the id
        // values rather than object identity.
        if (icon != null) {
            same = icon.equals(other.icon);
        }
        if (rightIcon != null) {
            same = same && rightIcon.equals(other.rightIcon);
        }
        // Example: two beans with the same uuid and icons but the titles "Inbox" and "Mail" give
        // false here, so the row counts as changed.
        return same && TextUtils.equals(title, other.title) && selected == other.selected;
    }

    @NonNull
    @Override
    public String toString() {
        return "MainDrawerItemBean{" + "uuid='" + uuid + '\'' + ", title='" + title + '\'' + ", icon=" + icon + ", rightIcon=" + rightIcon + ", selected=" + selected + '}';
    }
}
