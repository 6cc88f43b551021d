/*
 * Hosts the three-tab home screen. onCreate inflates the layout, registers with EventBus and
 * builds one MainPageBean per tab, each holding a title, two icon ids and a fragment.
 * showPageFragment hands that list to a pager adapter on the ViewPager and, when there is more
 * than one page, to a bottom tab bar. Tab clicks move the pager, and pager changes move the tab
 * selection, so the two stay in step. Activity results are passed down to the tab fragments and
 * their children, and onResume checks a stored config flag to start an update check.
 */
package com.quaralia.workarea.suqian.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.adapter.SQ_MainPagerAdapter;
import com.quaralia.workarea.adapter.SQ_MainTabAdapter;
import com.quaralia.workarea.bean.MainPageBean;
import com.quaralia.workarea.databinding.SqWplMainActivityBinding;
import com.quaralia.workarea.suqian.frg.SQ_MainFragment;
import com.quaralia.workarea.suqian.frg.SQ_MainMessageFragment;
import com.quaralia.workarea.suqian.frg.SQ_MainMyFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * MainActivity
 */
public class SQ_MainActivity extends FrmBaseActivity {

    /**
     * Created anew on each onResume while the stored update flag is "1"; otherwise it stays null.
     */
    private UpdateApp updateApp;

    private SqWplMainActivityBinding binding;
    private SQ_MainPagerAdapter pagerAdapter;
    private SQ_MainTabAdapter tabAdapter;
    private IMain.IPresenter mainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setExitAnimEnable(false);
        // 注册Eventbus
        EventBus.getDefault().register(this);
        // The binding has to exist before initView and getMainPageList run, because both read
        // binding.vp.
        binding = SqWplMainActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        getWindow().setBackgroundDrawable(null);
        initView();
        EpointServiceLoader.get(ICommonInfoProvider.class).setTaskId(getTaskId());

        // Opens on index 1, the main module page, when there is more than one page;
        // getMainPageList always builds three pages, so the selection here is always 1.
        int selection = 0;
        if (1 < getMainPageList().size()) {
            selection = 1;
        }
        showPageFragment(getMainPageList(), selection);

    }

    public void initView() {
        pageControl.getNbBar().hide();
        binding.vp.setCanSlide(false);
        // Keeps the bottom tabs in step with the pager, including page changes made through
        // setCurrentItem. During the first adapter setup this can fire before initTabAdapter has
        // run, which is why tabAdapter is null-checked.
        binding.vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabAdapter != null) {
                    tabAdapter.setSelection(position);
                }
            }
        });
    }

    /**
     * 建立fragment页
     */
    private List<MainPageBean> getMainPageList() {
        List<MainPageBean> mPageList = new ArrayList<>();
        Fragment fragment;

        for (int i = 0; i < 3; i++) {
            MainPageBean itemBean = null;
            // This tag matches the format FragmentPagerAdapter gives its pages. A fragment the
            // manager already holds for this position, such as one restored after the activity is
            // recreated, is reused instead of a new instance being made.
            fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + binding.vp.getId() + ":" + i);
            // Covers every value of i from 0 to 2, so itemBean is always set before its fragment
            // is assigned below. The order is fixed: 0 is messages, 1 is the main module and 2 is
            // personal.
            switch (i) {
                case 0:
                    itemBean = new MainPageBean();
                    itemBean.title = getString(R.string.tab_message);
                    itemBean.selectedImageId = R.mipmap.moa_tab_remind_selected;
                    itemBean.unselectedImageId = R.mipmap.moa_tab_remind_normal;
                    if (fragment == null) {
                        fragment = SQ_MainMessageFragment.newInstance();
                    }
                    break;
                case 1:
                    itemBean = new MainPageBean();
                    itemBean.title = getString(R.string.tab_module1);
                    itemBean.selectedImageId = R.mipmap.moa_tab_app_selected;
                    itemBean.unselectedImageId = R.mipmap.moa_tab_app_normal;
                    if (fragment == null) {
                        fragment = SQ_MainFragment.newInstance();
                    }
                    break;
                case 2:
                    itemBean = new MainPageBean();
                    itemBean.title = getString(R.string.tab_personal);
                    itemBean.selectedImageId = R.mipmap.moa_tabbar_contacts_selected;
                    itemBean.unselectedImageId = R.mipmap.moa_tabbar_contacts_normal;
                    if (fragment == null) {
                        fragment = SQ_MainMyFragment.newInstance();
                    }
                    break;
            }
            itemBean.fragment = fragment;
            mPageList.add(itemBean);
        }
        return mPageList;
    }

    public void showPageFragment(List<MainPageBean> list, int selection) {
        // A null or empty list does nothing. An offscreen limit of size minus one keeps all pages
        // alive; for three pages the limit is 2, so switching tabs never destroys a tab's view.
        // The tab bar is only built when there are two or more pages.
        if (list != null && list.size() > 0) {
            binding.vp.setOffscreenPageLimit(list.size() - 1);
            initPagerAdapter(list, selection);
            if (list.size() > 1) {
                initTabAdapter(list, selection);
            }
        }
    }


    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tabs and the EJS pages inside them get the results of the screens they started.
        for (Fragment tab : getSupportFragmentManager().getFragments()) {
            tab.onActivityResult(requestCode, resultCode, data);
            // Only one level of child fragments below each tab is reached.
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainPresenter != null) {
            mainPresenter.onDestroy();
        }
        // 注销eventbus
        EventBus.getDefault().unregister(this);
    }

    private void initPagerAdapter(List<MainPageBean> list, int selection) {

        // An out-of-range selection falls back to 0; for example, selection 5 with three pages
        // becomes 0. Passing false to setCurrentItem jumps to the page without animation.
        if (selection < 0 || selection > list.size() - 1) {
            selection = 0;
        }
        pagerAdapter = new SQ_MainPagerAdapter(getSupportFragmentManager(), list);
        binding.vp.setAdapter(pagerAdapter);
        binding.vp.setCurrentItem(selection, false);
    }

    private void initTabAdapter(List<MainPageBean> list, int selection) {
        // Makes the bottom bar visible and builds one tab per page inside llBottom, with white
        // passed to initColor. Each tab click moves the pager without animation, and the pager
        // listener then updates the tab selection.
        binding.llBottom.setVisibility(View.VISIBLE);
        tabAdapter = new SQ_MainTabAdapter(getContext());
        tabAdapter.initColor(ContextCompat.getColor(pageControl.getContext(), R.color.white));
        tabAdapter.addBottomTab(binding.llBottom, list, new SQ_MainTabAdapter.OnClickTabListener() {
            @Override
            public void OnClickTab(int position) {
                binding.vp.setCurrentItem(position, false);
            }
        });
        // Set directly, because the pager's onPageSelected may already have fired while tabAdapter
        // was still null.
        tabAdapter.setSelection(selection);
    }


    /**
     * Starts MainActivity, the imported app view class, with the int extra "fromlogin" set to 1
     * when fromLogin is true and 0 otherwise.
     */
    public static void go(Context from, boolean fromLogin) {
        Intent intent = new Intent(from, MainActivity.class);
        int fl = fromLogin ? 1 : 0;
        intent.putExtra("fromlogin", fl);
        from.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextUtils.equals treats a null config value as unequal to "1", so a missing value skips
        // the check. While the value is "1", a fresh UpdateApp check runs every time the screen
        // resumes, with a progress dialog and without a toast.
        boolean needUpdateApp = TextUtils.equals("1", LocalKVUtil.INSTANCE.getConfigValue("ejs_needupdateapp"));
        if (needUpdateApp && pageControl != null) {
            updateApp = new UpdateApp(pageControl);
            updateApp.setShowProgressDialog(true);
            updateApp.setShowToast(false);
            updateApp.checkUpdate();
        }
    }
}
