// Stand-in for QMUI 1.x QMUITabSegment (gone in QMUI 2.0.1): a row of tabs (text with an optional icon) that selects
// one tab, reports selection to its listeners and keeps in step with a ViewPager; built from Android widgets with
// QMUI 2.0.1 colours and sizes.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    /** Icon positions are 0 left, 1 top, 2 right, 3 bottom (the order of a TextView's compound drawables). */
    public static final int ICON_POSITION_BOTTOM = 3;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    public static class Tab {
        private final Drawable normalIcon;
        private final Drawable selectedIcon;
        private final CharSequence text;
        private final boolean dynamicChangeIconColor;
        private int iconPosition;
        private Integer normalColor;
        private Integer selectedColor;

        /** With dynamicChangeIconColor the icon is tinted with the tab's text colour. */
        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
            this.dynamicChangeIconColor = dynamicChangeIconColor;
        }

        public void setIconPosition(int iconPosition) {
            this.iconPosition = iconPosition;
        }

        /** Overrides the segment's default colours for this tab, from the next redraw (every selection redraws). */
        public void setTextColor(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }
    }

    private final LinearLayout container;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;
    private int mode = MODE_FIXED;
    private int normalColor;
    private int selectedColor;
    private boolean hasIndicator = true;
    private Drawable indicator;
    private ViewPager pager;
    private long lastClick;

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.qmui_config_color_gray_5);
        selectedColor = ContextCompat.getColor(context, R.color.qmui_config_color_blue);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public QMUITabSegment addTab(Tab tab) {
        tabs.add(tab);
        refresh();
        return this;
    }

    public Tab getTab(int index) {
        return tabs.get(index);
    }

    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        refresh();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        refresh();
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorDrawable(Drawable indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Sign-count badges are never shown by this stand-in, so there is none to hide. */
    public void hideSignCountView(int index) {
    }

    /** Tabs follow the pager's page and the other way round; useAdapterTitle rebuilds the tabs from the page titles. */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        pager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            tabs.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                tabs.add(new Tab(null, null, adapter.getPageTitle(i), false));
            }
        }
        // Each call adds one more page listener and watches no adapter, so titles added to the
        // adapter later do not rebuild the tabs. QMUI's own setupWithViewPager removes the
        // listener it added before and observes the adapter for changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) {
                    select(position);
                }
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void onTabClick(int index) {
        long now = SystemClock.uptimeMillis();
        if (index == selected && now - lastClick < ViewConfiguration.getDoubleTapTimeout()) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onDoubleTap(index);
            }
        } else {
            select(index);
        }
        lastClick = now;
    }

    private void select(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        int old = selected;
        selected = index;
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old == index) {
                l.onTabReselected(index);
            } else {
                if (old >= 0) {
                    l.onTabUnselected(old);
                }
                l.onTabSelected(index);
            }
        }
        refresh();
        if (pager != null && pager.getCurrentItem() != index) {
            pager.setCurrentItem(index);
        }
    }

    private void refresh() {
        container.removeAllViews();
        setFillViewport(mode == MODE_FIXED);
        int padding = QMUIDisplayHelper.dp2px(getContext(), 10);
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            boolean on = i == selected;
            int color = on ? (tab.selectedColor != null ? tab.selectedColor : selectedColor)
                    : (tab.normalColor != null ? tab.normalColor : normalColor);
            Drawable icon = on && tab.selectedIcon != null ? tab.selectedIcon : tab.normalIcon;
            if (icon != null && tab.dynamicChangeIconColor) {
                icon = icon.mutate();
                icon.setTint(color);
            }
            Drawable[] icons = new Drawable[4];
            icons[tab.iconPosition] = icon;
            TextView view = new TextView(getContext());
            view.setText(tab.text);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, 0, padding, 0);
            view.setCompoundDrawablesWithIntrinsicBounds(icons[0], icons[1], icons[2], icons[3]);
            view.setSelected(on);
            int index = i;
            view.setOnClickListener(v -> onTabClick(index));
            container.addView(view, mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    /** The indicator (the given drawable, or a bar in the selected colour) lies along the bottom of the selected tab. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The indicator and tab colours jump straight to the new tab. QMUI's own tab segment
        // animates them from the old tab to the new one.
        super.dispatchDraw(canvas);
        View tab = selected >= 0 && selected < container.getChildCount() ? container.getChildAt(selected) : null;
        if (!hasIndicator || tab == null) {
            return;
        }
        Drawable d = indicator != null ? indicator : new ColorDrawable(selectedColor);
        int height = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : QMUIDisplayHelper.dp2px(getContext(), 2);
        int left = container.getLeft() + tab.getLeft();
        d.setBounds(left, getHeight() - height, left + tab.getWidth(), getHeight());
        d.draw(canvas);
    }
}
