/*
 * Pages a fixed set of images through a ViewPager. The constructor builds one full-size,
 * center-cropped ImageView per URL up front. instantiateItem reuses the cached view for its
 * position: it attaches the view to the container, loads the URL with Glide and wires a click that
 * reports the position to an optional PageClick listener. destroyItem detaches that same view, so
 * each page keeps a single view instance across being shown and removed.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.EpointUtil;

public class IntroAdapter extends PagerAdapter {

    /**
     * One view per URL, at the same index as localUrls; created once and reused for the adapter's
     * lifetime.
     */
    private final ImageView[] ivs;
    private final String[] localUrls;
    private PageClick pageClick;

    public String[] getLocalUrls() {
        return localUrls;
    }

    public ImageView[] getIvs() {
        return ivs;
    }

    public PageClick getPageClick() {
        return pageClick;
    }

    public IntroAdapter(Context context, String[] localUrls) {
        this.localUrls = localUrls;
        // Sized from the URL count, the same length getCount reports, so every valid position has
        // a view.
        ivs = new ImageView[localUrls.length];
        for (int i = 0; i < localUrls.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ivs[i] = iv;
        }
    }

    @Override
    public int getCount() {
        return localUrls.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by the view itself, because instantiateItem returns the ImageView as the
        // page object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView iv = ivs[position];
        container.addView(iv, 0);
        // Glide is bound to the application context rather than the container, so the load follows
        // the application lifecycle.
        Glide.with(EpointUtil.getApplication()).load(localUrls[position]).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setPageClick works whether it is called
                // before or after pages are created.
                if (pageClick != null) {
                    pageClick.onPageClickListener(view, position);
                }
            }
        });
        return iv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the cached view for the position rather than the passed object; the view stays
        // in ivs for the next instantiateItem.
        container.removeView(ivs[position]);
    }

    public void setPageClick(PageClick pageClick) {
        this.pageClick = pageClick;
    }

    public interface PageClick {
        void onPageClickListener(View view, int position);
    }

}
