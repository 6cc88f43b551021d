/*
 * Shows a status page while startup waits for a network. It adds a routed MainStatusFragment and
 * starts the presenter right away when a network type is reported, or else registers a
 * connectivity receiver that refreshes the presenter and asks for config again once a network
 * appears. The fragment's reload action shows loading and starts the presenter again. Back or Home
 * ends the process, and goLogin leaves for account login.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quaralia.app.R;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.InitStatus;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.INbControl;

public class InitStatusActivity extends FrmBaseActivity implements InitStatus.IView, FrmBroadcastReceiver.ReceiverAction {

    protected InitStatus.IPresenter presenter;
    protected MainStatusFragment mainStatusFragment;
    /**
     * Stays null unless registerNetChangeReceiver ran; onDestroy relies on that to decide whether
     * to unregister.
     */
    public FrmBroadcastReceiver broadcastReceiver;

    public InitStatus.IPresenter getPresenter() {
        return presenter;
    }

    public FrmBroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public MainStatusFragment getMainStatusFragment() {
        return mainStatusFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        // The presenter must exist before initView, which may call presenter.start.
        presenter = initPresenter();
        initView();
    }

    public InitStatus.IPresenter initPresenter() {
        // Created by name; pageControl comes before the view, the reverse of InitActivity's order.
        return (InitStatus.IPresenter) F.presenter.newInstance("InitStatusPresenter", pageControl, this);
    }

    @Override
    public void initView() {
        INbControl iNbControl = pageControl.getNbBar();
        if (iNbControl != null) {
            iNbControl.hideNbBack();
            iNbControl.hideLine();
        }
        // The cast expects the router to return a MainStatusFragment for this path; the status and
        // str1 extras are passed as given.
        mainStatusFragment = (MainStatusFragment) PageRouter.getsInstance()
                .build("/fragment/mainstatus")
                .withInt("status", 3)
                .withString("str1", " ")
                .navigation();
        mainStatusFragment.setReloadListener(v -> {
            showLoading();
            presenter.start();
        });
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mainStatusFragment).commit();
        // Any type above -1 counts as connected; otherwise startup waits for a connectivity
        // broadcast.
        if (DeviceUtil.getNetWorkType(this) > -1) {
            presenter.start();
        } else {
            registerNetChangeReceiver();
        }
    }

    @Override
    public void goLogin() {
        PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home on key down end the whole process instead of returning to the launch
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网络变化广播接收器注册
     */
    public void registerNetChangeReceiver() {
        // The null check keeps registration to one receiver even if called again.
        if (broadcastReceiver == null) {
            broadcastReceiver = new FrmBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 网络变化监听
            if (DeviceUtil.getNetWorkType(this) > -1) {
                presenter.refresh();
                presenter.requestConfig();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Only a receiver that was registered is unregistered, avoiding the exception for an
        // unknown receiver.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
