/*
 * onViewCreated reads index and takes the host's shared presenter, or creates one through the
 * presenter factory. It then builds a RecyclerView inside a CustomRefreshLayout and starts
 * loading. The presenter hands showGroupAndRoom one child list per tab, and this fragment shows
 * only childList.get(index). Pull-to-refresh asks the presenter for updateData. onDestroyView
 * destroys a presenter this fragment created but leaves a shared one alive.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupListAdapter;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One tab of the group list: index 0 the groups the user manages, 1 the groups joined. Inside
 * ChatGroupActivity it shows that page's presenter data and follows its events (8888 data ready,
 * 8889 refresh over); anywhere else it runs its own presenter.
 */
public class ChatGroupListFragment extends FrmBaseFragment implements IChatGroup.IView {
    protected int index;
    protected IChatGroup.IPresenter presenter;
    protected CustomRefreshLayout refreshLayout;
    protected RecyclerView rv;
    protected ChatGroupListAdapter adapter;

    public static ChatGroupListFragment newInstance(int index) {
        ChatGroupListFragment fragment = new ChatGroupListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the fragment falls back to tab 0.
        index = getArguments() == null ? 0 : getArguments().getInt("index");
        if (getActivity() instanceof ChatGroupActivity) {
            presenter = ((ChatGroupActivity) getActivity()).getPresenter();
            // Only the hosted case listens for events; onDestroyView unregisters in every case.
            EventBus.getDefault().register(this);
        } else {
            presenter = (IChatGroup.IPresenter) F.presenter.newInstance("ChatGroupPresenter", pageControl, this);
        }
        initView();
        // One load fills both tabs, so only the first tab (or a page of its own) starts it.
        if (index == 0 || !(getActivity() instanceof ChatGroupActivity)) {
            presenter.start();
        }
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hide();
        rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = new CustomRefreshLayout(getContext());
        refreshLayout.addView(rv);
        // The refresh only asks the presenter to reload. The spinner stops in stopRefreshing,
        // called by the presenter or on event 8889.
        refreshLayout.setOnRefreshListener(layout -> presenter.updateData());
        setLayout(refreshLayout);
    }

    @Override
    public void showGroupAndRoom(List<Map<String, String>> parentList, List<List<Map<String, String>>> childList) {
        // parentList is never read here, which lets onReceiveMsg pass null; index must be a valid
        // position in childList.
        List<Map<String, String>> list = childList.get(index);
        // A new adapter is built when none is attached or the presenter hands over a different
        // list object; the same list only gets notifyDataSetChanged. E.g. replacing the list on
        // refresh rebuilds the adapter, while changing it in place just redraws the rows.
        if (adapter == null || rv.getAdapter() != adapter || adapter.getMemberList() != list) {
            adapter = new ChatGroupListAdapter(getContext(), index, list);
            adapter.setItemclickListener((a, v, position) -> presenter.clickItem(index, position));
            rv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (list.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwsj, getString(R.string.appv_group_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        if (event.type == 8888) {
            // The list is read from the shared presenter, and parentList is null because
            // showGroupAndRoom ignores it.
            showGroupAndRoom(null, presenter.getMemberList());
        } else if (event.type == 8889) {
            stopRefreshing();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Only a presenter this fragment created is destroyed; the host owns the shared one.
        if (!(getActivity() instanceof ChatGroupActivity)) {
            presenter.onDestroy();
        }
        super.onDestroyView();
    }
}
