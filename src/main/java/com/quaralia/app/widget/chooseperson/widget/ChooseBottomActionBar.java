/*
 * Extends the base bar with a chosen-so-far text and a confirm button, both found in the inflated
 * bar layout. setSelectCount rebuilds the text from the count array on every call and enables or
 * disables the text and the button together.
 */
package com.quaralia.app.widget.chooseperson.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.ui.baseactivity.control.IPageControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's bottom bar: select-all, what is chosen so far (tap to edit) and the confirm button.
 */
public class ChooseBottomActionBar extends BaseChooseBottomActionBar {
    public final QMUIRoundButton qbtnConfirm;
    protected final TextView tvChoosed;

    public ChooseBottomActionBar(IPageControl pageControl, ViewGroup container, ISelectAll selectAll) {
        super(pageControl, container, selectAll);
        qbtnConfirm = rootView.findViewById(R.id.appw_btn_confirm);
        tvChoosed = rootView.findViewById(R.id.appw_tv_choosed);
    }

    public void setOnEditClickListener(View.OnClickListener listener) {
        tvChoosed.setOnClickListener(listener);
    }

    /**
     * @param counts {total, OUs, chat groups, users}, as IPresenter.getChoosedCount
     */
    public void setSelectCount(int[] counts, boolean hasChoosed, IChoosePerson.IBuilder builder) {
        Context c = pageControl.getContext();
        List<String> parts = new ArrayList<>();
        // Parts go in the order users, OUs, groups, and each appears only if its index exists and
        // is above zero. For {5,1,0,4} the text lists 4 users, then 1 OU, joined by the separator
        // string.
        if (counts.length > 3 && counts[3] > 0) {
            parts.add(c.getString(R.string.appw_choose_count_user, counts[3]));
        }
        if (counts.length > 1 && counts[1] > 0) {
            parts.add(c.getString(R.string.appw_choose_count_ou, counts[1]));
        }
        if (counts.length > 2 && counts[2] > 0) {
            parts.add(c.getString(R.string.appw_choose_count_group, counts[2]));
        }
        // With nothing chosen, parts is empty and the choosed format gets an empty string.
        tvChoosed.setText(c.getString(R.string.appw_choose_choosed, String.join(c.getString(R.string.appw_choose_separator), parts)));
        tvChoosed.setEnabled(hasChoosed);
        qbtnConfirm.setEnabled(hasChoosed);
        // The cap applies to users only. With max 10 and 3 chosen users the button shows 3 and 10;
        // when max is 0 or below, or in OU-only mode, it shows plain confirm.
        int max = builder.getMaxChooseCount();
        int users = counts.length > 3 ? counts[3] : 0;
        qbtnConfirm.setText(max > 0 && !builder.isOuOnly() ? c.getString(R.string.appw_choose_confirm_max, users, max)
                : c.getString(R.string.confirm));
    }
}
