/*
 * Provides the middle tab, which hosts an EJS page whose URL comes from the config value
 * "ejs_mainurl". newInstance obtains the fragment through the page router path
 * "/fragment/mainmodule". onActivityCreated registers with EventBus, inflates the layout and adds
 * the EJS page as a child, while onDestroyView unregisters and drops pageControl. Scan results
 * passed down by the activity are opened as URLs.
 */
package com.quaralia.workarea.suqian.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.databinding.SqMainFragmentBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SQ_MainFragment extends FrmBaseFragment {
    private SqMainFragmentBinding binding;

    public static SQ_MainFragment newInstance() {

        //EJS
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = FrmDbUtil.getConfigValue("ejs_mainurl");

        // Returns whatever fragment the router maps this path to, cast to this class; any other
        // type at that route would throw ClassCastException.
        return (SQ_MainFragment) PageRouter.getsInstance().build("/fragment/mainmodule").navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when an object is registered twice, so the check guards against
        // onActivityCreated running again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = SqMainFragmentBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        initView();

        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = FrmDbUtil.getConfigValue("ejs_mainurl");
        ejsBean.pageStyle = -1;
        EJSFragment ejsFragment = EJSFragment.newInstance(ejsBean);
        // The EJS page is added as a child, inside ll_contain of this layout, unless one is
        // already held there.
        if (getChildFragmentManager().findFragmentById(R.id.ll_contain) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ll_contain, ejsFragment)
                    .commit();
        }
    }

    public void initView() {
        pageControl.getNbBar().hide();
        setTitle(getString(R.string.tab_message));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so a recreated view registers again.
        // pageControl is null after this point.
        EventBus.getDefault().unregister(this);
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan from ScanCaptureActivity is handled, and its SCAN_RESULT string
        // is passed to openUrl with the flag true. The activity relays every result here, so other
        // request codes fall through untouched.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String value = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            OpenModuleUtil.getInstance().openUrl(pageControl.getContext(), value, true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msg) {

    }

}
