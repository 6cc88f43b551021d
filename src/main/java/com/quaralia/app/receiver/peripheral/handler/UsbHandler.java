/*
 * Turns USB attach and detach broadcasts into type 3 beans keyed by UsbDevice.getDeviceName(). The
 * attach action becomes the active flag, so attach and detach of one device give equal beans.
 */
package com.quaralia.app.receiver.peripheral.handler;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * USB 设备接入 / 移除，以设备名为标识
 */
public class UsbHandler implements IPeripheralHandler {
    @Override
    public PeripheralBean parsePeripheral(Context context, Intent intent) {
        String action = intent.getAction();
        boolean attached = UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action);
        if (!attached && !UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            return null;
        }
        // Without a device extra the broadcast is ignored like an unrelated one.
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null) {
            return null;
        }
        // The product name may be null or empty; then the generic USB label is used, while the
        // sign still tells devices apart.
        String name = device.getProductName();
        return new PeripheralBean(3, device.getDeviceName(),
                TextUtils.isEmpty(name) ? context.getString(R.string.appc_peripheral_usb) : name, attached);
    }
}
