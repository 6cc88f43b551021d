/*
 * Keeps one process-wide receiver registered on the application context and passes each peripheral
 * broadcast on to the listeners in RECEIVER_ACTIONS. register and unregister are synchronized on
 * the class and share the registered field, so the instance that gets registered is also the one
 * that gets removed. Callers add or remove listeners directly on the public list.
 */
package com.quaralia.core.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for peripherals being attached or removed (SD card, Bluetooth, headset, USB) and passes
 * each broadcast to every action in RECEIVER_ACTIONS.
 */
public class PeripheralBroadcastReceiver extends BroadcastReceiver {
    public static final List<FrmBroadcastReceiver.ReceiverAction> RECEIVER_ACTIONS = new ArrayList<>();
    private static PeripheralBroadcastReceiver registered;

    /** Registers the receiver once; later calls do nothing until unregister. */
    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        registered = new PeripheralBroadcastReceiver();
        Context app = context.getApplicationContext();
        // Two filters are needed because the media intents carry a file: data URI. A filter with a
        // data scheme would not match the Bluetooth, headset and USB intents, which carry no data.
        app.registerReceiver(registered, filter(null, BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED,
                Intent.ACTION_HEADSET_PLUG, UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_DETACHED));
        app.registerReceiver(registered, filter("file", Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_UNMOUNTED,
                Intent.ACTION_MEDIA_REMOVED, Intent.ACTION_MEDIA_BAD_REMOVAL, Intent.ACTION_MEDIA_EJECT));
    }

    public static synchronized void unregister(Context context) {
        if (registered != null) {
            // Uses the application context, the same one register used.
            context.getApplicationContext().unregisterReceiver(registered);
            registered = null;
        }
    }

    private static IntentFilter filter(String scheme, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Loops over a copy, so a listener can add or remove listeners while it is being called
        // without a ConcurrentModificationException.
        for (FrmBroadcastReceiver.ReceiverAction action : new ArrayList<>(RECEIVER_ACTIONS)) {
            action.onReceive(context, intent);
        }
    }
}
