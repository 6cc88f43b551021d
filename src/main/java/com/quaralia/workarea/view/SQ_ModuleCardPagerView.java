/*
 * Builds one page of the module pager: a RelativeLayout holding a grid RecyclerView with the
 * column count given at construction. initAdapter must be called to fill the grid with a fresh
 * SQ_ModuleCardAdapter and route taps to the given listener. getRootView hands the layout to
 * ViewPagerAdapter. setRootViewGravity positions the grid within the page, centred by default.
 */
package com.quaralia.workarea.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;
import com.quaralia.workarea.bean.SQ_ModuleBean;

import java.util.List;

public class SQ_ModuleCardPagerView implements ViewPagerAdapter.IPagerView {

    private RelativeLayout view;

    private RecyclerView rv;

    private SQ_ModuleCardAdapter adapter;
    private Context context;

    public SQ_ModuleCardPagerView(Context context, int spanCount) {
        this.context = context;
        view = new RelativeLayout(context);
        // Centred by default; the module card switches multi-page grids to TOP through
        // setRootViewGravity.
        view.setGravity(Gravity.CENTER);
        rv = new RecyclerView(context);
        rv.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // setHasFixedSize(true) is safe here because each page's item list is fixed when its
        // adapter is created.
        rv.setHasFixedSize(true);
        // Nested scrolling is off, so the grid does not pass its scrolls on to enclosing scrolling
        // parents.
        rv.setNestedScrollingEnabled(false);
        GridLayoutManager layout = new GridLayoutManager(context, spanCount);
        rv.setLayoutManager(layout);
        // Full width but wrap-content height, so the grid is only as tall as its rows and the
        // parent gravity can place it.
        ViewGroup.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rv.setLayoutParams(param);
        view.addView(rv);
    }

    public void initAdapter(List<SQ_ModuleBean> dataList, RvItemClick.OnRvItemClickListener listener) {
        // Each call replaces the adapter and its click listener.
        adapter = new SQ_ModuleCardAdapter(context, dataList);
        adapter.setItemclickListener(listener);
        rv.setAdapter(adapter);
    }

    public SQ_ModuleCardAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecycleView() {
        return rv;
    }

    @Override
    public View getRootView() {
        return view;
    }

    public void setRootViewGravity(int gravity) {
        view.setGravity(gravity);

    }
}
