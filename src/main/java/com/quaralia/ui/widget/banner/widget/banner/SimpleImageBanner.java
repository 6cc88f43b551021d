package com.quaralia.ui.widget.banner.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.banner.widget.bean.ImageBannerItem;

/**
 * Banner of images loaded from their URLs, captioned with the item titles.
 */
public class SimpleImageBanner<E extends ImageBannerItem> extends BaseBanner<E, SimpleImageBanner<E>> {

    public SimpleImageBanner(Context context) {
        super(context);
    }

    /**
     * @param indicatorGravity Gravity of the indicator dots within the bottom bar
     */
    public SimpleImageBanner(Context context, int indicatorGravity) {
        super(context);
        getIndicators().setGravity(indicatorGravity);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(iv).load(list.get(position).getImageUrl()).into(iv);
        return iv;
    }

    @Override
    public String getItemTitle(int position) {
        return list.get(position).getTitle();
    }
}
