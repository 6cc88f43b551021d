// Stand-in for com.lahm.library.EasyProtectorLib: emulator, root and Xposed checks made from what the device reports
// (build properties and sensors, su binaries and build tags, Xposed classes and the call stack).
package com.lahm.library;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;
import java.util.Locale;

public final class EasyProtectorLib {
    public interface EmulatorCheckCallback {
        void findEmulator(String emulatorInfo);
    }

    private static final String[] EMULATOR_MARKS = {"generic", "goldfish", "ranchu", "vbox", "sdk_gphone",
            "google_sdk", "emulator", "genymotion", "nox"};
    private static final String[] SU_DIRS = {"/sbin/", "/system/bin/", "/system/xbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
    private static final String[] XPOSED_CLASSES = {"de.robv.android.xposed.XposedBridge",
            "de.robv.android.xposed.XposedHelpers"};

    /** Two or more signs (emulator marks in the build properties, no light sensor) mean an emulator. */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String info = String.join("|", Build.FINGERPRINT, Build.MODEL, Build.PRODUCT, Build.HARDWARE, Build.BOARD, Build.MANUFACTURER);
        int suspects = 0;
        for (String mark : EMULATOR_MARKS) {
            if (info.toLowerCase(Locale.ROOT).contains(mark)) {
                suspects++;
            }
        }
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensors == null || sensors.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            suspects++;
        }
        if (callback != null) {
            callback.findEmulator(info + "|suspects=" + suspects);
        }
        return suspects >= 2;
    }

    public static boolean checkIsRoot() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsXposedExist() {
        for (String name : XPOSED_CLASSES) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (e.getClassName().startsWith("de.robv.android.xposed.")) {
                return true;
            }
        }
        return false;
    }
}
