/*
 * Collects device and display facts: a persisted installation id, device details as JSON, the
 * network type, the local IPv4 address, screen sizes, system bar heights, and keyboard and tablet
 * helpers. getDeviceId stores its first answer in LocalKVUtil under one key. Later calls,
 * including those from getDeviceDetailInfo, therefore return the same id until that key is
 * deleted. Bar heights are looked up by name in the framework's dimen resources and are 0 when the
 * name is unknown.
 */
package com.quaralia.core.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonObject;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

public class DeviceUtil {
    /**
     * This is the config-store key of the saved id; changing it makes every install compute its id
     * again.
     */
    private static final String DEVICE_ID_KEY = "frm_device_id";

    /**
     * A stable id for this installation: the Android id, or a random UUID when there is none,
     * kept in the config store on first use.
     */
    public static String getDeviceId(Context context) {
        // A missing key reads as "", so the empty check covers first use.
        String id = LocalKVUtil.INSTANCE.getConfigValue(DEVICE_ID_KEY);
        if (TextUtils.isEmpty(id)) {
            // The Android id is read only when no id has been stored yet.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // With the dashes removed, the random UUID becomes 32 hexadecimal characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // Storing the id lets the random fallback survive restarts. It is generated again only
            // if the stored value is cleared.
            LocalKVUtil.INSTANCE.setConfigValue(DEVICE_ID_KEY, id);
        }
        return id;
    }

    /** The device as JSON: deviceid, devicemodel, devicename, manufacturer, systemversion, systemname. */
    public static String getDeviceDetailInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("deviceid", getDeviceId(EpointUtil.getApplication()));
        info.addProperty("devicemodel", Build.MODEL);
        info.addProperty("devicename", Build.DEVICE);
        info.addProperty("manufacturer", Build.MANUFACTURER);
        info.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        // The systemname field reports "HarmonyOS" or "Android" according to OsUtil's reflective
        // check.
        info.addProperty("systemname", OsUtil.isHarmonyOS() ? "HarmonyOS" : "Android");
        return info.toString();
    }

    public static String getAppVersionName(Context context) {
        return RuntimeUtil.getVersionName(context);
    }

    /** -1 without a connected network, else the ConnectivityManager type (0 mobile, 1 wifi ...). */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** The first non-loopback IPv4 address, or "". */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order, so when there are
            // several IPv4 addresses the first one listed wins. Failures during the scan give "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, as is the whole loopback range.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException ignored) {
        }
        return "";
    }

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display height apps can use (without the system bars). */
    public static int getAllShow(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Returns 0 when the framework has no dimen of this name.
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return systemDimen(activity, "navigation_bar_height");
    }

    public static void hideInputKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isTablet(Context context) {
        // The screenLayout size bits are ordered constants, so large and xlarge screens count as
        // tablets while small and normal screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static int systemDimen(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and that case gives 0 instead of reaching
        // getDimensionPixelSize with an invalid id.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
