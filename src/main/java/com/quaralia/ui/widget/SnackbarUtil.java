/*
 * Builds and shows a temporary message bar over an activity's content view. CustomSnackbarbuilder
 * collects text, colours, icon, position, duration and the close-mark choice; build inflates the
 * bar and wraps it in a CustomSnackbar. show adds the bar to android.R.id.content at the top or
 * bottom and schedules dismiss; the close mark calls the same dismiss.
 */
package com.quaralia.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.IPageControl;

/**
 * Page-level message bar laid over the top or bottom of an activity's content for a while.
 */
public class SnackbarUtil {

    /**
     * Defaults: white text on a dark grey bar, at the bottom, for 2000 ms, with no icon and no
     * close mark.
     */
    public static class CustomSnackbarbuilder {
        private String content;
        private int contentColor = 0xFFFFFFFF;
        private boolean showIcon;
        private int icon;
        private int gravity = Gravity.BOTTOM;
        private int duration = 2000;
        private boolean showAction;
        private int backgroundColor = 0xFF323232;

        public CustomSnackbarbuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CustomSnackbarbuilder setContentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public CustomSnackbarbuilder showIcon(boolean show) {
            this.showIcon = show;
            return this;
        }

        public CustomSnackbarbuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public CustomSnackbarbuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CustomSnackbarbuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Shows a close mark that dismisses the bar at once.
         */
        public CustomSnackbarbuilder showAction(boolean show) {
            this.showAction = show;
            return this;
        }

        public CustomSnackbarbuilder showBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * The page must return a live activity; the bar is inflated with no parent, so show
         * supplies its layout params.
         */
        public CustomSnackbar build(IPageControl pageControl) {
            Activity activity = pageControl.getActivity();
            View bar = LayoutInflater.from(activity).inflate(R.layout.ui_snackbar, null);
            bar.setBackgroundColor(backgroundColor);
            TextView tv = bar.findViewById(R.id.ui_snackbar_text);
            tv.setText(content);
            tv.setTextColor(contentColor);
            ImageView iv = bar.findViewById(R.id.ui_snackbar_icon);
            // The icon shows only when asked for and a resource is set: showIcon(true) with icon 0
            // still hides it.
            iv.setVisibility(showIcon && icon != 0 ? View.VISIBLE : View.GONE);
            if (icon != 0) {
                iv.setImageResource(icon);
            }
            return new CustomSnackbar(activity, bar, gravity, duration, showAction);
        }
    }

    /**
     * Holds one inflated bar, and a view can have only one parent, so show should not run again
     * while the bar is attached, as addView would then throw.
     */
    public static class CustomSnackbar {
        private final Activity activity;
        private final View bar;
        private final int gravity;
        private final int duration;

        CustomSnackbar(Activity activity, View bar, int gravity, int duration, boolean showAction) {
            this.activity = activity;
            this.bar = bar;
            this.gravity = gravity;
            this.duration = duration;
            View close = bar.findViewById(R.id.ui_snackbar_close);
            close.setVisibility(showAction ? View.VISIBLE : View.GONE);
            // Close and the timer both call dismiss, so whichever comes second finds no parent and
            // does nothing.
            close.setOnClickListener(v -> dismiss());
        }

        public void show() {
            // A finishing or absent activity gets no bar and no timer.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Only exactly Gravity.TOP places the bar at the top; any other value, including TOP
            // combined with a horizontal flag, places it at the bottom.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity == Gravity.TOP ? Gravity.TOP : Gravity.BOTTOM);
            content.addView(bar, lp);
            // The duration is in milliseconds, posted on the bar itself.
            bar.postDelayed(this::dismiss, duration);
        }

        public void dismiss() {
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
        }
    }
}
