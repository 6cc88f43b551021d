/*
 * Tells the device maker from Build.MANUFACTURER, compared ignoring case; Honor devices count as
 * Huawei.
 */
package com.quaralia.core.util.device;

import android.os.Build;

public class RomUtils {
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
