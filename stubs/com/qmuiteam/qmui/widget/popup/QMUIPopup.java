// Stand-in for QMUI 1.x QMUIPopup (QMUI 2.0.1's class of this name has another API): a PopupWindow holding a
// content view, shown below (or above) an anchor with its right edge at the anchor's right edge, on QMUI 2.0.1's
// popup background and animations. It replaces the 2.0.1 class of the same name.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.R;

public class QMUIPopup {
    /** Directions: 0 above the anchor, 1 below it. */
    private static final int DIRECTION_TOP = 0;

    private final Context context;
    private final int direction;
    private int offsetYWhenBottom;
    private PopupWindow window;

    public QMUIPopup(Context context, int direction) {
        this.context = context;
        this.direction = direction;
    }

    public void setPositionOffsetYWhenBottom(int offsetY) {
        offsetYWhenBottom = offsetY;
    }

    /** The view's layout width (when set) is the window width. */
    public void setContentView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp != null && lp.width > 0 ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setBackgroundResource(R.drawable.qmui_popup_bg);
        window = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        View content = window.getContentView();
        content.measure(window.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        boolean above = direction == DIRECTION_TOP;
        window.setAnimationStyle(above ? R.style.QMUI_Animation_PopUpMenu_Right : R.style.QMUI_Animation_PopDownMenu_Right);
        int xOff = anchor.getWidth() - content.getMeasuredWidth();
        window.showAsDropDown(anchor, xOff, above ? -(anchor.getHeight() + content.getMeasuredHeight()) : offsetYWhenBottom);
    }

    /** Dims what is behind the shown window by the given amount (0 to 1). */
    public void dimBehind(float dim) {
        QMUIListPopup.dimBehind(context, window, dim);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
