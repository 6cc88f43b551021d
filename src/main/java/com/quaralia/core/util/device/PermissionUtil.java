/*
 * Checks and requests runtime permissions, either by name or by type index, and opens the app's
 * page in system settings. checkPermissionAllGrantedForType indexes TYPES, so 0 (location) and 1
 * (camera) are the valid types. The request codes are for callers to pass to
 * startRequestPermissions and to match in the activity's result callback.
 */
package com.quaralia.core.util.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtil {
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final int REQUESTCODE_PERMISSION_CAMERA = 1001;
    public static final int REQUESTCODE_PERMISSION_LOCATION = 1002;
    /** Permission groups by type: 0 location, 1 camera. */
    private static final String[][] TYPES = {
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_CAMERA};

    /**
     * Returns true only if every permission is granted; an empty array gives true.
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            // The first permission that is not granted ends the check.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissionAllGrantedForType(Context context, int type) {
        // A type outside 0 and 1 throws ArrayIndexOutOfBoundsException.
        return checkPermissionAllGranted(context, TYPES[type]);
    }

    /** Asks for the permissions when the context is an activity; the result arrives there. */
    public static void startRequestPermissions(Context context, String[] permissions, int requestCode) {
        // A context that is not an activity makes no request and gets no callback.
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(permissions, requestCode);
        }
    }

    /** Opens this app's page in the system settings. */
    public static void goAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
