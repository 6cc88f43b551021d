/*
 * Shows the user's groups in two swipeable tabs and keeps them current from bus events. onCreate
 * registers on the default EventBus, builds the view (watermark, optional new-group icon, search
 * bar, tabs and pager), and only then creates the presenter through the factory. Incoming
 * MessageEvents are turned into presenter calls by event type. Presenter results come back through
 * the IView methods, which post events of their own instead of touching the list fragments. The
 * subscription lasts until onDestroy unregisters it.
 */
package com.quaralia.app.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.databinding.WplChatgroupFragmentBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.UIWidgetExtKt;
import com.quaralia.app.v820.util.WaterMarkUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.FrmSearchBar;
import com.quaralia.app.util.ViewUtilKt;
import com.quaralia.ui.widget.NbImageView;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the IChatGroup view; the presenter calls showGroupAndRoom and stopRefreshing on it.
 */
public class ChatGroupActivity extends FrmBaseActivity implements IChatGroup.IView {
    protected WplChatgroupFragmentBinding binding;
    protected IChatGroup.IPresenter presenter;

    protected FrmSearchBar searchBar;

    public FrmSearchBar getSearchBar() {
        return searchBar;
    }

    public ChatGroupPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public IChatGroup.IPresenter getPresenter() {
        return presenter;
    }

    protected ChatGroupPagerAdapter pagerAdapter;
    protected String[] tabstring;
    /**
     * Holds one list fragment per tab, in tab order, and is handed to the pager adapter.
     */
    public List<Fragment> subFragments = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = WplChatgroupFragmentBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(R.string.contact_my_group);
        initView();
        // Runs after initView, so the views are built before the presenter is created with this
        // activity as its view.
        initPresenter();
    }

    private void initPresenter() {
        // The factory builds the presenter from the name "ChatGroupPresenter"; the cast fails at
        // runtime if that name yields a class not implementing IChatGroup.IPresenter.
        presenter = (IChatGroup.IPresenter) F.presenter.newInstance("ChatGroupPresenter", pageControl, this);
    }


    @Override
    public void initView() {
        WaterMarkUtil.showWaterMark(pageControl);
        pageControl.getNbBar().hideLine();
        addRightIv();
        searchBar = new FrmSearchBar(pageControl);
        LinearLayout ll = searchBar.rlSearch.findViewById(R.id.llSearch);
        // Gives the search box a 20dp margin on the start side, then on the end side.
        ViewUtilKt.setViewDpMargin(ll, 20, Gravity.START);
        ViewUtilKt.setViewDpMargin(ll, 20, Gravity.END);
        UIWidgetExtKt.setAppSearchBarStyle(searchBar);
        UIWidgetExtKt.setColor(searchBar, ContextCompat.getColor(EpointUtil.getApplication(), R.color.main_fragment_grey_background), Color.WHITE);
        searchBar.etKeyWord.setHint(getString(R.string.search_group_hint));
        // Tapping the bar opens search through the IM plugin's "provider" route, passing method
        // "goSearch" and type "1".
        searchBar.setOnClick(v -> {
            Map<String, String> param = new HashMap<>();
            param.put("method", "goSearch");
            param.put("type", "1");
            PluginRouter.getInstance().route(getContext(), IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", param, null);
        });
        initTabAndPager();

    }

    public void addRightIv() {
        // The create-group icon appears only when IMAuthUtil reports that groups are enabled;
        // otherwise the first right-hand slot is left as it was.
        if (IMAuthUtil.getInstance().enableGroup()) {
            NbImageView nbIv = pageControl.getNbBar().getViewHolder().nbRightIvs[0];
            Glide.with(ChatGroupActivity.this)
                    .asBitmap()
                    .apply(RequestOptions.centerCropTransform())
                    .load(Integer.valueOf(R.mipmap.contacts_nav_btn_newgroup))
                    .into(nbIv);
            // Removes any tint on the slot so the icon shows in its own colors.
            nbIv.clearColorFilter();
            nbIv.setContentDescription(getString(R.string.contact_new_group));

            nbIv.setOnClickListener(view -> {
                // This activity is the navigation target for the create-group page.
                PageRouter.getsInstance()
                        .build("/func/createGroup")
                        .withTarget(ChatGroupActivity.this)
                        .navigation();

            });
            nbIv.setVisibility(View.VISIBLE);
        }
    }


    public void initTabAndPager() {
        tabstring = new String[]{
                getString(R.string.org_group_my), getString(R.string.org_group_joined)
        };


        // Both tabs use the same grey and highlighted line drawables, placed under the text by
        // ICON_POSITION_BOTTOM.
        QMUITabSegment.Tab tabLeft = new QMUITabSegment.Tab(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey), ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line), tabstring[0], false);
        QMUITabSegment.Tab tabRight = new QMUITabSegment.Tab(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey), ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line), tabstring[1], false);
        tabLeft.setIconPosition(QMUITabSegment.ICON_POSITION_BOTTOM);
        tabRight.setIconPosition(QMUITabSegment.ICON_POSITION_BOTTOM);

        int space = DensityUtil.dp2px(20.0F);
        binding.tabSegment.addTab(tabLeft);
        binding.tabSegment.setPadding(space, 0, space, 0);
        binding.tabSegment.addTab(tabRight);

        // Builds one fragment per title with its tab index, so index 0 is the first tab and index
        // 1 the second.
        for (int i = 0; i < tabstring.length; i++) {
            ChatGroupListFragment chatGroupListFragment = ChatGroupListFragment.newInstance(i);
            subFragments.add(chatGroupListFragment);
        }
        // With two tabs the limit is 2 - 1 = 1, which keeps the page beside the visible one alive,
        // so neither list is rebuilt when the user switches tabs.
        binding.vpGroup.setOffscreenPageLimit(tabstring.length - 1);
        pagerAdapter = (ChatGroupPagerAdapter) F.adapter.newInstance("ChatGroupPagerAdapter", getSupportFragmentManager(), subFragments);
        binding.vpGroup.setAdapter(pagerAdapter);
        binding.vpGroup.setCurrentItem(0);
        binding.tabSegment.setHasIndicator(false);
        binding.tabSegment.setDefaultNormalColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text));
        binding.tabSegment.setDefaultSelectedColor(ContextCompat.getColor(getContext(), R.color.login_black_2E3033));
        binding.tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        binding.tabSegment.setIndicatorDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line));
        binding.tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Selecting or reselecting a tab clears its count badge; selecting also sets the
                // tab's normal and selected text colors again.
                binding.tabSegment.hideSignCountView(index);
                binding.tabSegment.getTab(index).setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text), ContextCompat.getColor(getContext(), R.color.login_black_2E3033));
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {
                binding.tabSegment.hideSignCountView(index);
            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
        // Linked last, after the tabs and adapter exist, so the segment and the pager stay in
        // step.
        binding.tabSegment.setupWithViewPager(binding.vpGroup, false);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // Types 8194 and 8195 both delete by "id"; "type" is optional and defaults to an empty
        // string.
        if (8194 == event.type || 8195 == event.type) {
            String id = event.data.get("id").toString();
            String type = "";
            if (event.data.containsKey("type")) {
                type = event.data.get("type").toString();
            }
            presenter.onDelete(id, type);
        } else if (8197 == event.type || 8198 == event.type) {
            // The "info" payload is passed on only when it is a Map; any other value is ignored.
            if (event.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) event.data.get("info"));
            }
        } else if (8196 == event.type) {
            if (event.data.get("info") instanceof Map) {
                presenter.onUpdate((Map<String, String>) event.data.get("info"));
            }
        } else if (8448 == event.type) {
            // A missing "action" becomes an empty string, so only the exact action
            // "com.qim.im.getAllGroupsDone" reaches the presenter.
            String action = event.data.get("action") != null ? event.data.get("action").toString() : "";
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == event.type) {
            presenter.updateData();
        } else if (8449 == event.type) {
            presenter.updateData();
        }
    }


    @Override
    public void showGroupAndRoom(List<Map<String, String>> groups, List<List<Map<String, String>>> rooms) {
        HashMap<String, Object> event = new HashMap<>();

        // Posts an event of type 8888 with an empty data map on the default bus.
        MessageEvent messageEvent = new MessageEvent(8888, event);
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void stopRefreshing() {
        HashMap<String, Object> event = new HashMap<>();
        // Posts an event of type 8889 with an empty data map, the same way showGroupAndRoom posts
        // 8888.
        MessageEvent messageEvent = new MessageEvent(8889, event);
        EventBus.getDefault().post(messageEvent);
    }

}
