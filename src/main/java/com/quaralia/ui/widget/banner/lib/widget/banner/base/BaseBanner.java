/*
 * An abstract RelativeLayout banner: a ViewPager fills it and a bottom bar over it holds a title
 * line and a row of indicator dots. Subclasses supply item views through onCreateItemView and
 * captions through getItemTitle, reading the shared list. Callers chain setters, then call
 * startScroll, which installs a fresh adapter, rebuilds the dots and posts the timed scroll task
 * on the main-thread handler; each page change repaints the bar, and pauseScroll or detaching from
 * the window removes the pending task.
 */
package com.quaralia.ui.widget.banner.lib.widget.banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ui.widget.banner.lib.anim.select.ZoomInEnter;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling pager of items with a bottom bar holding a title and one indicator dot per item.
 *
 * @param <E> item type
 * @param <T> the concrete banner, returned by the chained setters
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /**
     * Read by subclasses to build views and captions; changed only through setSource, and the
     * pager and dots follow it only after the next startScroll.
     */
    protected final List<E> list = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView tvTitle;
    private final LinearLayout indicators;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float density;
    /**
     * delay is the wait before the first automatic step, period the wait between later steps, both
     * in ms.
     */
    private long delay = 5000;
    private long period = 5000;
    private boolean autoScroll = true;
    private boolean titleShow = true;
    private boolean indicatorShow = true;
    /**
     * Dot size in dp, turned into px when startScroll builds the dots.
     */
    private float indicatorWidth = 6;
    private float indicatorHeight = 6;
    private int selectColor = Color.WHITE;
    private int unselectColor = 0x88FFFFFF;
    /**
     * Instantiated by reflection on every selection, so it needs a public no-argument constructor.
     */
    private Class<? extends ZoomInEnter> selectAnim;
    private OnItemClickListener onItemClickListener;
    /**
     * Advances one page and reposts itself; the modulo wraps from the last item to 0, e.g. with 3
     * items page 2 goes to 0. With one item or none it stops reposting.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (list.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
                handler.postDelayed(this, period);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        // The pager is added first so the bottom bar, added after it, draws over the pages.
        addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * density);
        bottomBar.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, lp);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setSingleLine();
        bottomBar.addView(tvTitle);
        indicators = new LinearLayout(context);
        indicators.setGravity(Gravity.CENTER);
        bottomBar.addView(indicators, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the title and dots in step with swipes as well as automatic steps.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBottomBar(position);
            }
        });
    }

    /**
     * The view of the item at position.
     */
    public abstract View onCreateItemView(int position);

    /**
     * The caption of the item at position.
     */
    public String getItemTitle(int position) {
        return "";
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // Valid because T is bound to the concrete subclass, as SimpleImageBanner<E> does.
        return (T) this;
    }

    /**
     * Copies the items, so later changes to source are not seen; null leaves the list empty.
     */
    public T setSource(List<? extends E> source) {
        list.clear();
        if (source != null) {
            list.addAll(source);
        }
        return self();
    }

    public T setSelectAnimClass(Class<? extends ZoomInEnter> selectAnim) {
        this.selectAnim = selectAnim;
        return self();
    }

    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // newInstance needs an accessible no-argument constructor; any reflection failure
            // becomes an IllegalArgumentException.
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return self();
    }

    public T setDelay(long delay) {
        this.delay = delay;
        return self();
    }

    public T setPeriod(long period) {
        this.period = period;
        return self();
    }

    public T setAutoScrollEnable(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return self();
    }

    public T setTitleShow(boolean show) {
        titleShow = show;
        // Applies at once and is stored so startScroll reapplies it.
        tvTitle.setVisibility(show ? VISIBLE : GONE);
        return self();
    }

    public T setIndicatorShow(boolean show) {
        indicatorShow = show;
        indicators.setVisibility(show ? VISIBLE : GONE);
        return self();
    }

    /**
     * @param width dot width in dp
     */
    public T setIndicatorWidth(float width) {
        indicatorWidth = width;
        return self();
    }

    /**
     * @param height dot height in dp
     */
    public T setIndicatorHeight(float height) {
        indicatorHeight = height;
        return self();
    }

    public T setIndicatorSelectColor(int color) {
        selectColor = color;
        return self();
    }

    public T setIndicatorUnselectColor(int color) {
        unselectColor = color;
        return self();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public LinearLayout getIndicators() {
        return indicators;
    }

    /**
     * Shows the current source and starts the automatic scrolling.
     */
    public void startScroll() {
        // A new adapter on every call makes the pager reread list; its count is the live list
        // size.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = onCreateItemView(position);
                // The listener is read at click time, so setOnItemClickListener works after
                // startScroll too.
                view.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        indicators.removeAllViews();
        int w = (int) (indicatorWidth * density);
        int h = (int) (indicatorHeight * density);
        // One dot per item, each spaced by half its width: 6 dp at density 3 gives 18 px dots with
        // 9 px start margins.
        for (int i = 0; i < list.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            lp.setMarginStart(w / 2);
            indicators.addView(dot, lp);
        }
        tvTitle.setVisibility(titleShow ? VISIBLE : GONE);
        indicators.setVisibility(indicatorShow ? VISIBLE : GONE);
        updateBottomBar(viewPager.getCurrentItem());
        // Removing any pending task first keeps repeated startScroll calls from running two scroll
        // chains.
        pauseScroll();
        // A single item or an empty list never scrolls.
        if (autoScroll && list.size() > 1) {
            handler.postDelayed(scrollTask, delay);
        }
    }

    public void pauseScroll() {
        handler.removeCallbacks(scrollTask);
    }

    private void updateBottomBar(int position) {
        // When the position is not below the list size, e.g. with an empty list, the title is left
        // as it was.
        if (position < list.size()) {
            tvTitle.setText(getItemTitle(position));
        }
        for (int i = 0; i < indicators.getChildCount(); i++) {
            // Every dot gets a new oval in the selected or unselected colour; only the selected
            // one plays selectAnim.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? selectColor : unselectColor);
            View child = indicators.getChildAt(i);
            child.setBackground(dot);
            if (i == position && selectAnim != null) {
                try {
                    selectAnim.newInstance().start(child);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures surface as IllegalStateException during page changes.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the task would keep reposting on the main looper after the banner leaves
        // the window.
        pauseScroll();
        super.onDetachedFromWindow();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
