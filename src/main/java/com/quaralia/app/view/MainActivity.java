/*
 * Hosts the main screen, made of page fragments in binding.vp with optional bottom tabs, a left
 * drawer filled from the /fragment/usercenter route, and an optional web fragment for mobile
 * authorization. onCreate registers with EventBus, builds the views and the drawer, then creates
 * the presenter and asks it for the page list. The presenter answers through showPageFragment and
 * the other IView callbacks. Page changes and tab clicks keep each other in step through
 * tabAdapter. A MessageEvent of type 3134 clears web caches and applets and rebuilds the pages and
 * the drawer, and every other event goes to the presenter.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.databinding.WplMainActivityBinding;
import com.quaralia.app.databinding.WplMineFragmentBinding;
import com.quaralia.app.databinding.WplUsercenterFragmentBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.util.PushUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.main.usercenter.UserCenterFragment;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletsFloatWindowManger;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FrmBaseActivity implements IMain.IView {
    public static final String EXTRA_FROMLOGIN = "fromlogin";

    public WplMainActivityBinding binding;
    /**
     * Looked up once per instance. It is used for login state, the task id, liveness and the
     * mobile authorization settings.
     */
    private final ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    protected MainPagerAdapter pagerAdapter;
    protected MainTabAdapter tabAdapter;

    protected boolean isShow = true;
    public int defaultIndex = 0;
    protected IMain.IPresenter mainPresenter;
    /**
     * Share of the screen width given to the drawer container. It is also passed to the drawer
     * fragment through the route.
     */
    protected double widthRate = 5.0 / 7.0;
    private DrawerLayout.SimpleDrawerListener drawerListener;

    public EpointViewPager getPagerContainer() {
        return binding.vp;
    }

    public MainTabAdapter getTabAdapter() {
        return tabAdapter;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public double getWidthRate() {
        return widthRate;
    }

    public IMain.IPresenter getMainPresenter() {
        return mainPresenter;
    }

    public BigCardView getBcv() {
        return binding.cardViewBigCardContainerRoot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setExitAnimEnable(false);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = WplMainActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        getWindow().setBackgroundDrawable(null);
        initView();
        mCommonInfoProvider.setTaskId(getTaskId());
        // The presenter is created only after the binding and views are ready, since its callbacks
        // such as showPageFragment write into them.
        mainPresenter = (IMain.IPresenter) F.presenter.newInstance("MainPresenter", this, pageControl,
                this);
        mainPresenter.setPageList(null, defaultIndex);
        mainPresenter.start();
        oauthMobileTokenAuthoirzed();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start rechecks the login id, restores and shows the applet float window, and then
        // consumes any pending applet launch.
        mainPresenter.checkLoginId();
        AppletsFloatWindowManger.readSaveBeans();
        AppletsFloatWindowManger.show();
        openEpth5Intention();
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hide();
        binding.vp.setCanSlide(false);
        binding.vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // tabAdapter stays null while there is at most one page, because tabs are only
                // built for two or more.
                if (tabAdapter != null) {
                    tabAdapter.setSelection(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        int phoneWidth = DeviceUtil.getPhoneWidth(this);
        ViewGroup.LayoutParams layoutParams = binding.flLeftDrawerContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-1, -1);
        }
        // The drawer gets widthRate of the screen width: on a 1080-pixel-wide phone that is
        // (int)(1080 * 5 / 7) = 771 pixels. Missing params are created as MATCH_PARENT both ways
        // before the width is overwritten.
        layoutParams.width = (int) (phoneWidth * widthRate);
        binding.flLeftDrawerContainer.setLayoutParams(layoutParams);
        binding.dlContainer.setScrimColor(ContextCompat.getColor(this, R.color.white_drawer_bg));
        // Locked closed, the drawer cannot be swiped open by the user, so openDrawer is the only
        // way to show it.
        binding.dlContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initDrawerFragment(widthRate);
    }

    @Override
    public void showPageFragment(List<TabsBean> beans, int index) {
        if (beans != null && beans.size() > 0) {
            // A limit of size minus one keeps every page fragment alive while switching. A single
            // page gets no tab bar, because tabs are built only for two or more pages.
            binding.vp.setOffscreenPageLimit(beans.size() - 1);
            initPagerAdapter(beans, index);
            if (beans.size() > 1) {
                initTabAdapter(beans, index);
            }
        } else {
            // With no pages, a status fragment with status 1 fills fl_status instead, and that
            // container is made visible.
            Fragment statusFragment = (Fragment) PageRouter.getsInstance()
                    .build("/fragment/mainstatus")
                    .withInt("status", 1)
                    .navigation();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_status, statusFragment);
            findViewById(R.id.fl_status).setVisibility(View.VISIBLE);
            fragmentTransaction.commit();
        }
    }

    /**
     * 初始化侧滑Fragment，实现为MainMineFragment或UserCenterFragment
     */
    public void initDrawerFragment(double widthRate) {
        Object objectFragment = PageRouter.getsInstance()
                .build("/fragment/usercenter")
                .withDouble("width_rate", widthRate)
                .withBoolean("show_logout", true)
                .withBoolean("is_drawer", true)
                .navigation();
        Fragment fragment = null;
        // Only these two fragment types are placed in the drawer. For anything else the container
        // is left unchanged, and the listener below finds nothing to act on.
        if (objectFragment instanceof UserCenterFragment || objectFragment instanceof MainMineFragment) {
            fragment = (Fragment) objectFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_left_drawer_container, fragment).commit();
        }
        Fragment finalFragment = fragment;
        // The old listener is removed first because this method runs again after a 3134 event.
        // Without the removal, listeners would pile up, each holding an earlier fragment.
        if (drawerListener != null) {
            binding.dlContainer.removeDrawerListener(drawerListener);
        }
        drawerListener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (finalFragment instanceof MainMineFragment) {
                    MainMineFragment mineFragment = (MainMineFragment) finalFragment;
                    WplMineFragmentBinding mineFragmentBinding = mineFragment.getBinding();
                    // When the drawer closes while flOuList is visible, toggleOuList is called so
                    // the list does not stay open.
                    if (mineFragmentBinding != null && mineFragmentBinding.flOuList.getVisibility() == View.VISIBLE){
                        mineFragment.toggleOuList();
                    }
                } else if (finalFragment instanceof UserCenterFragment) {
                    UserCenterFragment userCenterFragment = (UserCenterFragment) finalFragment;
                    WplUsercenterFragmentBinding userCenterFragmentBinding = userCenterFragment.getBinding();
                    if (userCenterFragmentBinding != null && userCenterFragmentBinding.flOuList.getVisibility() == View.VISIBLE){
                        userCenterFragment.toggleOuList();
                    }
                }
            }
        };
        binding.dlContainer.addDrawerListener(drawerListener);
    }

    /**
     * pager显示函数
     */
    public void initPagerAdapter(List<TabsBean> mTabBeans, int index) {
        // An out-of-range index falls back to the first page; for example, index 3 with three
        // pages becomes 0.
        if (index < 0 || index > mTabBeans.size() - 1) {
            index = 0;
        }
        // The adapter is built once. Later page lists, such as the one after a 3134 rebuild, go
        // through updateFragment on the same adapter.
        if (pagerAdapter == null) {
            pagerAdapter = (MainPagerAdapter) F.adapter.newInstance("MainPagerAdapter",
                    getSupportFragmentManager(), mTabBeans);
            binding.vp.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateFragment(mTabBeans);
        }
        binding.vp.setCurrentItem(index, false);
    }

    /**
     * 底部Tab显示
     */
    public void initTabAdapter(List<TabsBean> mTabBeans, int index) {
        binding.llBottom.setVisibility(View.VISIBLE);
        // A new tab adapter is made on every call and then filled into llBottom.
        tabAdapter = (MainTabAdapter) F.adapter.newInstance("MainTabAdapter", getContext());
        tabAdapter.initColor(mTabBeans);

        // A tab click first posts a MessageEvent of type 4097 carrying that tab's bartxtcolor,
        // android and minih5 values. It then switches the page without animation, and the
        // resulting onPageSelected moves the tab selection.
        tabAdapter.addBottomTab(binding.llBottom, mTabBeans, position -> {
            TabsBean tab = mTabBeans.get(position);
            MessageEvent event = new MessageEvent(4097);
            Map<String, Object> data = new HashMap<>();
            data.put("bartxtcolor", tab.bartxtcolor);
            data.put("android", tab.android);
            data.put("minih5", tab.minih5);
            event.data = data;
            EventBus.getDefault().post(event);
            binding.vp.setCurrentItem(position, false);
        });
        tabAdapter.setSelection(index);
    }

    @Override
    public void openDrawer() {
        binding.flLeftDrawerContainer.setVisibility(View.VISIBLE);
        binding.dlContainer.openDrawer(Gravity.START);
    }

    @Override
    public boolean isOpen() {
        return binding.dlContainer.isDrawerOpen(Gravity.START);
    }

    @Override
    public void closeDrawer() {
        binding.dlContainer.closeDrawer(Gravity.START);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, which the view changes below rely on.
        if (3134 == event.type) {
            // 删除webview缓存
            FileUtil.deleteFile(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            //清理小程序实例
            Epth5AppletsPageManager.killAllApplets();
            // 重置tabtag
            LinearLayout linearLayout = binding.llBottom.findViewById(R.id.ll_tab);
            if (linearLayout != null) {
                linearLayout.removeAllViews();
            }
            // 移除fragment
            binding.vp.removeAllViews();
            // 重置页面列表
            mainPresenter.setPageList(null, defaultIndex);
            // 重新showPageFragment
            mainPresenter.showPageFragment();

            // The drawer fragment is routed again, so a new instance and a new close listener
            // replace the old ones.
            initDrawerFragment(widthRate);
        } else {
            mainPresenter.onReceiveMsg(event);
        }
    }

    @Override
    public void setTips(Fragment fragment, int count) {
        if (tabAdapter != null) {
            // The tab position is the fragment's index in the pager adapter's list, so tabs and
            // pages must share the same order.
            List<Fragment> fragments = pagerAdapter.getFragments();
            tabAdapter.setTips(fragments.indexOf(fragment), count);

        }
    }

    @Override
    public void goModifyPwd(String errorMsg, boolean isForceModify) {
        // A forced change passes a null cancel label.
        String cancel = !isForceModify ? getString(R.string.cancel) : null;
        Intent intent = getIntent();
        // A flag kept in the activity's own intent stops a second dialog while one is showing;
        // both buttons clear it again.
        boolean showingCheckPawKey = intent.getBooleanExtra("showing_check_paw_key", false);
        if (!showingCheckPawKey) {
            intent.putExtra("showing_check_paw_key", true);
            DialogUtil.showConfirmDialog(pageControl.getContext(),
                    getString(R.string.prompt),
                    errorMsg,
                    !isForceModify,
                    getString(R.string.confirm),
                    cancel,
                    (dialog, which) -> {
                        intent.putExtra("showing_check_paw_key", false);
                        // With the V8 user center, both cases open setPasswordActivity sliding in
                        // from the bottom, and a forced change adds isAllowGoBack false.
                        // Otherwise, changepwd receives the force flag directly.
                        if (VersionUtil.mbFrameVersionUserCenterIsV8()) {
                            if (!isForceModify) {
                                PageRouter.getsInstance()
                                        .build("/activity/setPasswordActivity")
                                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                                        .navigation(pageControl.getContext());
                            } else {
                                PageRouter.getsInstance()
                                        .build("/activity/setPasswordActivity")
                                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                                        .withBoolean("isAllowGoBack", false)
                                        .navigation(pageControl.getContext());
                            }
                        } else {
                            PageRouter.getsInstance()
                                    .build("/activity/changepwd")
                                    .withBoolean("is_force_modify_pwd", isForceModify)
                                    .navigation(this);
                        }
                    },
                    (dialog, which) -> {
                        intent.putExtra("showing_check_paw_key", false);
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hot-start work and opening a pending push page happen only while logged in.
        if (mCommonInfoProvider.isLogin()) {
            mainPresenter.appHotStart();
            PushUtil.openPushMessageDetailPage(getContext());
        }
    }

    /**
     * 启动Epth5的小程序
     *
     * @return 小程序是否启动
     */
    public boolean openEpth5Intention() {
        boolean openSuccess = false;
        Epth5UriBean uri;
        uri = Epth5UriBean.parse("h5://" + LocalKVUtil.INSTANCE.getConfigValue("epth5_intention"));
        if (uri != null) {
            openSuccess = true;
            Epth5Launcher.openAppletsByEpth5UriBean(this, uri, true);
        }
        LocalKVUtil.INSTANCE.setConfigValue("epth5_intention", "");
        return openSuccess;
    }

    /**
     * 移动端授权登录
     */
    public void oauthMobileTokenAuthoirzed() {
        // The web fragment is added to fl_sso only when the authorize mode is exactly token and a
        // URL is set.
        if (TextUtils.equals("token", mCommonInfoProvider.getOauthMobileAuthorize())
                && !TextUtils.isEmpty(mCommonInfoProvider.getOauthMobileAuthorizeUrl())) {
            EJSBean ejsBean = new EJSBean();
            ejsBean.pageUrl = mCommonInfoProvider.getOauthMobileAuthorizeUrl();
            EJSFragment ejsFragment = EJSFragment.newInstance(ejsBean);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_sso, ejsFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then hides a showing big card. Only after that does it
        // send the user to the home screen instead of finishing, so this activity stays alive.
        if (isOpen()) {
            closeDrawer();
        } else if (binding.cardViewBigCardContainerRoot != null && binding.cardViewBigCardContainerRoot.getShowing()) {
            binding.cardViewBigCardContainerRoot.hide();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is marked not alive before its parts are released. pagerAdapter and
        // pageControl are set to null after their own onDestroy.
        mCommonInfoProvider.setMainActivityAlive(false);
        if (binding.cardViewBigCardContainerRoot != null) {
            binding.cardViewBigCardContainerRoot.destroy();
        }
        if (mainPresenter != null) {
            mainPresenter.onDestroy();
        }
        if (pagerAdapter != null) {
            pagerAdapter.onDestroy();
            pagerAdapter = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped. Otherwise each attached EJSFragment receives them, and
        // other fragments do not.
        if (data == null || getSupportFragmentManager() == null
                || getSupportFragmentManager().getFragments() == null) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EJSFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the superclass fills it drops the saved fragment and view
        // state, so a recreated activity does not restore its old fragments.
        outState.clear();
    }
}
