/*
 * Builds one Fragment per bottom-tab entry and supplies them to a ViewPager through
 * FragmentPagerAdapter. The constructor and updateFragment both fill the fragments list through
 * createFragment. It picks a routed native page, a web page or an offline mini-program page from
 * each tab's type, and falls back to a status page when nothing was built. getCount reads the tab
 * list while getItem reads the fragment list, so the two stay the same length by adding one entry
 * per tab. updateFragment removes the old fragments from the manager before rebuilding, and
 * getItemPosition then makes the pager reload every page.
 */
package com.quaralia.app.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.view.MainStatusFragment;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.view.Epth5OfflineEjsFragment;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.pagerouter.core.PageRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds one entry per tab, in the same order as mainTabList; filled by createFragment and
     * emptied by updateFragment and onDestroy.
     */
    protected List<Fragment> fragments;
    protected List<TabsBean> mainTabList;
    protected FragmentManager fm;


    public List<TabsBean> getMainTabList() {
        return mainTabList;
    }

    public FragmentManager getFm() {
        return fm;
    }

    public MainPagerAdapter(FragmentManager fm, List<TabsBean> mainTabList) {
        super(fm);
        this.mainTabList = mainTabList;
        fragments = new ArrayList<>();
        this.fm = fm;
        createFragment();
    }

    /**
     * 当底部菜单数量变化时，从新更新Fragment
     *
     * @param mainTabList
     */
    public void updateFragment(List<TabsBean> mainTabList) {
        this.mainTabList = mainTabList;
        // Skipped when the list is empty, so a rebuild with nothing to remove commits no
        // transaction.
        if (fragments.size() > 0) {
            FragmentTransaction beginTransaction = fm.beginTransaction();
            for (Fragment fragment : fragments) {
                beginTransaction.remove(fragment);
            }
            beginTransaction.commit();
            // Runs the removal immediately, so the old fragments are detached from the manager
            // before the new ones are created and the pager is notified.
            fm.executePendingTransactions();
        }
        fragments.clear();
        createFragment();
        notifyDataSetChanged();
    }

    public void createFragment() {
        for (TabsBean bean : mainTabList) {
            Fragment fragment = null;
            if (TextUtils.equals(bean.type, "0")) {//原生
                // Any exception from routing, or from the casts to Fragment or Serializable, is
                // printed and leaves fragment null, which sends this tab to the status page below.
                try {
                    fragment = (Fragment) PageRouter.getsInstance().build(bean.android).withString("tabguid", bean.tabguid)
                            .withSerializable("obj", (Serializable) bean.obj).navigation();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(bean.type, "1")) {//H5
                EJSBean ejsBean = new EJSBean(bean.h5);
                ejsBean.h5appguid = bean.applicationguid;
                fragment = EJSFragment.newInstance(ejsBean, true);
            } else if (TextUtils.equals(bean.type, "2")) {//小程序
                EJSBean ejsBean = new EJSBean(bean.minih5);
                ejsBean.pageStyle = -1;
                // Lets the page address resolve the tabguid placeholder to this particular tab's
                // value.
                registerBeanTemplateParamsCallback(ejsBean, bean);
                fragment = Epth5OfflineEjsFragment.newInstance(ejsBean);
            }
            // Covers an unknown type value as well as a failed route, so each tab still adds one
            // entry and the list stays aligned with mainTabList.
            if (fragment == null) {
                fragment = getStatusFragment(bean.tabguid);
            }
            fragments.add(fragment);
        }
    }

    /**
     * 为ejsBean注册模板参数回调，以便ejsBean参数地址包含tabguid时能获取到具体值
     *
     * @param ejsBean
     * @param tabsBean
     */
    public void registerBeanTemplateParamsCallback(EJSBean ejsBean, TabsBean tabsBean) {
        ejsBean.registerTemplateParamsFunc(new StorageApi.Epth5PlatformParamTemplateFun() {
            @Override
            public String onGetEpth5PriParam(String paramsUrl) {
                //默认实现返回paramsUrl即可
                String tabGuid = "{{tabguid}}";
                // Example: with tabguid a1, the address index?id={{tabguid}} becomes index?id=a1;
                // String.replace swaps every occurrence, and addresses without the placeholder
                // come back unchanged.
                if (paramsUrl.contains(tabGuid)) {//如果包含tabguid，将其替换为tabsBean.tabguid
                    paramsUrl = paramsUrl.replace(tabGuid, tabsBean.tabguid);
                }
                return paramsUrl;
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public Fragment getStatusFragment(String tabGuid) {
        Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withString("tabguid", tabGuid).withInt("status", 3).navigation();
        if (fragment instanceof MainStatusFragment) {
            ((MainStatusFragment) fragment).setReloadListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping reload only shows an error toast; the page itself is not rebuilt.
                    ToastUtil.toastShort(fragment.getContext().getString(R.string.main_router_error));
                }
            });
        }
        return fragment;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        // Counted from the tab list, so getItem stays in range only because createFragment adds
        // exactly one fragment per tab.
        return mainTabList.size();
    }

    public List<TabsBean> getPageList() {
        return mainTabList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mainTabList.get(position).name;
    }

    /**
     * Drops every reference held by the adapter; after this, getCount, getItem and updateFragment
     * would read null fields, so call it only once the adapter is no longer in use.
     */
    public void onDestroy() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (fm != null) {
            fm = null;
        }
        if (mainTabList != null) {
            mainTabList.clear();
            mainTabList = null;
        }
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;//数据刷新时所有页面重新加载
    }
}
