/*
 * Adapts a list of page objects. Each page's root view is added to the pager when needed and
 * removed when the pager drops it, and the view itself serves as the page key.
 */
package com.quaralia.ui.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over prepared page views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Held by reference; if the list's size changes, the pager needs notifyDataSetChanged.
     */
    private final List<? extends IPagerView> pages;

    public ViewPagerAdapter(List<? extends IPagerView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // When a page comes back, the same root view is added again, which works because
        // destroyItem detached it. It must not have another parent.
        View view = pages.get(position).getRootView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface IPagerView {
        View getRootView();
    }
}
