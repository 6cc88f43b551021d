/*
 * Provides the messages tab, reached through the router path "/fragment/mainmessage".
 * onActivityCreated registers with EventBus and inflates the layout. Each time the tab becomes
 * visible to the user, the content of ll_contain is replaced with a new EJS page loaded from the
 * config value "ejs_message_url". onDestroyView unregisters and clears pageControl.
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

public class SQ_MainMessageFragment extends FrmBaseFragment {
    private SqMessageFragmentBinding binding;

    public static SQ_MainMessageFragment newInstance() {
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = FrmDbUtil.getConfigValue("ejs_message_url");

        return (SQ_MainMessageFragment) PageRouter.getsInstance().build("/fragment/mainmessage").navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws on a second registration of the same object, so the check avoids it if
        // onActivityCreated runs again.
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
        // Each visible call builds a fresh EJS fragment, and replace removes the previous one, so
        // the page loads again every time the user returns to this tab.
        if (isVisibleToUser) {
            EJSBean ejsBean = new EJSBean();
            ejsBean.pageUrl = FrmDbUtil.getConfigValue("ejs_message_url");
            ejsBean.pageStyle = -1;
            EJSFragment ejsFragment = EJSFragment.newInstance(ejsBean);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ll_contain, ejsFragment)
                    .commit();
        }
    }

    public void initView() {
        // Only the navigation bar's back button is hidden; the bar itself stays and is titled
        // tab_message.
        pageControl.getNbBar().hideNbBack();
        setTitle(getString(R.string.tab_message));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msg) {

    }

}
