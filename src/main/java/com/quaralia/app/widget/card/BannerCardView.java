/*
 * A card that hosts an image carousel filling its body. Every constructor ends in initBanner,
 * which creates the banner with the indicator gravity, binds it to the card's bannerBeans list and
 * maps item clicks by position to the optional listener. setData replaces the list contents and
 * resets the banner source, and startScroll starts scrolling.
 */
package com.quaralia.app.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.quaralia.app.bean.BannerBean;
import com.quaralia.ui.widget.banner.lib.anim.select.ZoomInEnter;
import com.quaralia.ui.widget.banner.lib.transform.ZoomOutSlideTransformer;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;

import java.util.ArrayList;
import java.util.List;

/**
 * BannerCard 轮播卡片。
 */
public class BannerCardView extends CardView {

    protected SimpleImageBanner<BannerBean> imageBanner;
    protected OnBannerItemClick onBannerItemClick;
    protected final List<BannerBean> bannerBeans = new ArrayList<>();
    /**
     * The constructors that take attributes keep this CENTER default, since only the gravity
     * constructors overwrite it.
     */
    protected int indicatorGravity = Gravity.CENTER;


    public BannerCardView(Context context) {
        this(context, Gravity.CENTER);
    }

    public BannerCardView(Context context, int indicatorGravity) {
        // Passes orientation 1 through to CardView.
        this(context, indicatorGravity, 1);
    }

    public BannerCardView(Context context, int indicatorGravity, int orientation) {
        super(context, orientation);
        // Must be assigned before initBanner, because the banner takes the gravity when it is
        // constructed.
        this.indicatorGravity = indicatorGravity;
        initBanner(context);
    }

    public BannerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBanner(context);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner(context);
    }

    public SimpleImageBanner<BannerBean> getImageBanner() {
        return imageBanner;
    }

    public OnBannerItemClick getOnBannerItemClick() {
        return onBannerItemClick;
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public void setOnBannerItemClick(OnBannerItemClick onBannerItemClick) {
        this.onBannerItemClick = onBannerItemClick;
    }


    /**
     * 设置卡片内容
     */
    public void setData(List<? extends BannerBean> bannerBeans) {
        // The items are copied into the card's own list, so the click handler indexes the same
        // list the banner displays; the caller's list is not kept.
        this.bannerBeans.clear();
        this.bannerBeans.addAll(bannerBeans);
        imageBanner.setSource(this.bannerBeans);
    }

    /**
     * 初始化轮播图
     */
    public void initBanner(Context context) {
        imageBanner = new SimpleImageBanner<>(context, indicatorGravity);
        imageBanner.setSource(bannerBeans)
                .setSelectAnimClass(ZoomInEnter.class)
                .setTransformerClass(ZoomOutSlideTransformer.class);
        imageBanner.setTitleShow(true);
        imageBanner.setIndicatorShow(true);

        imageBanner.setOnItemClickListener(new BaseBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks are ignored when no listener is set or when the position falls outside
                // the current list.
                if (onBannerItemClick != null && bannerBeans.size() > position) {
                    onBannerItemClick.onItemClick(bannerBeans.get(position));
                }
            }
        });
        // The banner is added to the card body at full width and height.
        rlCardBody.addView(imageBanner,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // region 功能性方法


    /**
     * 开始滚动。
     */
    public void startScroll() {
        imageBanner.startScroll();
    }
    // endregion

    // region 接口

    public interface OnBannerItemClick {
        void onItemClick(BannerBean bannerBean);
    }
    // endregion
}
