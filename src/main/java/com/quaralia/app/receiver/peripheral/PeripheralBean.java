/*
 * Holds one peripheral event. Equality and hashing use only type and sign, so a set or map finds
 * an earlier bean for the same device whatever its name, active or tiped values are.
 */
package com.quaralia.app.receiver.peripheral;

import android.text.TextUtils;

import java.util.Objects;

/**
 * 外设：type 0 SD卡、1 蓝牙、2 耳机、3 USB；sign 为设备标识，相同 type 与 sign 视为同一外设
 */
public class PeripheralBean {
    public int type;
    public String sign;
    public String name;
    /**
     * true 接入，false 移除
     */
    public boolean active;
    /**
     * 是否已提示过用户
     */
    public boolean tiped;

    public PeripheralBean(int type, String sign, String name, boolean active) {
        this.type = type;
        this.sign = sign;
        this.name = name;
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null signs as equal, so same-type beans with null signs
        // match.
        return o instanceof PeripheralBean && type == ((PeripheralBean) o).type && TextUtils.equals(sign, ((PeripheralBean) o).sign);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, sign);
    }
}
