/*
 * Maps headset plug broadcasts to one type 2 bean with the fixed sign "headset", so all events
 * share one identity.
 */
package com.quaralia.app.receiver.peripheral.handler;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * 有线耳机插入（state 1）/ 拔出
 */
public class HeadsetPlugHandler implements IPeripheralHandler {
    @Override
    public PeripheralBean parsePeripheral(Context context, Intent intent) {
        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return null;
        }
        // A missing state extra reads as 0; only exactly 1 counts as plugged in.
        return new PeripheralBean(2, "headset", context.getString(R.string.appc_peripheral_headset),
                intent.getIntExtra("state", 0) == 1);
    }
}
