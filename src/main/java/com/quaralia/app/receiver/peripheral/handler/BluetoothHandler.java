/*
 * Turns ACL connect and disconnect broadcasts into type 1 beans keyed by the device's hardware
 * address. The connect action sets active, so a disconnect yields an equal bean with active false.
 */
package com.quaralia.app.receiver.peripheral.handler;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * 蓝牙设备连接 / 断开，以设备地址为标识
 */
public class BluetoothHandler implements IPeripheralHandler {
    @Override
    public PeripheralBean parsePeripheral(Context context, Intent intent) {
        String action = intent.getAction();
        boolean connected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action);
        if (!connected && !BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            return null;
        }
        // A matching action without a device extra returns null, the same as an unrelated
        // broadcast.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return null;
        }
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // Android 12+ 未授予 BLUETOOTH_CONNECT 时无法读取名称
        }
        // An empty or unreadable name falls back to the generic Bluetooth label rather than null.
        return new PeripheralBean(1, device.getAddress(),
                TextUtils.isEmpty(name) ? context.getString(R.string.appc_peripheral_bluetooth) : name, connected);
    }
}
