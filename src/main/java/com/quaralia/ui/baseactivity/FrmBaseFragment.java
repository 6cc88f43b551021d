/*
 * Base fragment whose onCreateView makes a fresh PageControl, handing it this fragment as owner
 * and as nav bar listener, and returns the frame that control builds. The remaining helpers
 * forward to that control, so they only work between onCreateView and onDestroyView. onDestroyView
 * dismisses the loading dialog before the view is torn down. Back on the bar finishes the whole
 * hosting activity.
 */
package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.baseactivity.control.PageControl;

/**
 * Base fragment: onCreateView builds the page frame (nav bar over content) through a
 * PageControl; subclasses put their layout in with setLayout.
 */
public class FrmBaseFragment extends Fragment implements INbControl.INbOnClick {
    public IPageControl pageControl;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new control is made on every view creation, so a view recreated from the back stack
        // gets its own bar and frame. Because the owner is a Fragment and not an Activity,
        // PageControl skips setContentView and only returns the root.
        pageControl = new PageControl(requireContext(), this);
        return pageControl.initBaseView(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageControl != null) {
            pageControl.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses and drops the loading dialog before the view goes. The control is kept until
        // the next onCreateView replaces it.
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * There is no null check, so call this only once onCreateView has run (for example in an
     * override after super.onCreateView), or it throws NullPointerException.
     */
    public void setLayout(int layoutResID) {
        pageControl.setLayout(layoutResID);
    }

    public void setLayout(View view) {
        pageControl.setLayout(view);
    }

    /**
     * Searches the fragment's root view and returns null before the view exists or after it is
     * destroyed. The generic result is an unchecked cast, so a wrong T fails with
     * ClassCastException at the call site.
     */
    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    public void setTitle(int title) {
        setTitle(getString(title));
    }

    public INbControl.ViewHolder getNbViewHolder() {
        // Returns null before onCreateView, or when the control has no bar yet.
        return pageControl == null || pageControl.getNbBar() == null ? null : pageControl.getNbBar().getViewHolder();
    }

    public void showLoading() {
        if (pageControl != null) {
            pageControl.showLoading();
        }
    }

    public void hideLoading() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
    }

    public void toast(String text) {
        if (pageControl != null) {
            pageControl.toast(text);
        }
    }

    @Override
    public void onNbBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
