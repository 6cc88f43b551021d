/*
 * Builds one pager page in code: a full-size vertical RecyclerView inside a FrameLayout, with a
 * NonFullStatusControl over both for the page's status views. The page starts without an adapter,
 * so initAdapter must be called with the files before the list shows anything, and until then
 * getAdapter returns null. The pager takes the page's view from getRootView.
 */
package com.quaralia.app.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;

import java.io.File;
import java.util.List;

/**
 * One file-type page of FileManageActivity: a file list with its own empty-state view.
 */
public class FileManagePagerView implements ViewPagerAdapter.IPagerView {
    protected final IPageControl pageControl;
    protected final FrameLayout rootView;
    protected final RecyclerView rv;
    protected final NonFullStatusControl statusControl;
    protected FileManageAdapter adapter;

    public FileManagePagerView(IPageControl pageControl) {
        this.pageControl = pageControl;
        rootView = new FrameLayout(pageControl.getContext());
        rv = new RecyclerView(pageControl.getContext());
        rv.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        rootView.addView(rv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Created last, so the list already sits inside rootView when the control receives both
        // views.
        statusControl = new NonFullStatusControl(pageControl, rootView, rv);
    }

    /**
     * Row clicks and the "more" button both go to listener; the more button arrives with the tag
     * "more".
     */
    public void initAdapter(Handler handler, List<File> files, RvItemClick.OnRvItemClickListener listener,
                            RvItemClick.OnRvItemLongClickListener longClickListener) {
        // Each call makes a new FileManageAdapter and replaces the previous one on the list.
        adapter = new FileManageAdapter(pageControl.getContext(), handler, files);
        adapter.setItemclickListener(listener);
        adapter.setMoreListener(listener);
        adapter.setItemLongclickListener(longClickListener);
        rv.setAdapter(adapter);
    }

    public FileManageAdapter getAdapter() {
        return adapter;
    }

    public NonFullStatusControl getStatusControl() {
        return statusControl;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
