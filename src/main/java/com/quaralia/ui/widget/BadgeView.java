/*
 * Styles a TextView as a pill-shaped count badge with one GradientDrawable, which the colour
 * setters change in place.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unread-count badge: white text on a rounded red (or grey) background.
 */
public class BadgeView extends TextView {
    private final GradientDrawable bg = new GradientDrawable();

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 100 dp radius exceeds half the height of a normal badge, so the ends draw as full
        // semicircles.
        bg.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        setDefaultBackgroundColor();
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 4 dp side padding keeps the pill wider than its digits; there is no vertical padding.
        int p = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(p, 0, p, 0);
    }

    public void setDefaultBackgroundColor() {
        bg.setColor(0xFFF44336);
    }

    public void setGreyBackgroundColor() {
        bg.setColor(0xFFBFC4CC);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
