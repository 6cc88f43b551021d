/*
 * Keeps the list of floating applets in memory and in key-value storage, and draws a round overlay
 * ball while the list is non-empty, showing is enabled, overlay drawing is permitted and the
 * foreground page allows it. show() enables display and registers a resume callback once per
 * process, so every resumed activity re-runs refresh; hide() disables it and removes the ball.
 * Adding and cancelling entries persist the list immediately. The last entry supplies both the
 * ball's letter and what a click opens. readSaveBeans restores the stored list.
 */
package com.quaralia.ejs.h5applets.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ejs.h5applets.bean.FloatBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The float ball: an overlay window, shown while applets are kept floating (at most MAX_COUNT),
 * showing the first letter of the last one; a click reopens it. Not shown over the pages named by
 * Epth5AppletsPageManager.addCannotShowFloatActivities, nor without the overlay permission.
 */
public class AppletsFloatWindowManger {
    /**
     * Checked after the same appid has been removed, so an applet that is already floating can be
     * re-added even at the limit.
     */
    public static final int MAX_COUNT = 5;
    private static final String KEY = "epth5_float_beans";
    /**
     * Order matters: the last element is the most recent one, read by the ball's letter and by its
     * click.
     */
    private static final List<FloatBean> BEANS = new ArrayList<>();
    /**
     * Set by show and cleared by hide; while false, refresh detaches the ball.
     */
    private static boolean enabled;
    /**
     * Guards the lifecycle registration, so repeated show calls add only one callback.
     */
    private static boolean watching;
    /**
     * Non-null while the overlay view is added to the window manager; isWindowShowing reads this.
     */
    private static TextView ball;

    /**
     * Replaces the in-memory list with the stored JSON; an empty or missing value leaves the list
     * empty. The ball is not touched.
     */
    public static void readSaveBeans() {
        BEANS.clear();
        String saved = LocalKVUtil.INSTANCE.getConfigValue(KEY);
        if (!TextUtils.isEmpty(saved)) {
            BEANS.addAll(new Gson().<List<FloatBean>>fromJson(saved, new TypeToken<List<FloatBean>>() {
            }.getType()));
        }
    }

    /**
     * @return false when MAX_COUNT other applets are already floating
     */
    public static boolean addShowingBean(FloatBean bean) {
        // Removing first moves an existing entry for the same appid to the end instead of
        // duplicating it. For example, with 5 entries including this applet, the list drops to 4
        // and the add succeeds; with 5 other applets the method returns false.
        remove(bean.appid);
        if (BEANS.size() >= MAX_COUNT) {
            return false;
        }
        BEANS.add(bean);
        save();
        return true;
    }

    /**
     * Persists the removal, then removes the ball when nothing is left, or otherwise updates its
     * letter from the new last entry.
     */
    public static void cancelFloat(FloatBean bean) {
        remove(bean.appid);
        save();
        if (BEANS.isEmpty()) {
            detach();
        } else {
            updateBollIcon();
        }
    }

    private static void remove(String appid) {
        for (Iterator<FloatBean> it = BEANS.iterator(); it.hasNext(); ) {
            if (it.next().appid.equals(appid)) {
                it.remove();
            }
        }
    }

    private static void save() {
        LocalKVUtil.INSTANCE.setConfigValue(KEY, new Gson().toJson(BEANS));
    }

    public static boolean isWindowShowing() {
        return ball != null;
    }

    public static void show() {
        enabled = true;
        if (!watching) {
            watching = true;
            EpointUtil.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    refresh(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        // Refreshes at once for the current foreground activity, since the callback only fires on
        // the next resume.
        refresh(EpointAppManager.getInstance().getForeActivity());
    }

    public static void hide() {
        enabled = false;
        detach();
    }

    /**
     * Shows the first character of the last entry's name, and empty text for an empty name. Does
     * nothing when there is no ball or the list is empty.
     */
    public static void updateBollIcon() {
        if (ball != null && !BEANS.isEmpty()) {
            String name = BEANS.get(BEANS.size() - 1).name;
            ball.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
        }
    }

    private static void refresh(Activity foreground) {
        Context app = EpointUtil.getApplication();
        // Below Android 6.0 (API 23) overlay drawing needs no runtime grant; from that version on,
        // the user must allow it in settings.
        boolean permitted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(app);
        // Any failing condition removes the ball. A null foreground activity counts as allowed,
        // because canShowFloat accepts null.
        if (!enabled || BEANS.isEmpty() || !permitted || !Epth5AppletsPageManager.canShowFloat(foreground)) {
            detach();
        } else if (ball == null) {
            ball = new TextView(app);
            ball.setGravity(Gravity.CENTER);
            ball.setTextColor(Color.WHITE);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xCC3A7AFE);
            ball.setBackground(circle);
            // The click reads the list at tap time, so it opens whichever entry is last at that
            // moment.
            ball.setOnClickListener(v -> Epth5Launcher.openAppletsByUri(app, BEANS.get(BEANS.size() - 1).uri, false));
            // 48 dp converted to pixels; for example, density 3.0 gives a 144-pixel square.
            int size = (int) (48 * app.getResources().getDisplayMetrics().density);
            // Android 8.0 and later require TYPE_APPLICATION_OVERLAY, and older versions use
            // TYPE_PHONE. Because the window is not focusable, key input still goes to the app
            // beneath.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(ball, lp);
            updateBollIcon();
        }
    }

    /**
     * Uses the ball's own context to reach the window manager that added it, then clears the
     * reference so the next refresh builds a new ball.
     */
    private static void detach() {
        if (ball != null) {
            ((WindowManager) ball.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(ball);
            ball = null;
        }
    }
}
