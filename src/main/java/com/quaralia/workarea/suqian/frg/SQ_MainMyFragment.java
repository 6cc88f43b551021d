/*
 * Provides the personal tab, reached through the router path "/fragment/mainsetting", and reuses
 * the messages tab's layout binding. onActivityCreated registers with EventBus and inflates the
 * layout. Each time the tab becomes visible, ll_contain is filled with a new EJS page loaded from
 * the config value "ejs_settingurl". onDestroyView unregisters and clears pageControl.
 */
package com.quaralia.workarea.suqian.frg;

import android.os.Bundle;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.workarea.R;
import com.quaralia.workarea.databinding.SqMessageFragmentBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SQ_MainMyFragment extends FrmBaseFragment {
    private SqMessageFragmentBinding binding;

    public static SQ_MainMyFragment newInstance() {
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = FrmDbUtil.getConfigValue("ejs_settingurl");
        return (SQ_MainMyFragment) PageRouter.getsInstance().build("/fragment/mainsetting").navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards against a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = SqMessageFragmentBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A new EJS fragment replaces the old one on every visible call, so the settings page
        // reloads each time this tab is shown.
        if (isVisibleToUser) {
            EJSBean ejsBean = new EJSBean();
            ejsBean.pageUrl = FrmDbUtil.getConfigValue("ejs_settingurl");
            ejsBean.pageStyle = -1;
            EJSFragment ejsFragment = EJSFragment.newInstance(ejsBean);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ll_contain, ejsFragment)
                    .commit();
        }
    }

    public void initView() {
        // Hides only the back button and titles the bar tab_personal.
        pageControl.getNbBar().hideNbBack();
        setTitle(getString(R.string.tab_personal));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; pageControl is null afterwards.
        EventBus.getDefault().unregister(this);
        if (pageControl != null) {
            pageControl = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msg) {

    }

}
