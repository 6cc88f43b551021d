package com.quaralia.ejs.h5applets.common;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The open applet pages (activities opened by Epth5Launcher) and the app's own ("main") pages.
 */
public class Epth5AppletsPageManager {
    private static final Set<String> CANNOT_SHOW_FLOAT = new HashSet<>();

    /**
     * Pages over which the float ball is not shown.
     */
    public static void addCannotShowFloatActivities(Class<?>... activities) {
        for (Class<?> c : activities) {
            CANNOT_SHOW_FLOAT.add(c.getName());
        }
    }

    static boolean canShowFloat(Activity activity) {
        return activity == null || !CANNOT_SHOW_FLOAT.contains(activity.getClass().getName());
    }

    /**
     * The applet id an activity shows, or null for a main page.
     */
    private static String appletOf(Activity activity) {
        Intent intent = activity.getIntent();
        Epth5UriBean uri = Epth5UriBean.parse(intent == null ? null : intent.getStringExtra(Epth5Launcher.EXTRA_URI));
        return uri == null ? null : uri.getAppid();
    }

    /**
     * The topmost page that is not an applet, or null.
     */
    public static Activity getMainStackTopActivity() {
        List<Activity> stack = EpointAppManager.getInstance().getStackActivityList();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (!activity.isFinishing() && appletOf(activity) == null) {
                return activity;
            }
        }
        return null;
    }

    public static void broughtMainToFront() {
        Activity top = getMainStackTopActivity();
        if (top != null) {
            top.startActivity(new Intent(top, top.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    public static void killAllApplets() {
        forceFinishEpth5(null);
    }

    /**
     * Closes the pages (and their tasks) of applet appid, or of every applet when appid is null.
     */
    public static void forceFinishEpth5(String appid) {
        for (Activity activity : new ArrayList<>(EpointAppManager.getInstance().getStackActivityList())) {
            String id = appletOf(activity);
            if (id != null && (appid == null || id.equals(appid))) {
                activity.finishAndRemoveTask();
            }
        }
    }

    public static void finishAllAndCloseFloat() {
        killAllApplets();
        AppletsFloatWindowManger.hide();
    }
}
