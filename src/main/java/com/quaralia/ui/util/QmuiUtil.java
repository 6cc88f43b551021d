/*
 * Reads a view's background as a QMUI round drawable and recolours it; a null view or any other
 * background is left unchanged.
 */
package com.quaralia.ui.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

/**
 * Helpers for QMUI round widgets, whose background is a QMUIRoundButtonDrawable.
 */
public class QmuiUtil {

    public static QMUIRoundButtonDrawable getQmuiViewBg(View view) {
        Drawable bg = view == null ? null : view.getBackground();
        // Null for a null view or any other background type, so callers must check.
        return bg instanceof QMUIRoundButtonDrawable ? (QMUIRoundButtonDrawable) bg : null;
    }

    public static void setBgColorForQMUIRB(View view, int color) {
        QMUIRoundButtonDrawable bg = getQmuiViewBg(view);
        if (bg != null) {
            // ColorStateList.valueOf gives one colour for every state, so pressed and disabled
            // looks share it.
            bg.setBgData(ColorStateList.valueOf(color));
        }
    }
}
