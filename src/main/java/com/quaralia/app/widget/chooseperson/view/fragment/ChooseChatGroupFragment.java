/*
 * Lists chat groups for picking inside the choose-person screen and keeps the picks in the
 * activity's shared chosen-group set. onActivityCreated must inflate the binding before initView,
 * because initView hands binding views to the status page. Only after that is the factory-built
 * presenter created and started. The presenter reports data back through showGroupAndRoom, which
 * creates the adapter once and wires its check listener to the shared set. EventBus messages of
 * several types are passed on to the presenter as delete, create, update or load-finished calls,
 * and the subscription ends in onDestroyView.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplChooseChatgroupFragmentBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.util.DataSyncUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseChatGroupFragment extends ChooseBaseFragment implements IChatGroup.IView {
    protected WplChooseChatgroupFragmentBinding binding;

    /**
     * Null until the presenter first calls showGroupAndRoom; onFragmentVisible relies on this to
     * skip refreshing before data exists.
     */
    private ChooseChatGroupAdapter groupAdapter;

    //p层
    private IChatGroup.IPresenter presenter;

    public ChooseChatGroupAdapter getGroupAdapter() {
        return groupAdapter;
    }

    public IChatGroup.IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        binding = WplChooseChatgroupFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The isRegistered guard stops a second registration if the activity is recreated, because
        // EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();

        // Created after initView so the status page is already attached to pageControl when
        // start() runs.
        presenter = (IChatGroup.IPresenter) F.presenter.newInstance("ChatGroupPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        super.initView();

        NonFullStatusControl statusControl = new NonFullStatusControl(pageControl, binding.flStatus, binding.elv);
        pageControl.setStatusPage(statusControl);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msgEvent) {
        // Types 8194 and 8195 carry an "id" entry and an optional "type" entry; type stays an
        // empty string when the key is absent.
        if (8194 == msgEvent.type || 8195 == msgEvent.type) {
            String groupGuid = msgEvent.data.get("id").toString();
            String type = "";
            if (msgEvent.data.containsKey("type")) {
                type = msgEvent.data.get("type").toString();
            }
            presenter.onDelete(groupGuid, type);
        } else if (8197 == msgEvent.type
                || 8198 == msgEvent.type) {
            // The instanceof check also skips a missing "info" entry, since null is never an
            // instance of Map.
            if (msgEvent.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) msgEvent.data.get("info"));
            }
        } else if (8196 == msgEvent.type) {
            if (msgEvent.data.get("info") instanceof Map) {
                Map<String, String> mapInfo = (Map<String, String>) msgEvent.data.get("info");
                presenter.onUpdate(mapInfo);
            }
        } else if (8448 == msgEvent.type) {
            String action = msgEvent.data.get("action") != null ? msgEvent.data.get("action").toString() : "";
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        }
    }

    /**
     * 展示群组和讨论组
     */
    @Override
    public void showGroupAndRoom(List<Map<String, String>> listParent, List<List<Map<String, String>>> listChild) {
        // Only the first call uses listParent and listChild. Later calls ignore the arguments and
        // just re-attach the existing adapter if needed and notify it.
        if (groupAdapter == null) {
            groupAdapter = (ChooseChatGroupAdapter) F.adapter.newInstance("ChooseChatGroupAdapter", getContext(), listParent, listChild);
            groupAdapter.setChoosedChatGroups(getChoosedChatGroup());// 已选群组
            groupAdapter.setHideCheckBox(hideCheckBox());

            IChoosePerson.IBuilder builder = getBuilder();
            // With no builder the adapter falls back to multi-select.
            boolean isSingle = false;
            if (builder != null) {
                isSingle = builder.isSingle();
            }
            groupAdapter.setSingle(isSingle);

            groupAdapter.setCheckBoxChangeListener(createCheckChangeListener());

            if (binding.elv != null) {
                binding.elv.setAdapter(groupAdapter);
            }
        } else {
            // Re-attaches the adapter when the list view holds a different one or none, for
            // example after the view was rebuilt.
            if (binding.elv.getExpandableListAdapter() != groupAdapter) {
                binding.elv.setAdapter(groupAdapter);
            }

            groupAdapter.notifyDataSetChanged();
        }
    }

    public ChooseChatGroupAdapter.CheckBoxChangeListener createCheckChangeListener() {
        return new ChooseChatGroupAdapter.CheckBoxChangeListener() {

            @Override
            public void onCheckedChanged(ChatGroupBean group, Map<String, String> mapChild, boolean checked) {
                LinkedHashSet<ChatGroupBean> choosedChatGroups = getChoosedChatGroup();
                // In hidden-checkbox mode a tap ignores the checked flag. It clears both the
                // chosen users and the chosen groups, keeps only this group and finishes the
                // choice at once. When choosePersonActivity is null, the normal toggle path below
                // runs instead.
                if (hideCheckBox() && choosePersonActivity != null) {
                    // 同时只能选择其中一种方式
                    LinkedHashSet<UserBean> choosedUsers = getChoosedUser();
                    if (choosedUsers != null) {
                        choosedUsers.clear();
                    }

                    if (choosedChatGroups != null) {
                        choosedChatGroups.clear();
                        choosedChatGroups.add(group);

                        choosePersonActivity.onChooseComplete();
                    }

                    return;
                }

                // The bean's flag is set before the set is changed, so the adapter sees the new
                // state when notified.
                group.selected = checked;
                if (isSingle()) {
                    if (choosedChatGroups != null) {
                        // Single mode: the set is passed to DataSyncUtil.clearChoosed first, then
                        // the group is added only when checked. Unchecking the current pick
                        // therefore leaves nothing chosen.
                        DataSyncUtil.clearChoosed(choosedChatGroups);
                        if (checked) {
                            choosedChatGroups.add(group);
                        }
                    }
                } else {
                    if (choosedChatGroups != null) {
                        if (checked) {
                            // LinkedHashSet keeps the order of picks and ignores a group that is
                            // already present.
                            choosedChatGroups.add(group);
                        } else {
                            choosedChatGroups.remove(group);
                        }
                    }
                }

                // Redraws the checkboxes and refreshes the selected count in the bottom bar.
                groupAdapter.notifyDataSetChanged();
                updateBottomActionBarCount();
            }
        };
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        setTitle(R.string.choose_person_tab_group);

        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
            updateBottomActionBarCount();
        }
    }

    /**
     * No pull-to-refresh is handled here, so this is left empty.
     */
    @Override
    public void stopRefreshing() {
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so that no event reaches the presenter after the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


}
