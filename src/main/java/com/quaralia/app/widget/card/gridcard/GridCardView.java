/*
 * Shows a list of application entries as a paged grid card, or a no-data layout when the list is
 * empty. The entries are cut into pages of spanCount × maxLineCount items and handed to a
 * GridBanner, which is then placed in the card body. initBody creates the banner and the no-data
 * view, showGrid configures and attaches the banner, and refreshData swaps in a fresh banner
 * before showing new data. Page changes restyle the dot indicators and are passed on to an
 * optional outside listener.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.app.util.ViewUtilKt;

import java.util.ArrayList;
import java.util.List;

public class GridCardView extends AbsGridCardView {

    /**
     * Created in initBody and replaced in refreshData; only showGrid attaches it to rlCardBody.
     */
    protected GridBanner<ApplicationBean> gb;
    /**
     * Owned by this view and refilled in place by setAppBeans; the pages from getPaginableData are
     * subList views over it.
     */
    protected List<ApplicationBean> appBeans;
    /**
     * Columns per page; together with maxLineCount it sets the page size, and a change only
     * affects pages built afterwards.
     */
    protected int spanCount = 4;

    /**
     * Rows per page; with the default 4 columns this gives 8 items per page.
     */
    protected int maxLineCount = 2;

    /**
     * Optional outside listener; the banner's own listener reads this field at event time, so it
     * may be set even after showGrid.
     */
    protected ViewPager.SimpleOnPageChangeListener onPageChangeListener;

    /**
     * No-data view, inflated once and added directly to this card rather than to rlCardBody;
     * showGrid toggles its visibility.
     */
    View errorStatusLayout;
    protected GridBanner.onClickGridItem<ApplicationBean> onClickGridItem;

    /**
     * Number of pages from the last showGrid that had data; it stays 0 before that and is not
     * reset when the list becomes empty.
     */
    private int pageCount;

    public GridBanner.onClickGridItem<ApplicationBean> getOnClickGridItem() {
        return onClickGridItem;
    }

    public ViewPager.SimpleOnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    /**
     * Copies the given items into the existing list instead of keeping the caller's list, then
     * rebuilds the banner's pages; appBeans must already exist, which init ensures.
     */
    public void setAppBeans(List<ApplicationBean> appBeans) {
        this.appBeans.clear();
        this.appBeans.addAll(appBeans);
        this.setSource();
    }

    public List<ApplicationBean> getAppBeans() {
        return appBeans;
    }

    public GridBanner<ApplicationBean> getGb() {
        return gb;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public GridCardView(Context context) {
        super(context);
    }

    public GridCardView(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }

    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // Created before the base setup so the list exists for anything that runs during it and
        // for later setAppBeans calls.
        appBeans = new ArrayList<>();
        super.init(context, attrs);

    }

    @Override
    public void initBody(Context context) {
        super.initBody(context);
        // The banner is only built here; showGrid attaches it.
        gb = newApplicationGridBanner();
        // The guard keeps a repeated initBody call from inflating and adding a second no-data
        // view.
        if (errorStatusLayout == null) {
            errorStatusLayout = LayoutInflater.from(getContext()).inflate(R.layout.wpl_card_no_data, null);
            TextView tv_text = errorStatusLayout.findViewById(R.id.tv_text);
            tv_text.setText(EpointUtil.getApplication().getText(R.string.status_no_data2));
            addView(errorStatusLayout);
        }
    }

    public GridBanner<ApplicationBean> newApplicationGridBanner() {
        return new GridBanner<>(getContext(), false);
    }

    /**
     * Meant to run once per banner: each call adds gb to rlCardBody and registers another page
     * listener, so refreshData creates a new banner before calling it again.
     */
    public void showGrid() {
        if (appBeans != null && !appBeans.isEmpty()) {
            if (errorStatusLayout != null) {
                errorStatusLayout.setVisibility(GONE);
            }
            List<List<ApplicationBean>> paginableData = getPaginableData();
            pageCount = paginableData.size();
            gb.fixScroll(true);
            gb.setSource(paginableData);
            gb.setSpanCount(spanCount);
            gb.setOverScrollMode(OVER_SCROLL_NEVER);
            gb.setOnClickGridItem(onClickGridItem);
            // Auto scroll and titles are off, and the dot row appears only with more than one
            // page; for example, 9 items at 8 per page give 2 pages and show the dots.
            gb.setAutoScrollEnable(false)
                    .setTitleShow(false)
                    .setIndicatorHeight(3)
                    .setIndicatorWidth(11).setIndicatorShow(pageCount > 1)
                    .startScroll();
            gb.getViewPager().setBackgroundColor(0);
            // Runs after the banner is configured, so it styles the indicator views present at
            // that point and then marks page 0.
            initIndicator();
            // Keeps the dots in step with the selected page before forwarding each event to the
            // outside listener.
            gb.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    updateIndicator(position);
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageScrollStateChanged(state);
                    }
                }
            });
            // The two -1 values are MATCH_PARENT for width and height, so the banner fills the
            // card body.
            rlCardBody.addView(gb, -1, -1);
        } else if (errorStatusLayout != null) {
            errorStatusLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing when the banner or its ViewPager is missing; the index is passed to ViewPager
     * unchecked.
     */
    public void setCurrentPage(int item) {
        if (gb != null) {
            ViewPager viewPager = gb.getViewPager();
            if (viewPager != null) {
                viewPager.setCurrentItem(item);
            }
        }
    }

    /**
     * Sizes every dot to 11 dp with zero start and end margins; ImageView dots are also stretched
     * and tinted with the unselected color, while other views only get size and margins.
     */
    public void initIndicator() {
        LinearLayout indicators = gb.getIndicators();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            View view = indicators.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView indicator = (ImageView) view;
                indicator.setScaleType(ImageView.ScaleType.FIT_XY);
                indicator.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(
                        indicator.getContext(),
                        R.color.card_indicator_unselected_white)));
            }
            ViewUtilKt.setViewDpSize(view, 11, null);
            int indicatorMargin = 0;
            ViewUtilKt.setViewMargin(view, indicatorMargin, Gravity.START);
            ViewUtilKt.setViewMargin(view, indicatorMargin, Gravity.END);
        }
        updateIndicator(0);
    }

    /**
     * Reloads the dot bitmap with Glide on every call and tints it blue for currentIndex and white
     * otherwise; the selected dot grows to 16 dp and the rest stay 11 dp. An index with no
     * matching child leaves every dot unselected.
     */
    public void updateIndicator(int currentIndex) {
        LinearLayout indicators = gb.getIndicators();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            View view = indicators.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView indicator = (ImageView) view;
                Glide.with(indicator).asBitmap().load(R.mipmap.contacts_bg_group_type).into(indicator);
                if (i == currentIndex) {
                    indicator.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(
                            indicator.getContext(),
                            R.color.card_indicator_selected_blue)));
                } else {
                    indicator.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(
                            indicator.getContext(),
                            R.color.card_indicator_unselected_white)));
                }
            }

            if (i == currentIndex) {
                ViewUtilKt.setViewDpSize(view, 16, null);
            } else {
                ViewUtilKt.setViewDpSize(view, 11, null);
            }
        }
    }

    public void setOnClickGridItem(GridBanner.onClickGridItem<ApplicationBean> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }

    public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Only replaces the banner's pages; it does not hide the no-data view, attach the banner or
     * touch the indicators.
     */
    public void setSource() {
        this.gb.setSource(getPaginableData());
    }

    /**
     * Detaches the old banner first so showGrid can attach a fresh one without adding the same
     * view twice; setAppBeans fills the new banner, and showGrid then sets its source again.
     */
    public void refreshData(List<ApplicationBean> appBeans) {
        rlCardBody.removeView(gb);
        gb = newApplicationGridBanner();
        setAppBeans(appBeans);
        showGrid();
    }

    // Splits appBeans into pages of spanCount * maxLineCount items
    public List<List<ApplicationBean>> getPaginableData() {
        // Example: 10 items at 4 × 2 give eachCount 8. At i = 0 the page is subList(0, 8); at i =
        // 1 lastIndex 16 is clamped to 10, so subList(8, 10) ends the loop with 2 pages. An empty
        // list gives no pages.
        int eachCount = spanCount * maxLineCount;
        List<List<ApplicationBean>> paginableData = new ArrayList<List<ApplicationBean>>();
        for (int i = 0; i < appBeans.size(); i++) {
            int lastIndex = (i + 1) * eachCount;
            boolean breakFor = false;
            if (lastIndex >= appBeans.size()) {
                lastIndex = appBeans.size();
                breakFor = true;
            }
            // Pages are views backed by appBeans, not copies; setAppBeans rebuilds them after each
            // refill of the list.
            paginableData.add(appBeans.subList(i * eachCount, lastIndex));
            if (breakFor) {
                break;
            }
        }
        return paginableData;
    }

}
