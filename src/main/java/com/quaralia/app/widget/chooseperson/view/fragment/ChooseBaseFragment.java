package com.quaralia.app.widget.chooseperson.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A page of the person picker. The picker activity owns the navigation bar (titles set here go
 * there), the selection sets and the bottom bar; pages are shown and hidden by the activity.
 */
public class ChooseBaseFragment extends FrmBaseFragment implements IBaseView {
    protected IChoosePerson.IChoosePersonActivity choosePersonActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IChoosePerson.IChoosePersonActivity) {
            choosePersonActivity = (IChoosePerson.IChoosePersonActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageControl.getNbBar().hide();
    }

    @Override
    public void initView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onFragmentVisible();
        }
    }

    /**
     * The page came to the front (or the selection was changed elsewhere): refresh what depends
     * on the selection. The picker shows its loading while it reads the builder; the first page
     * shown ends it.
     */
    public void onFragmentVisible() {
        if (getActivity() instanceof FrmBaseActivity) {
            ((FrmBaseActivity) getActivity()).hideLoading();
        }
        updateBottomActionBarCount();
    }

    @Override
    public void setTitle(String title) {
        Activity activity = getActivity();
        if (activity instanceof FrmBaseActivity) {
            ((FrmBaseActivity) activity).setTitle(title);
        }
    }

    public IChoosePerson.IBuilder getBuilder() {
        return choosePersonActivity == null ? null : choosePersonActivity.getBuilder();
    }

    public boolean isSingle() {
        IChoosePerson.IBuilder builder = getBuilder();
        return builder != null && builder.isSingle();
    }

    public boolean hideCheckBox() {
        IChoosePerson.IBuilder builder = getBuilder();
        return builder != null && builder.isHideCheckBox();
    }

    public LinkedHashSet<UserBean> getChoosedUser() {
        return choosePersonActivity == null ? null : choosePersonActivity.getChoosedUser();
    }

    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return choosePersonActivity == null ? null : choosePersonActivity.getChoosedOuBean();
    }

    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return choosePersonActivity == null ? null : choosePersonActivity.getChoosedChatGroup();
    }

    public ArrayList<String> getUnableUserGuids() {
        return choosePersonActivity == null ? null : choosePersonActivity.getUnableUserGuids();
    }

    /**
     * Refreshes the bottom bar: the counts, and the select-all box for this page.
     */
    public void updateBottomActionBarCount() {
        if (choosePersonActivity == null || choosePersonActivity.getBottomActionBar() == null) {
            return;
        }
        choosePersonActivity.updateBottomActionBarCount();
        boolean showAll = choosePersonActivity instanceof ChoosePersonActivity && ((ChoosePersonActivity) choosePersonActivity).isShowAllCheckbox;
        choosePersonActivity.getBottomActionBar().setSelectAllState(showAll && showCheckAll(), isAllChecked());
    }

    /**
     * Whether this page offers select-all.
     */
    public boolean showCheckAll() {
        return false;
    }

    /**
     * Whether every selectable row of the page is chosen.
     */
    public boolean isAllChecked() {
        return false;
    }

    public void onClickSelectAll(boolean isselect) {
    }

    /**
     * The device back key; true when the page handled it.
     */
    public boolean onBackPressed() {
        return onActivityNbBack();
    }

    /**
     * The navigation bar's back; true when the page handled it (e.g. went up a level).
     */
    public boolean onActivityNbBack() {
        return false;
    }
}
