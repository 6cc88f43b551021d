/*
 * Runs a search screen with three states. It shows the saved keyword history as wrapped rows of
 * chips and a grid of searchable modules, then a result list once a search runs. The search logic
 * lives in a presenter that a factory creates with this activity as its view. initView builds the
 * views, reads the search type and an optional keyword from the launching intent, creates the
 * presenter, lays out the history, starts the presenter and registers for EventBus events;
 * onDestroy releases the presenter and the registration. The presenter drives the screen through
 * the ISearch.IView callbacks, and setPromptVisible switches between the history and result states
 * when a search runs or the box is cleared.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.databinding.WplSearchActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.NbControl_Search;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.component.search.SearchRecordView;
import com.quaralia.app.util.ViewUtilKt;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends CommonSearchActivity implements ISearch.IView {
    public static final String SEARCH_KEYWORD = "search_keyword";
    protected ISearch.IPresenter presenter;
    private NbControl_Search nbControl;
    /**
     * Overwritten in initView from the intent's "TAG" extra, which becomes -1 when the extra is
     * absent; goSearch launches new pages with 0 or 6.
     */
    protected int searchType = 0;
    protected SearchAdapter searchAdapter;
    protected SearchModuleAdapter moduleAdapter;
    protected WplSearchActivityBinding binding;

    public SearchModuleAdapter getModuleAdapter() {
        return moduleAdapter;
    }

    public SearchAdapter getSearchAdapter() {
        return searchAdapter;
    }

    public ISearch.IPresenter getPresenter() {
        return presenter;
    }

    public NbControl_Search getNbControl() {
        return nbControl;
    }

    public int getSearchType() {
        return searchType;
    }

    @Override
    public void initView() {
        // These lookups must run first, because addClearHistoryView and initData below dereference
        // searchRecordView, and the search callbacks use rvResult and footer.
        binding = WplSearchActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        searchRecordView = findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        rvResult = findViewById(R.id.rv_result);
        footer = findViewById(R.id.footer);
        // The cast assumes the page's nav bar is a search bar; etKeyWord on it receives the preset
        // keyword and the presenter's hint.
        nbControl = (NbControl_Search) pageControl.getNbBar();

        getNbViewHolder().nbRightTvs[0].setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_blue_text));
        //优化RecyclerView的性能
        binding.rvModule.setHasFixedSize(true);
        binding.rvModule.setNestedScrollingEnabled(false);
        rvResult.setHasFixedSize(true);
        rvResult.setNestedScrollingEnabled(false);


        //清除全屏标志
        pageControl.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Margin 0 at the start edge lines the history title up with the clear-history label added
        // next to it.
        searchRecordView.tvTitle.setTextSize(14);
        ViewUtilKt.setViewDpMargin(searchRecordView.tvTitle, 0, Gravity.START);
        addClearHistoryView();
        //获取搜索类型
        Intent intent = getIntent();
        searchType = intent.getIntExtra("TAG", -1);
        intent.putExtra("searchType", "-1");
        String keyWord = intent.getStringExtra(SEARCH_KEYWORD);
        if (!TextUtils.isEmpty(keyWord)) {
            nbControl.etKeyWord.setText(keyWord);
        }
        // Hides the history block early when there are no records; initData repeats the same check
        // after building the rows.
        if (searchRecordView.recordList == null || searchRecordView.recordList.isEmpty()) {
            searchRecordView.setVisibility(View.GONE);
        }
        //初始化逻辑后数据
        initPresenter();
        initData();
        presenter.start();
        nbControl.etKeyWord.setHint(presenter.getSearchHintResId());
        EventBus.getDefault().register(this);
    }

    public void initPresenter() {
        presenter = (ISearch.IPresenter) F.presenter.newInstance("SearchPresenter", pageControl, this);
    }

    /**
     * Appends a "clear history" label beside the history title, in the same parent. The cast
     * assumes that parent is a ViewGroup. Tapping it opens a confirm dialog: the positive button
     * deletes every record and the negative one only closes.
     */
    public void addClearHistoryView() {
        final ViewParent parent = searchRecordView.tvTitle.getParent();
        TextView textView = new TextView(this);
        textView.setTextSize(14);
        textView.setText(R.string.search_clear_history);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        textView.setOnClickListener(view -> {
            DialogUtil.showConfirmDialog(SearchActivity.this, getString(R.string.prompt), getString(R.string.search_clear_all_data), true, (dialog, which) -> searchRecordView.deleteAllRecord(), (dialog, which) -> {
            });
        });

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dp2px(5f);
        layoutParams.rightMargin = DensityUtil.dp2px(14f);
        ((ViewGroup) parent).addView(textView, layoutParams);
    }

    /**
     * Rebuilds the history chips as horizontal rows, starting a new row when the next chip would
     * not fit. It returns without changing visibility if the record view or its container or type
     * is missing.
     */
    @Override
    public void initData() {
        super.initData();
        if (searchRecordView == null || searchRecordView.recordContainer == null || searchRecordView.searchType == null) {
            return;
        }
        if (searchRecordView.recordList == null || searchRecordView.recordList.isEmpty()) {
            searchRecordView.setVisibility(View.GONE);
        } else {
            // Clearing first keeps repeated calls, such as after each search-box clear, from
            // stacking duplicate chips.
            searchRecordView.recordContainer.removeAllViews();

            // An UNSPECIFIED spec lets each view report its natural width, which the wrap test
            // below compares.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            for (String keyword : searchRecordView.recordList) {
                //放不下时另起一行
                LinearLayout viewGroup = null;
                if (searchRecordView.recordContainer.getChildCount() > 0) {
                    viewGroup = (LinearLayout) searchRecordView.recordContainer.getChildAt(searchRecordView.recordContainer.getChildCount() - 1);
                    // The last row is measured again on every pass because the previous iteration
                    // may have added a chip to it.
                    viewGroup.measure(unspecified, unspecified);
                }
                TextView tv = getTextView(keyword);
                tv.measure(unspecified, unspecified);

                // Example: with deviceWidth 1080 the limit is 1040; a row measuring 700 plus a
                // chip measuring 400 gives 1100, so the chip starts a new row, while a 300-wide
                // chip (1000) joins the current one.
                if (viewGroup == null || (tv.getMeasuredWidth() + viewGroup.getMeasuredWidth()) > (searchRecordView.deviceWidth - 40)) {
                    viewGroup = new LinearLayout(getContext());
                    viewGroup.setOrientation(LinearLayout.HORIZONTAL);
                    viewGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    searchRecordView.recordContainer.addView(viewGroup);
                }
                // Empty keywords get no chip, but the row check above still runs for them.
                if (!TextUtils.isEmpty(keyword)) {
                    viewGroup.addView(tv);
                }
            }
            searchRecordView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds one history chip: a single-line, end-ellipsized label with a clickable background and
     * a state-based text color. It uses 12dp side margins and 17dp/10dp padding.
     */
    public TextView getTextView(String keyword) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int dp_12 = DensityUtil.dip2px(getContext(), 12);
        layoutParams.setMargins(dp_12, 0, dp_12, 10);
        TextView tv = new TextView(getContext());
        tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_record_item_click));
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(keyword);
        tv.setTextColor(ContextCompat.getColorStateList(this, R.color.search_record_item_textcolor));
        tv.setTextSize(14);
        int dp_17 = DensityUtil.dip2px(getContext(), 17);
        int dp_10 = DensityUtil.dip2px(getContext(), 10);
        tv.setPadding(dp_17, dp_10, dp_17, dp_10);
        tv.setLayoutParams(layoutParams);
        ViewUtilKt.setViewDpMargin(tv, dp_12 / 3, Gravity.START);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped text is trimmed before it is handed to the record listener, which
                // initView set to this activity.
                String tag = ((TextView) v).getText().toString().trim();
                if (searchRecordView.searchRecordListener != null) {
                    searchRecordView.searchRecordListener.onSearchRecord(tag);
                }
            }
        });
        return tv;
    }


    @Override
    public void setResultTitle(String resultTitle) {
        // A null or empty title hides the whole title row rather than showing a blank label.
        if (TextUtils.isEmpty(resultTitle)) {
            binding.llResultTitle.setVisibility(View.GONE);
        } else {
            binding.llResultTitle.setVisibility(View.VISIBLE);
            TextView tv_resultTitle = binding.llResultTitle.findViewById(R.id.tv_resultTitle);
            tv_resultTitle.setText(resultTitle);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        this.presenter.onReceiveMsg(event);
    }
    @Override
    public void setPromptVisible(boolean visible) {
        // True shows the prompt area and hides results and footer. False hides both prompt and
        // results and shows the footer; showSearchResult makes the results visible again once data
        // arrives.
        if (visible) {
            binding.llPrompt.setVisibility(View.VISIBLE);
            binding.svResult.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        } else {
            binding.llPrompt.setVisibility(View.GONE);
            binding.svResult.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNbSearch(String keyword) {
        // Before searching, any status page is hidden and the prompt is switched off so only the
        // footer shows until results come back.
        super.onNbSearch(keyword);
        //查询时隐藏状态页面
        pageControl.getStatusPage().hideStatus();
        setPromptVisible(false);
        presenter.startSearch(keyword);

    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();

        // Clearing the box returns to the prompt state and rebuilds the history chips, which may
        // have changed after the last search.
        setPromptVisible(true);
        //加载历史搜索记录
        initData();

    }

    @Override
    public void showCanSearchModule(final List<ModuleBean> canSearchList) {
        // An empty list hides the module section. The adapter and its click listener are built
        // only on the first non-empty call, and the listener reads types from the list given in
        // that call.
        if (canSearchList.isEmpty()) {
            binding.llModule.setVisibility(View.GONE);
            return;
        }
        binding.llModule.setVisibility(View.VISIBLE);
        if (moduleAdapter == null) {
            moduleAdapter = (SearchModuleAdapter) F.adapter.newInstance("SearchModuleAdapter", getContext(), canSearchList);
            moduleAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                    //跳转到对应模块
                    goSearch(canSearchList.get(position).getType());
                }
            });
            // Modules are laid out three per row.
            binding.rvModule.setLayoutManager(new GridLayoutManager(getContext(), 3));
            binding.rvModule.setAdapter(moduleAdapter);
        }
    }

    @Override
    public void showSearchResult(List<Map<String, String>> list) {

        // Results become visible and the footer is hidden on every call, even for an empty list.
        binding.svResult.setVisibility(View.VISIBLE);
        footer.setVisibility(View.GONE);
        // The first call creates the adapter with the given list. Later calls do not pass the new
        // list; they only refresh the keyword, notify a data change and scroll back to the top.
        if (searchAdapter == null) {
            searchAdapter = (SearchAdapter) F.adapter.newInstance("SearchAdapter", list);
            searchAdapter.setItemClickListener(new RvItemClick.OnRvItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                    // The adapter packs a group index and an item index into one position as
                    // group*100+item; for example, 203 becomes group 2, item 3.
                    int tagPosition = position / 100;
                    int itemPosition = position % 100;
                    // The keyword passed here is the current search keyword at click time, not the
                    // one in effect when the listener was created.
                    presenter.onItemClick(tagPosition, keyword, itemPosition);
                }
            });
            searchAdapter.setKeyword(keyword);
            rvResult.setLayoutManager(new LinearLayoutManager(getContext()));
            rvResult.setAdapter(searchAdapter);
        } else {
            searchAdapter.setKeyword(keyword);
            searchAdapter.notifyDataSetChanged();
            rvResult.scrollToPosition(0);
        }
    }

    @Override
    public void notifyItemChanged(int pageTagSelected) {
        if (searchAdapter != null) {
            searchAdapter.notifyItemChanged(pageTagSelected);
        }
    }


    /**
     * Maps a module type to a destination. Types 0 and 6 open the search route again with that TAG
     * and an empty keyword, and 5 opens the app-center applet page. Types 3 and 2 open the IM
     * plugin search with "2" and "1"; any other type does nothing.
     */
    public void goSearch(int type) {
        switch (type) {
            case 0:
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString(SEARCH_KEYWORD, "")
                        .withBoolean("fromSearchPage", (getContext() instanceof CommonSearchActivity))
                        .withInt("TAG", 0)
                        .navigation(getActivity());
                break;
            case 5:
                Epth5Launcher.openApplets(this, getString(R.string.app_center), true, "#/appcenter/list", null);
                break;
            case 3:
                openIMSearch("2");
                break;
            case 2:
                openIMSearch("1");
                break;
            case 6:
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString(SEARCH_KEYWORD, "")
                        .withBoolean("fromSearchPage", (getContext() instanceof CommonSearchActivity))
                        .withInt("TAG", 6)
                        .navigation(getActivity());
                break;
        }
    }

    /**
     * Asks the IM plugin, resolved by name at call time, to open its search page through the
     * "provider" and "openNewPage" route, passing method and type as parameters.
     */
    public void openIMSearch(String type) {
        Map<String, String> param = new HashMap<>(2);
        param.put("method", "goSearch");
        param.put("type", type);
        PluginRouter.getInstance().route(getContext(), IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", param, null);
    }

    @Override
    public void addSearchRecord(String record) {
        // A record is added only when the history view exists, so a callback arriving before
        // initView has no effect.
        if (searchRecordView != null) {
            searchRecordView.addRecord(record);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter may be null if initView never ran, hence the check before releasing it.
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Unregistering only when registered keeps destruction correct even if registration in
        // initView never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



}
