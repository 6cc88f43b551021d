/*
 * Builds the picker's first page: entries that open the organisation, my-department and chat-group
 * pages through the picker activity, with the chat-group entry shown only when the builder enables
 * groups.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;

/**
 * First page of the picker: the ways to choose (organisation, my department, and chat groups when
 * the builder enables groups).
 */
public class ChooseMainFragment extends ChooseBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.appw_choose_main_fragment);
        // The layout is set after the base class hides the navigation bar, then initView wires the
        // entries.
        initView();
    }

    @Override
    public void initView() {
        entry(R.id.appw_tv_choose_org, IChoosePerson.FragmentKeys.Organization);
        entry(R.id.appw_tv_choose_mydept, IChoosePerson.FragmentKeys.Group);
        entry(R.id.appw_tv_choose_chatgroup, IChoosePerson.FragmentKeys.ChatGroup);
        IChoosePerson.IBuilder builder = getBuilder();
        // Without a builder the chat-group entry is hidden.
        findViewById(R.id.appw_tv_choose_chatgroup).setVisibility(builder != null && builder.isGroupEnable() ? View.VISIBLE : View.GONE);
    }

    private void entry(int id, IChoosePerson.FragmentKeys key) {
        findViewById(id).setOnClickListener(v -> {
            // Clicks are ignored when the page is not attached to a picker activity.
            if (choosePersonActivity != null) {
                choosePersonActivity.showFragment(key);
            }
        });
    }
}
