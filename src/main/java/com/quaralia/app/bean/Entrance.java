/*
 * Each has*Entrance check pairs one entrance type with its address. It is true only when
 * getEntranceType equals that type's code and the matching address is non-empty, so at most one of
 * the three checks is true for a given object.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

/**
 * 全平台入口：类型 0 原生、1 H5、2 小程序
 */
public interface Entrance {
    String getGuid();

    String getEntranceType();

    String getH5Entrance();

    String getAndroidEntrance();

    String getEPH5Entrance();

    default boolean hasAndroidEntrance() {
        return TextUtils.equals("0", getEntranceType()) && !TextUtils.isEmpty(getAndroidEntrance());
    }

    default boolean hasH5Entrance() {
        return TextUtils.equals("1", getEntranceType()) && !TextUtils.isEmpty(getH5Entrance());
    }

    default boolean hasEPH5Entrance() {
        return TextUtils.equals("2", getEntranceType()) && !TextUtils.isEmpty(getEPH5Entrance());
    }
}
