/*
 * Implementations check the intent action themselves, and may also return null when a needed extra
 * is missing.
 */
package com.quaralia.app.receiver.peripheral.handler;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * 把外设广播解析为 PeripheralBean；不是本类外设的广播返回 null
 */
public interface IPeripheralHandler {
    PeripheralBean parsePeripheral(Context context, Intent intent);
}
