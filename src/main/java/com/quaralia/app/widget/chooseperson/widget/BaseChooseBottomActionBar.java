package com.quaralia.app.widget.chooseperson.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.control.IPageControl;

/**
 * Bottom bar of the picker, put into the given container: the select-all box and what the
 * subclass adds.
 */
public class BaseChooseBottomActionBar {
    protected final IPageControl pageControl;
    public final View rootView;
    protected final CheckBox cbAll;

    public BaseChooseBottomActionBar(IPageControl pageControl, ViewGroup container, ISelectAll selectAll) {
        this.pageControl = pageControl;
        rootView = LayoutInflater.from(pageControl.getContext()).inflate(R.layout.appw_choose_bottom_bar, container, false);
        container.addView(rootView);
        cbAll = rootView.findViewById(R.id.appw_cb_all);
        cbAll.setOnClickListener(v -> selectAll.onClickSelectAll(cbAll.isChecked()));
    }

    /**
     * Shows or hides the select-all box and sets its state (all rows of the current page chosen).
     */
    public void setSelectAllState(boolean show, boolean allChecked) {
        cbAll.setVisibility(show ? View.VISIBLE : View.GONE);
        cbAll.setChecked(allChecked);
    }

    public interface ISelectAll {
        void onClickSelectAll(boolean isselect);
    }
}
