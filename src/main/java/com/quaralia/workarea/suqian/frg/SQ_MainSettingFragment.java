/*
 * Builds the personal settings page and signs the user out. onActivityCreated registers with
 * EventBus, inflates the binding and runs initView, which fills the setting-row list. It then
 * creates and starts the presenter, which can read those rows through getSettingListRl and pushes
 * the user's name and department back through showMyInfo. Confirming the logout row runs
 * quitLogin. quitLogin clears the app lock, tokens and notifications, opens the login page, then
 * logs out of the IM, push and SSO plugins through PluginRouter.
 */
package com.quaralia.workarea.suqian.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.app.application.AppLockChecker;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.basemessage.db.MessageDbOpenHelper;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.workarea.R;
import com.quaralia.workarea.databinding.SqPersonalFragmentBinding;
import com.quaralia.workarea.impl.SQ_IMainSetting;
import com.quaralia.workarea.presenter.SQ_MainSettingPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SQ_MainSettingFragment extends FrmBaseFragment implements SQ_IMainSetting.IView {
    private SqPersonalFragmentBinding binding;
    /**
     * Filled by initSettingList in a fixed order: business card, file, account security, feedback,
     * about us, settings. getSettingListRl hands out this same list rather than a copy.
     */
    private List<RelativeLayout> settingListRl = new ArrayList<>();
    private SQ_IMainSetting.IPresenter presenter;
    /**
     * Resolved once, when the fragment is constructed, and reused by every quitLogin call.
     */
    private final ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    public static SQ_MainSettingFragment newInstance() {
        // "/fragment/mainsetting" opens SQ_MainMyFragment in this flavour, so this page is built directly.
        return new SQ_MainSettingFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onActivityCreated on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // setLayout must install the binding root before initView, because initView looks its rows
        // up with findViewById.
        binding = SqPersonalFragmentBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        initView();
        // The presenter is created only after initView, so the row list is already filled when the
        // presenter can first ask for it.
        presenter = new SQ_MainSettingPresenter(pageControl, this);
        presenter.start();

        binding.tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button runs quitLogin; the trailing null passes no handler for
                // the other choice.
                DialogUtil.showConfirmDialog(pageControl.getContext(),
                        pageControl.getContext().getString(R.string.prompt),
                        pageControl.getContext().getString(R.string.user_quit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                quitLogin(pageControl.getContext());
                            }
                        }, null);
            }
        });
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hideNbBack();
        setTitle(getString(R.string.set_mypage));
        initSettingList();
        String logintype = LocalKVUtil.INSTANCE.getConfigValue("logintype");
        // TextUtils.equals is null-safe, so a missing logintype value simply hides ll_up.
        if (TextUtils.equals("DY", logintype)) {
            findViewById(R.id.ll_up).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_up).setVisibility(View.GONE);
        }
    }

    private void initSettingList() {
        // Clearing first keeps a repeated initView from adding each row twice.
        settingListRl.clear();
        RelativeLayout rlBn = findViewById(R.id.rl_bussness_card);
        RelativeLayout rlFile = findViewById(R.id.rl_file);
        RelativeLayout rlAccount = findViewById(R.id.rl_account_secure);
        RelativeLayout rlFeedback = findViewById(R.id.rl_feedback);
        RelativeLayout rlAbout = findViewById(R.id.rl_about_us);
        RelativeLayout rlSetting = findViewById(R.id.rl_setting);
        settingListRl.add(rlBn);
        settingListRl.add(rlFile);
        settingListRl.add(rlAccount);
        settingListRl.add(rlFeedback);
        settingListRl.add(rlAbout);
        settingListRl.add(rlSetting);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
    }

    @Override
    public List<RelativeLayout> getSettingListRl() {
        return settingListRl;
    }

    @Override
    public void showMyInfo(String name, String department, String headicon) {
        binding.tvName.setText(name);
        binding.tvMobile.setText(department);
    }


    public void quitLogin(Context mContext) {
        AppLockChecker.getInstance().clearStatus();

        // The SSO cancelToken call is routed before clearToken below, so it runs while the token
        // is still stored.
        if (mCommonInfoProvider.pluginEnable("sso")) {
            Map<String, String> pluginData = new HashMap<>();
            pluginData.put("method", "cancelToken");
            PluginRouter.getInstance().route(mContext, "sso.provider.serverOperation", pluginData, null);
        }
        Epth5AppletsPageManager.finishAllAndCloseFloat();

        mCommonInfoProvider.clearToken();//清除token
        RuntimeUtil.cancelAllNotify(mContext);

        // Navigation starts before the IM, push and SSO teardown, but those steps still run later
        // in this same call.
        goLoginPasswordActivity(mContext);
        MessageDbOpenHelper.cleanInstance();
        // 退出im
        String pluginName = IMAuthUtil.getInstance().getImPluginName();

        if (!TextUtils.isEmpty(pluginName)) {
            // IM登出后，清除本地kv
            LocalKVUtil.INSTANCE.deleteConfigValue("IM_" + EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));

            Map<String, String> pluginData = new HashMap<>(1);
            pluginData.put("method", "logout");
            // This overload takes the plugin, provider and operation as separate arguments,
            // whereas the other calls pass one dotted route string.
            PluginRouter.getInstance().route(mContext, pluginName, "provider", "serverOperation", pluginData, null);
        }

        if (mCommonInfoProvider.pluginEnable("message")) {
            Map<String, String> pluginData = new HashMap<>(1);
            pluginData.put("method", "unRegisterMqttPush");
            PluginRouter.getInstance().route(mContext, "message.provider.serverOperation", pluginData, null);
        }

        // The SSO model is destroyed last, after the IM and push plugins have been told to log
        // out.
        if (mCommonInfoProvider.pluginEnable("sso")) {
            Map<String, String> pluginData = new HashMap<>(1);
            pluginData.put("method", "destroySsoModel");
            PluginRouter.getInstance().route(mContext, "sso.provider.localOperation", pluginData, null);
        }
    }


    /**
     * Static so other code can send the user to the login route; a null context falls back to the
     * application context.
     */
    public static void goLoginPasswordActivity(Context mContext) {
        if (mContext == null) {
            mContext = EpointUtil.getApplication();
        }
        PageRouter.getsInstance().build("/activity/loginaccount").navigation(mContext);
    }

}
