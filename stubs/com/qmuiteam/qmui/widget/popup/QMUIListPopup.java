// Stand-in for QMUI 1.x QMUIListPopup (gone in QMUI 2.0.1): a PopupWindow beside an anchor view that lists an
// adapter's rows and reports the clicked row, with QMUI 2.0.1's popup background and animations.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.R;

public class QMUIListPopup {
    /** Directions: 0 above the anchor, 1 below it. Animations: 1 grow from left, 2 from right, 3 from centre, 4 by anchor position. */
    private static final int DIRECTION_TOP = 0;
    private static final int ANIM_GROW_FROM_LEFT = 1, ANIM_GROW_FROM_RIGHT = 2, ANIM_GROW_FROM_CENTER = 3;

    private final Context context;
    private final ListAdapter adapter;
    private int direction;
    private int animStyle = 4;
    private PopupWindow window;

    public QMUIListPopup(Context context, int direction, ListAdapter adapter) {
        this.context = context;
        this.direction = direction;
        this.adapter = adapter;
    }

    /** A layout to hold the list (the list is added to its root view group); 0 = the list alone on QMUI's popup background. */
    protected int getRootLayout() {
        return 0;
    }

    /** Builds the window: the given width, and the rows' height up to maxHeight. */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClickListener);
        list.setVerticalScrollBarEnabled(false);
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount() && height < maxHeight; i++) {
            View row = adapter.getView(i, null, list);
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight() + (i > 0 ? list.getDividerHeight() : 0);
        }
        View content = list;
        int layout = getRootLayout();
        if (layout != 0) {
            ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(layout, null);
            root.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(height, maxHeight)));
            content = root;
        } else {
            list.setBackgroundResource(R.drawable.qmui_popup_bg);
        }
        window = new PopupWindow(content, width, layout != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.min(height, maxHeight), true);
        window.setOutsideTouchable(true);
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setPreferredDirection(int direction) {
        this.direction = direction;
    }

    /** Centred on the anchor, above or below it as preferred (PopupWindow moves it when it does not fit). */
    public void show(View anchor) {
        View content = window.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        boolean above = direction == DIRECTION_TOP;
        int style = animStyle;
        if (style != ANIM_GROW_FROM_LEFT && style != ANIM_GROW_FROM_RIGHT && style != ANIM_GROW_FROM_CENTER) {
            int[] at = new int[2];
            anchor.getLocationOnScreen(at);
            int x = at[0] + anchor.getWidth() / 2, screen = context.getResources().getDisplayMetrics().widthPixels;
            style = x < screen / 4 ? ANIM_GROW_FROM_LEFT : x > screen * 3 / 4 ? ANIM_GROW_FROM_RIGHT : ANIM_GROW_FROM_CENTER;
        }
        window.setAnimationStyle(style == ANIM_GROW_FROM_LEFT
                ? (above ? R.style.QMUI_Animation_PopUpMenu_Left : R.style.QMUI_Animation_PopDownMenu_Left)
                : style == ANIM_GROW_FROM_RIGHT
                ? (above ? R.style.QMUI_Animation_PopUpMenu_Right : R.style.QMUI_Animation_PopDownMenu_Right)
                : (above ? R.style.QMUI_Animation_PopUpMenu_Center : R.style.QMUI_Animation_PopDownMenu_Center));
        int xOff = (anchor.getWidth() - window.getWidth()) / 2;
        window.showAsDropDown(anchor, xOff, above ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0);
    }

    /** Dims what is behind the shown window by the given amount (0 to 1). */
    public void dimBehind(float dim) {
        dimBehind(context, window, dim);
    }

    static void dimBehind(Context context, PopupWindow window, float dim) {
        View decor = window.getContentView().getRootView();
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) decor.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = dim;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(decor, p);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
