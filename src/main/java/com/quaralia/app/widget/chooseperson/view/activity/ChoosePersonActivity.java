/*
 * Hosts a picker for people, organizations and chat groups, set up by a Builder that comes either
 * in serialized form or as loose string extras when the "from" extra is "ejs". onCreate builds the
 * configuration, gets a presenter and waits for it to parse the builder; on success or failure,
 * initData then shows the first fragment. Picker fragments are tracked in fragmentStack.
 * showFragment hides every fragment the presenter holds, shows the target and refreshes the bottom
 * bar, and back navigation pops the stack until one entry remains. The selection lives in the
 * presenter, and the getters here delegate to it. Results from the search and order screens are
 * merged back into that selection.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplChoosePersonActivityNewBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.util.UIWidgetExtKt;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.v820.util.WaterMarkUtil;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseOrderDialogFragment;
import com.quaralia.app.widget.chooseperson.widget.BaseChooseBottomActionBar;
import com.quaralia.app.widget.chooseperson.widget.ChooseBottomActionBar;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Stack;

public class ChoosePersonActivity extends FrmBaseActivity
        implements IChoosePerson.IView, IChoosePerson.IChoosePersonActivity, BaseChooseBottomActionBar.ISelectAll {

    /**
     * Created in onCreate and set to null in onDestroy, so the getters that delegate to it must
     * not be called after destruction.
     */
    protected IChoosePerson.IPresenter presenter;
    protected IChoosePerson.IBuilder builder;
    /**
     * Navigation history, whose top is the fragment on screen. initData pushes the bottom entry,
     * and onNbBack never pops it.
     */
    protected final Stack<ChooseBaseFragment> fragmentStack = new Stack<>();
    protected WplChoosePersonActivityNewBinding binding; // 根布局,方便修改一些binding中的view属性
    /**
     * Posts the delayed finish after a successful result; onDestroy clears and nulls it.
     */
    private Handler handler = new Handler();
    private ChooseBottomActionBar bottomActionBar;

    /**
     * Request codes for the order and search screens; onActivityResult dispatches on them.
     */
    public static final short REQUEST_CODE_CHOOSE_ORDER = 0x2D02;
    public static final short REQUEST_CODE_CHOOSE_SEARCH = 0x2D03;

    /**
     * Recomputed by updateBottomActionBarState for each fragment that is shown.
     */
    public boolean isShowAllCheckbox = true;

    public Stack<ChooseBaseFragment> getFragmentStack() {
        return fragmentStack;
    }

    public IChoosePerson.IPresenter getPresenter() {
        return presenter;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public ChooseBottomActionBar getBottomActionBar() {
        return bottomActionBar;
    }

    @Override
    public IChoosePerson.IBuilder getBuilder() {
        return builder;
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return presenter.getChoosedOuBean();
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return presenter.getChoosedUser();
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return presenter.getUnableUserGuids();
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return presenter.getChoosedChatGroup();
    }

    /**
     * onChooseComplete needs at least four entries: it sums indices 1 to 3 and compares index 3
     * with the maximum count.
     */
    @Override
    public int[] getChoosedCount() {
        return presenter.getChoosedCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated before anything else because initView and initData read views from this
        // binding.
        binding = WplChoosePersonActivityNewBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());


        // The presenter is looked up by name and cast. When the lookup yields null, the else
        // branch below finishes the activity at once.
        this.presenter = (IChoosePerson.IPresenter) F.presenter.newInstance("ChoosePersonPresenter", this, pageControl);
        // Must run before initView, which reads isHideCheckBox and isOuOnly from the builder.
        initBuilder();
        initView();
        if (presenter != null) {
            showLoading();
            presenter.start();
            // 解析builder
            presenter.analysisBuilder(new SimpleCallBack() {
                @Override
                public void onResponse(Object o) {
                    initData();// 初始化数据
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                    ToastUtil.toastShort(errorMsg);
                    initData();// 初始化数据
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void initView() {
        // Passing this as the ISelectAll listener routes select-all clicks to onClickSelectAll.
        bottomActionBar = new ChooseBottomActionBar(pageControl, findViewById(R.id.bottom_action_bar), this);
        pageControl.getNbBar().hideLine();
        binding.includeSearch.ivRight.setVisibility(View.GONE);
        UIWidgetExtKt.setDrawableColor(binding.includeSearch.etKeyWord, R.color.main_fragment_grey_background, 15.5F);

        // The margin is set only when the field sits in a LinearLayout; any other parent keeps its
        // layout unchanged.
        ViewGroup.LayoutParams layoutParams = binding.includeSearch.etKeyWord.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
            layoutParams1.rightMargin = DensityUtil.dp2px(10.f);
            binding.includeSearch.etKeyWord.setLayoutParams(layoutParams1);
        }

        // The voice icon shows only when the "speech" plugin is enabled. It opens search with mode
        // "1", while tapping the text field opens it with "0".
        if(EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("speech")){
            binding.includeSearch.ivVoice.setVisibility(View.VISIBLE);
            binding.includeSearch.ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the builder, the current selected users and the unselectable guids so
                    // the search screen starts from the same state.
                    ChoosePersonSearchActivity.goActivity(ChoosePersonActivity.this,builder, getChoosedUser(), getUnableUserGuids(), REQUEST_CODE_CHOOSE_SEARCH,"1");
                }
            });
        }else {
            binding.includeSearch.ivVoice.setVisibility(View.GONE);
        }

        // The keyword field is never typed into here. With the cursor hidden, each release
        // launches the search activity, and returning true consumes that release.
        binding.includeSearch.etKeyWord.setCursorVisible(false);
        binding.includeSearch.etKeyWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ChoosePersonSearchActivity.goActivity(ChoosePersonActivity.this,builder, getChoosedUser(), getUnableUserGuids(), REQUEST_CODE_CHOOSE_SEARCH,"0");
                    return true;
                }
                return false;
            }
        });
        // The edit button opens the order dialog over this activity.
        bottomActionBar.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseOrderDialogFragment fragment = new ChooseOrderDialogFragment();
                fragment.show(getSupportFragmentManager(), "choose_order");
            }
        });
        bottomActionBar.qbtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseComplete();// 选择完成
            }
        });

        // With the bottom bar hidden there is no confirm button, so completion comes from the
        // search-result path in onActivityResult.
        if (builder.isHideCheckBox()) {
            bottomActionBar.rootView.setVisibility(View.GONE);
        }
        if (builder.isOuOnly()) {
            binding.includeSearch.rlSearch.setVisibility(View.GONE);
        }
        WaterMarkUtil.showWaterMark(pageControl);
    }

    /**
     * 初始化builder
     */
    public void initBuilder() {
        // Three sources in priority order: "from" equal to "ejs" builds from string extras even
        // when a "builder" extra is present; otherwise a serialized Builder is used; otherwise the
        // defaults apply.
        Intent intent = getIntent();
        Serializable builder = intent.getSerializableExtra("builder");

        // 非选人组件-其他组件需要调用选人
        String from = intent.getStringExtra("from");

        if (TextUtils.equals(from, "ejs")) {
            String userguids = intent.getStringExtra("userguids");
            String selectedUsers = intent.getStringExtra("selectedUsers");

            // Flags count as true only for the string "1". isOuOnly is parsed as an int with
            // default 0. selectedUsers is used only when userguids is empty, and build() then
            // normalizes the result.
            this.builder = Builder.newInstance(this)
                    .setGroupEnable(TextUtils.equals("1", intent.getStringExtra("groupEnable")))// 是否开启群选择
                    .setSingle(TextUtils.equals("1", intent.getStringExtra("singleSelect")))// 是否只能单选
                    .hideCheckBox(TextUtils.equals("1", intent.getStringExtra("isHideCheckBox")))// 单选隐藏遮罩以及底部按钮
                    .setOuOnly(StringUtil.parse2int(intent.getStringExtra("isOuOnly"), 0) == 1)// 只选组织架构
                    .setMaxChooseCount(intent.getStringExtra("maxChooseCount"))// 最大选人个数
                    .setSelectedUserguidsJson(TextUtils.isEmpty(userguids) ? selectedUsers : userguids)// 选中人员userguid
                    .setSelectedOuguidsJson(intent.getStringExtra("selectedOus"))// 选中组织guid
                    .setUnableUsersJson(intent.getStringExtra("unableSelectUsers"))// 让指定人员不可选择
                    .setSelectRange(intent.getStringExtra("custom"))// 因业务可选的人员范围
                    .setMsgOnly(TextUtils.equals("1", intent.getStringExtra("ismsgonly"))).build();
        } else if (builder instanceof Builder) {
            this.builder = (Builder) builder;
        } else {
            // The private Builder(Activity) constructor is reachable here because Builder is
            // nested in this class.
            this.builder = new Builder(this).build();
        }
    }

    public void initData() {
        // Choice of the first fragment: a non-empty select range gives the Range fragment and
        // hides search; otherwise OU-only gives Dimension when the contact version is 8 and
        // Organization when it is not; otherwise Main.
        ChooseBaseFragment choosePersonFragment = null;
        if (!TextUtils.isEmpty(builder.getSelectRange())) {
            // 自定义选人范围不显示搜索框
            choosePersonFragment = presenter.getFragment(IChoosePerson.FragmentKeys.Range);
            binding.includeSearch.rlSearch.setVisibility(View.GONE);
        } else if (builder.isOuOnly()) {
            // 选取组织机构
            choosePersonFragment = presenter.getFragment(VersionUtil.getMbFrameVersionContact() == 8 ? IChoosePerson.FragmentKeys.Dimension : IChoosePerson.FragmentKeys.Organization);
        } else {
            choosePersonFragment = presenter.getFragment(IChoosePerson.FragmentKeys.Main);
        }

        // Pushed before showFragment, whose contains check then stops a second push.
        fragmentStack.push(choosePersonFragment);
        showFragment(choosePersonFragment);
    }

    /**
     * fragment加入事务
     *
     * @param fragment 首次显示的fragment
     */
    @Override
    public void addFragment2Transaction(ChooseBaseFragment fragment) {
        // Only adds the fragment to the container. Unlike showFragment, it commits with state loss
        // allowed, so it does not throw if called after the state is saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示fragment
     *
     * @param fragment fragment对象
     * @param isBack   false 前进 true 后退
     */
    public void showFragment(ChooseBaseFragment fragment, boolean isBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Going back slides the target in from the left; going forward slides it in from the
        // right.
        if (isBack) {
            transaction.setCustomAnimations(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        } else {
            transaction.setCustomAnimations(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }
        // Hides every fragment the presenter holds, so only the target is visible after commit.
        for (ChooseBaseFragment t : presenter.getFragments().values()) {
            transaction.hide(t);
        }
        // A fragment already in the history is not pushed again, which keeps duplicates out of the
        // stack.
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.push(fragment);
        }
        // The bottom bar and the select-all flag are updated for the target before the transaction
        // commits.
        updateBottomActionBarState(fragment);
        transaction.show(fragment);
        transaction.commit();
        // The title is reset on every switch and depends only on the OU-only flag.
        if (builder.isOuOnly()) {
            setTitle(getString(R.string.choose_ou_title));
        } else {
            setTitle(getString(R.string.choose_person_title));
        }
    }

    public void showFragment(ChooseBaseFragment fragment) {
        showFragment(fragment, false);
    }

    @Override
    public void showFragment(IChoosePerson.FragmentKeys keyName) {
        // Resolves the key through the presenter and always animates forward.
        showFragment(presenter.getFragment(keyName));
    }

    @Override
    public void onClickSelectAll(boolean isselect) {

        // Select-all goes only to the fragment on top and is ignored while the stack is empty.
        if (!fragmentStack.isEmpty()) {
            fragmentStack.peek().onClickSelectAll(isselect);
        }
    }

    @Override
    public void onChooseComplete() {
        // If fewer than four counts come back, nothing happens. Example: counts {0,0,2,5} with a
        // maximum of 3 sum to 7, which passes the empty check, but 5 > 3 shows the over-maximum
        // toast.
        int[] counts = this.getChoosedCount();
        if (counts.length < 4) {
            return;
        }
        if (counts[1] + counts[2] + counts[3] < 1) {// 未选中任何成员,提示用户后退出
            // The dialog calls the superclass onNbBack directly so that this class's stack and
            // confirm logic is skipped.
            DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_empty_exit), (dialogInterface, i) -> ChoosePersonActivity.super.onNbBack(), null);
        } else if (counts[3] > builder.getMaxChooseCount()) {
            toast(getContext().getString(R.string.choose_person_more_than_max));
        } else {
            // Loading stays visible until the presenter reports back through one of the two
            // callbacks.
            showLoading();
            presenter.setBackResultData(ChoosePersonActivity.this, new SimpleCallBack() {
                @Override
                public void onResponse(Object o) {
                    // Waits 400 ms before hiding both loaders and finishing; onDestroy removes any
                    // pending post.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageControl.hideLoading();
                            hideLoading();
                            finish();
                        }
                    }, 400);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                    // On failure the screen stays open with the selection unchanged.
                    pageControl.hideLoading();
                    hideLoading();
                    toast(errorMsg);
                }
            });
        }
    }

    public void updateBottomActionBarState(ChooseBaseFragment fragment) {
        // Example: a fragment that offers check-all in single-select mode still gets false,
        // because single selection forbids select-all.
        if (fragment.showCheckAll()) {// 设置布局
            isShowAllCheckbox = true;
            if (builder.isSingle()) {// 单选不允许全选
                isShowAllCheckbox = false;
            }

        } else {
            isShowAllCheckbox = false;
        }
        updateBottomActionBarCount();
    }

    @Override
    public void updateBottomActionBarCount() {
        // The counts, the presenter's any-selected flag and the builder are passed to the bar,
        // which renders them.
        int[] counts = this.getChoosedCount();

        boolean hasChoosed = presenter.hasChoosed();
        bottomActionBar.setSelectCount(counts, hasChoosed, builder);
    }


    @Override
    public void onBackPressed() {
        // The top fragment gets the first chance, and a true return consumes the press.
        if (!fragmentStack.isEmpty() && fragmentStack.peek().onBackPressed()) {
            return;
        }
        onNbBack();
    }

    @Override
    public void onNbBack() {
        // Example: with the stack [Main, Org], back pops Org and shows Main with the back
        // animation unless Org handles it through onActivityNbBack. A further back with one user
        // selected asks for confirmation before leaving.
        if (fragmentStack.size() > 1) {
            ChooseBaseFragment cFragment = fragmentStack.peek();
            if (!cFragment.onActivityNbBack()) {
                // 出栈当前界面
                fragmentStack.pop();
                showFragment(fragmentStack.peek(), true);
            }

        } else {
            // At the root, leaving without a selection skips the prompt.
            if (presenter.hasChoosed()) {
                DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChoosePersonActivity.super.onNbBack();
                    }
                }, null);
            } else {
                super.onNbBack();
            }
        }
    }

    @Override
    public void finish() {
        // The slide-out-to-bottom animation mirrors the entry animation used by Builder.go.
        super.finish();
        overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_ORDER) {
                try {
                    // The three lists from the order screen are passed to the presenter, and then
                    // the top fragment is refreshed to show the synced state.
                    ArrayList<OUBean> oubeans = (ArrayList<OUBean>) data.getSerializableExtra("choosedOu");
                    ArrayList<UserBean> userBeans = (ArrayList<UserBean>) data.getSerializableExtra("choosedUser");
                    ArrayList<ChatGroupBean> choosedCHatGroup = (ArrayList<ChatGroupBean>) data.getSerializableExtra("choosedCHatGroup");
                    presenter.syncOrderResultData(oubeans, userBeans, choosedCHatGroup);
                    fragmentStack.peek().onFragmentVisible();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toastShort(e.getMessage());
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_SEARCH) {
                try {
                    // The returned set replaces the contents of the set that getChoosedUser
                    // returns, in place, instead of being merged.
                    LinkedHashSet<UserBean> choosedUserBeans = (LinkedHashSet<UserBean>) data.getSerializableExtra("choosedUser");
                    LinkedHashSet<UserBean> cacheUserBeans = getChoosedUser();
                    cacheUserBeans.clear();
                    cacheUserBeans.addAll(choosedUserBeans);
                    // Without checkboxes the bottom bar is hidden, so a search pick completes the
                    // selection at once.
                    if(builder.isHideCheckBox()){
                        onChooseComplete();
                    }else{
                        fragmentStack.peek().onFragmentVisible();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toastShort(e.getMessage());
                }
            }
        }
    }

    /**
     * @param oubeans 传入的结果数据
     */
    public void setOrderData(ArrayList<OUBean> oubeans, ArrayList<UserBean> userBeans, ArrayList<ChatGroupBean> choosedCHatGroup) {
        presenter.syncOrderResultData(oubeans, userBeans, choosedCHatGroup);
        if (!fragmentStack.isEmpty()) {
            fragmentStack.peek().onFragmentVisible();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed first so the delayed finish cannot run after teardown;
        // pageControl and the presenter are released next, and the superclass call comes last.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    public DimensionBean dimensionBean;

    /**
     * The configuration is passed to the activity by Java serialization. The context fields are
     * transient, so a copy read from the intent has them all null.
     */
    public static class Builder implements IChoosePerson.IBuilder {

        private transient Activity activity;
        private transient Fragment appFragment;
        private transient androidx.fragment.app.Fragment fragment;
        private boolean isSingle = false, isGroupEnable = false, useSelectCount = false, hideCheckBox = false, alwaysUseNetData = true,/*是否使用网络数据*/ isMsgOnly = false;
        private Boolean isOuOnly = false;
        /**
         * -1 marks an unset maximum, which build() replaces with the value from the resource.
         */
        private int maxChooseCount = -1, requestCode = 0;
        /**
         * An empty string means not set. The setters ignore empty input, so these defaults, or any
         * earlier value, remain.
         */
        private String userguidsJson = "", ouguidsJson = "", unableUsersJson = "", selectRange = "";

        /**
         * Each constructor stores its argument only when it is non-null.
         */
        private Builder(Activity activity) {
            if (activity != null) {
                this.activity = activity;
            }
        }

        public Builder(Fragment appFragment) {
            if (appFragment != null) {
                this.appFragment = appFragment;
            }
        }

        public Activity getActivity() {
            return this.activity;
        }

        private Builder(androidx.fragment.app.Fragment fragment) {
            if (fragment != null) {
                this.fragment = fragment;
            }
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        public static Builder newInstance(androidx.fragment.app.Fragment fragment) {
            return new Builder(fragment);
        }

        /**
         * Picks the platform-Fragment constructor from the argument's static type; the androidx
         * overload is separate.
         */
        public static Builder newInstance(Fragment fragment) {
            return new Builder(fragment);
        }

        /**
         * A null argument leaves the current activity unchanged.
         */
        public Builder setActivity(Activity activity) {
            if (activity != null) {
                this.activity = activity;
            }
            return this;
        }

        /**
         * Unlike setActivity, this accepts null and so can clear the fragment.
         */
        public void setFragment(androidx.fragment.app.Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean isSingle() {
            return isSingle;
        }

        @Override
        public boolean isOuOnly() {
            return isOuOnly;
        }

        @Override
        public boolean isGroupEnable() {
            return isGroupEnable;
        }

        @Override
        public boolean isUseSelectCount() {
            return useSelectCount;
        }

        @Override
        public int getMaxChooseCount() {
            return maxChooseCount;
        }

        @Override
        public String getUserguidsJson() {
            return userguidsJson;
        }

        @Override
        public String getOuguidsJson() {
            return ouguidsJson;
        }

        @Override
        public String getUnableUsersJson() {
            return unableUsersJson;
        }

        @Override
        public String getSelectRange() {
            return selectRange;
        }

        @Override
        public boolean isHideCheckBox() {
            return hideCheckBox;
        }

        @Override
        public boolean isAlwaysUseNetData() {
            return alwaysUseNetData;
        }

        @Override
        public boolean isMsgOnly() {
            return isMsgOnly;
        }

        @Override
        public int getRequestCode() {
            return requestCode;
        }

        public Builder setSingle(boolean single) {
            isSingle = single;
            return this;
        }

        public Builder setOuOnly(boolean ouOnly) {
            isOuOnly = ouOnly;
            return this;
        }

        public Builder setGroupEnable(boolean groupEnable) {
            isGroupEnable = groupEnable;
            return this;
        }

        public Builder useSelectCount(boolean use) {
            useSelectCount = use;
            return this;
        }

        public Builder setMaxChooseCount(String maxChooseCount) {
            // Only integer strings take effect. Example: "20" sets 20, while "abc" or null keeps
            // the previous value.
            if (maxChooseCount != null && StringUtil.isInteger(maxChooseCount)) {
                this.maxChooseCount = StringUtil.parse2int(maxChooseCount);
            }
            return this;
        }

        public Builder setSelectedUserguidsJson(String selectedUserguidsJson) {
            // Empty or null input keeps the current value; the setters below follow the same rule.
            if (!TextUtils.isEmpty(selectedUserguidsJson)) {
                this.userguidsJson = selectedUserguidsJson;
            }
            return this;
        }

        public Builder setSelectedOuguidsJson(String selectedOuguidsJson) {
            if (!TextUtils.isEmpty(selectedOuguidsJson)) {
                this.ouguidsJson = selectedOuguidsJson;
            }
            return this;
        }

        public Builder setUnableUsersJson(String unableUsersJson) {
            if (!TextUtils.isEmpty(unableUsersJson)) {
                this.unableUsersJson = unableUsersJson;
            }
            return this;
        }

        public Builder setSelectRange(String selectRange) {
            if (!TextUtils.isEmpty(selectRange)) {
                this.selectRange = selectRange;
            }
            return this;
        }

        public Builder hideCheckBox(boolean hideCheckBox) {
            this.hideCheckBox = hideCheckBox;
            return this;
        }

        public Builder setAlwaysUseNetData(boolean alwaysUseNetData) {
            this.alwaysUseNetData = alwaysUseNetData;
            return this;
        }

        public Builder setMsgOnly(boolean ismsgonly) {
            isMsgOnly = ismsgonly;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder build() {
            // A non-positive maximum is read from a string resource through the application
            // context. If that string is not an integer, the value stays non-positive; the
            // fallback 500 applies only when parsing fails after isInteger passed.
            if (maxChooseCount <= 0) {
                String select_maxcount = EpointUtil.getApplication().getBaseContext().getString(R.string.contact_select_maxcount);
                if (StringUtil.isInteger(select_maxcount)) {
                    maxChooseCount = StringUtil.parse2int(select_maxcount, 500);
                }
            }
            // Hiding checkboxes forces single selection. Example: hideCheckBox true with OU-only
            // false makes isSingle true and then maxChooseCount 1.
            if (hideCheckBox) {
                isSingle = true;
            }
            // OU-only single selection keeps its maximum.
            if (isSingle && !isOuOnly) {
                maxChooseCount = 1;
            }
            // A select range forces the presenter to parse the builder before anything else
            // happens, and turns off dynamic count changes.
            if (!TextUtils.isEmpty(selectRange)) {
                useSelectCount = false;// 选人范围时不使用动态改变可选个数的方式
                alwaysUseNetData = false;// 必须等待选人组件解析builder,才能进行其他操作
            }
            // Preselected organization guids survive only in OU-only or range mode.
            if (!isOuOnly && TextUtils.isEmpty(selectRange)) {
                ouguidsJson = "";
            }
            return this;
        }

        @Override
        public void go() {
            // Normalizes first, then serializes this object under "builder", the key initBuilder
            // reads. The launch uses the first host that is set, in the order activity, androidx
            // fragment, platform fragment, and nothing happens when none is set. The result goes
            // back to that host with requestCode.
            build();
            if (activity != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this).navigation(activity, this.requestCode);
                activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (fragment != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this).navigation(fragment, this.requestCode);
                fragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (appFragment != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this).navigation(appFragment, this.requestCode);
                appFragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            }
        }

        public void go(int requestCode) {
            // Stores the code before go() serializes and sends it.
            this.requestCode = requestCode;
            go();
        }
    }

}
