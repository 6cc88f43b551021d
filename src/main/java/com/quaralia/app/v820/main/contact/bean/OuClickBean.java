/*
 * Describes one level of a department path, with its name, guid, dimension and whether it can be
 * clicked. It implements Parcelable so a path can be passed through a Bundle or Intent.
 */
package com.quaralia.app.v820.main.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 部门导航路径中的一级
 */
public class OuClickBean implements Parcelable {
    private String ouName;
    private String ouGuid;
    private String dimensionguid;
    private boolean enableClick;

    public OuClickBean() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    protected OuClickBean(Parcel in) {
        ouName = in.readString();
        ouGuid = in.readString();
        dimensionguid = in.readString();
        // enableClick travels as a byte, 1 for true and 0 for false.
        enableClick = in.readByte() != 0;
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<OuClickBean> CREATOR = new Creator<OuClickBean>() {
        @Override
        public OuClickBean createFromParcel(Parcel in) {
            return new OuClickBean(in);
        }

        @Override
        public OuClickBean[] newArray(int size) {
            return new OuClickBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ouName);
        dest.writeString(ouGuid);
        dest.writeString(dimensionguid);
        dest.writeByte((byte) (enableClick ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOuName() {
        return ouName;
    }

    public void setOuName(String ouName) {
        this.ouName = ouName;
    }

    public String getOuGuid() {
        return ouGuid;
    }

    public void setOuGuid(String ouGuid) {
        this.ouGuid = ouGuid;
    }

    public String getDimensionguid() {
        return dimensionguid;
    }

    public void setDimensionguid(String dimensionguid) {
        this.dimensionguid = dimensionguid;
    }

    public boolean isEnableClick() {
        return enableClick;
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }
}
