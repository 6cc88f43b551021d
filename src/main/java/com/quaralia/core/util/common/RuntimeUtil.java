/*
 * Wraps small system calls for the app's own package: notifications, the clipboard, the version
 * name and the launcher intent. The launcher intent from PackageManager feeds both getInitAcitivy
 * and openApp. getInitAcitivy gives the class name that EpointAppManager compares with each
 * created activity; openApp restarts the app on a cleared task.
 */
package com.quaralia.core.util.common;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quaralia.core.util.EpointUtil;

public class RuntimeUtil {

    public static void cancelAllNotify(Context context) {
        // A null context falls back to the injected Application, which throws if EpointUtil.inject
        // has not run.
        Context c = context == null ? EpointUtil.getApplication() : context;
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static void clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip gets a null label; only the plain text is set.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** The launcher intent of this package, or null when it declares no launcher activity. */
    public static Intent getLaunchAppIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** The class name of the launcher (init) activity, or "" when there is none. */
    public static String getInitAcitivy(Context context) {
        Intent intent = getLaunchAppIntent(context);
        // A missing launch intent and an intent without a component both end in "".
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? "" : component.getClassName();
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 means only the basic package info, which holds versionName, is requested.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not found gives "" instead of passing the checked exception to
            // callers.
            return "";
        }
    }

    /** Starts the app again from its launcher activity, on a fresh task. */
    public static void openApp(Context context) {
        Intent intent = getLaunchAppIntent(context);
        if (intent != null) {
            // CLEAR_TASK takes effect only together with NEW_TASK. It removes the task's existing
            // activities, so the launcher activity starts as the only page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
