/*
 * Sends attach and detach broadcasts for SD card, Bluetooth, headset and USB devices and checks
 * the reaction at each value of the static appPeripheralLevel. Level 0 is silent, 1 shows a toast,
 * 2 asks for confirmation, 3 keeps asking while the device stays attached, and 4 exits. Each test
 * first clears the handler's peripheral list and puts an app screen up. The configured level is
 * restored afterwards, since the tests overwrite a static field.
 */
package com.quaralia.app.receiver.peripheral;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.widget.TextView;

import com.quaralia.test.PluginsTestBase;
import com.quaralia.workarea.suqian.acty.SyddPrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Peripherals attached while the app runs (the peripheral receiver it registers at the start gets the system's
 * broadcasts), and the reaction of each app_peripheral_level.
 */
public class PeripheralHandlerActionTest extends PluginsTestBase {
    /**
     * Headset plug broadcasts: state 1 means plugged in and state 0 means unplugged.
     */
    private static final Intent HEADSET_IN = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
    private static final Intent HEADSET_OUT = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
    /**
     * JUnit makes a new instance for each test, so this holds the level as configured before that
     * test changed it.
     */
    private final int configured = PeripheralHandlerAction.appPeripheralLevel;
    private Application app;

    @Before
    public void appOnScreen() {
        started();
        app = RuntimeEnvironment.getApplication();
        // Clearing the shared list keeps devices left attached by another test from changing
        // counts or dialogs here.
        PeripheralHandlerAction.INSTANCE.getPeripheralList().clear();
        Robolectric.buildActivity(SyddPrivacyActivity.class).setup();
    }

    @After
    public void configuredLevel() {
        PeripheralHandlerAction.appPeripheralLevel = configured;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver and posts its toast or dialog before the caller
        // checks anything.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so it is reported as null to tell "closed" from
        // "still showing".
        return d != null && d.isShowing() ? d : null;
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eachAttachedDeviceIsToldAtTheConfiguredLevel() {
        assertEquals(1, PeripheralHandlerAction.appPeripheralLevel);
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard1")));
        assertEquals("检测到外部设备接入：SD卡", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice bt = ShadowBluetoothDevice.newInstance("00:11:22:33:AA:BB");
        shadowOf(bt).setName("车载蓝牙");
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, bt));
        assertEquals("检测到外部设备接入：车载蓝牙", ShadowToast.getTextOfLatestToast());

        broadcast(HEADSET_IN);
        assertEquals("检测到外部设备接入：耳机", ShadowToast.getTextOfLatestToast());

        UsbDevice usb = ReflectionHelpers.callConstructor(UsbDevice.class);
        ReflectionHelpers.setField(usb, "mName", "/dev/bus/usb/001/002");
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        assertEquals("检测到外部设备接入：USB设备", ShadowToast.getTextOfLatestToast());
        // Four different devices were attached, one toast each.
        assertEquals(4, ShadowToast.shownToastCount());

        broadcast(HEADSET_OUT);
        broadcast(HEADSET_IN);
        // The unplug-and-replug pair adds exactly one toast, taking the count from 4 to 5.
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void silentConfirmAndForcedLevels() {
        PeripheralHandlerAction.appPeripheralLevel = 0;
        broadcast(HEADSET_IN);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        // Each level is tested from a detached headset, so the next plug is a fresh attach.
        broadcast(HEADSET_OUT);

        PeripheralHandlerAction.appPeripheralLevel = 2;
        broadcast(HEADSET_IN);
        AlertDialog confirm = dialog();
        assertEquals("检测到外部设备接入：耳机", message(confirm));
        assertEquals("退出应用", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog());
        broadcast(HEADSET_OUT);

        PeripheralHandlerAction.appPeripheralLevel = 3;
        broadcast(HEADSET_IN);
        AlertDialog forced = dialog();
        assertEquals("检测到外部设备接入：耳机，请移除后继续使用", message(forced));
        // At level 3, confirming while the headset is still in opens a new dialog rather than
        // leaving the old one up.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = dialog();
        assertTrue("still attached: asked again", again != null && again != forced);
        // Once the headset is out, confirming the pending dialog closes it for good.
        broadcast(HEADSET_OUT);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog());
    }

    @Test
    public void confirmingASecondDeviceAsksAboutTheFirstOneNext() {
        PeripheralHandlerAction.appPeripheralLevel = 2;
        broadcast(HEADSET_IN);
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard1")));
        // With two devices pending, the later one (the SD card) is asked about first; confirming
        // it brings up the earlier headset dialog.
        AlertDialog second = dialog();
        assertEquals("检测到外部设备接入：SD卡", message(second));
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("检测到外部设备接入：耳机", message(dialog()));
    }

    @Test
    @SuppressWarnings("removal")
    public void exitLevelEndsTheApp() {
        PeripheralHandlerAction.appPeripheralLevel = 4;
        SecurityManager before = System.getSecurityManager();
        // The replaced manager allows every permission check but turns System.exit into a
        // SecurityException carrying the status. This way level 4 ends the test instead of the
        // test process.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            broadcast(HEADSET_IN);
        } catch (RuntimeException e) {
            // The exception may reach the test wrapped by the broadcast dispatch, so the whole
            // cause chain is searched for "exit 0".
            for (Throwable t = e; t != null; t = t.getCause()) exited |= "exit 0".equals(t.getMessage());
        } finally {
            // The previous security manager is put back even if the broadcast did not throw.
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        // The exit level shows no toast before ending.
        assertFalse(ShadowToast.shownToastCount() > 0);
    }
}
