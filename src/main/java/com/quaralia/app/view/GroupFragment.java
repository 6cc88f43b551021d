/*
 * Lists the user's chat groups in an expandable list inside a pull-to-refresh layout. The
 * presenter is made by name through the F factory. showGroupAndRoom and stopRefreshing are this
 * view's side of IChatGroup.IView. A pull reloads through loadData, and the presenter is torn down
 * with the view.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * The user's IM groups in two sections (managed / joined, or groups / rooms); a tap opens the chat.
 */
public class GroupFragment extends FrmBaseFragment implements IChatGroup.IView {
    protected IChatGroup.IPresenter presenter;
    protected CustomRefreshLayout refreshLayout;
    protected ExpandableListView listView;
    protected ChatGroupExpandableAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView and loadData, since the child click listener and loadData both
        // go through presenter.
        presenter = (IChatGroup.IPresenter) F.presenter.newInstance("ChatGroupPresenter", pageControl, this);
        initView();
        loadData();
    }

    /**
     * Loads from the server (falling back to the IM plugin's local data).
     */
    protected void loadData() {
        presenter.updateData();
    }

    @Override
    public void initView() {
        setTitle(R.string.contact_my_group);
        listView = new ExpandableListView(getContext());
        // A null indicator removes the default expand arrow; sections are opened in
        // showGroupAndRoom instead.
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // The adapter's member list and the two positions go to the presenter to find the
            // tapped group; returning true marks the click as handled.
            presenter.clickItem(adapter.getMemberList(), groupPosition, childPosition);
            return true;
        });
        refreshLayout = new CustomRefreshLayout(getContext());
        refreshLayout.addView(listView);
        refreshLayout.setOnRefreshListener(layout -> loadData());
        setLayout(refreshLayout);
    }

    @Override
    public void showGroupAndRoom(List<Map<String, String>> parentList, List<List<Map<String, String>>> childList) {
        // The adapter is built once from the first lists. Later calls only notify it and do not
        // pass the new lists on.
        if (adapter == null) {
            adapter = new ChatGroupExpandableAdapter(getContext(), parentList, childList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Every section is expanded on each update, so sections stay open after a refresh.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDestroyView() {
        // The presenter is torn down first, before the base class removes the view.
        presenter.onDestroy();
        super.onDestroyView();
    }
}
