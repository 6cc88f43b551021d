/*
 * Extends the shared application base for this app. At startup it registers one extra JS bridge
 * API, gives tablet activities an unspecified orientation extra, and sets up the page router
 * roots, a single navigation-bar theme, peripheral broadcasts and an OkDownload singleton backed
 * by OkHttp. Message events of type 257 are consumed here: they show a relogin dialog at most once
 * per top activity. Confirming that dialog runs quitLogin, which clears the session across the
 * SSO, IM and message plugins and routes to the login page. All other event types go to the base
 * class handler.
 */
package com.quaralia.workarea;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.application.AppLockChecker;
import com.quaralia.app.receiver.peripheral.PeripheralHandlerAction;
import com.quaralia.app.router.CustomRouteRoot;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.basemessage.db.MessageDbOpenHelper;
import com.quaralia.app.view.InitActivity;
import com.quaralia.core.net.CustomProcessFileStrategy;
import com.quaralia.core.net.SSLSocketClient;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NbMarginBean;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.workarea.ejs.MyEjsApi;
import com.quaralia.core.net.DownloadHttpsConnection;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AppApplication extends com.quaralia.app.AppApplication {

    /**
     * Resolved once per application instance. Used for login state, token clearing and the
     * plugin-enabled checks in the methods below.
     */
    private final ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes the application and this build's DEBUG flag (false in the release config) to
        // EpointUtil before the API registration and lifecycle setup that follow.
        EpointUtil.INSTANCE.inject(this, BuildConfig.DEBUG);
        // 注册新的API
        Map<String, Class> map = new HashMap<>();
        // The key is the name the JS side registers under and the value is the implementing class.
        // registerExtraFrmApis hands each pair to JSBridge.
        map.put(MyEjsApi.RegisterName, MyEjsApi.class);
        registerExtraFrmApis(map);

        // Only onActivityCreated does work; the other callbacks are intentionally empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // On tablets, the "orientation" extra in the activity's own intent is overwritten
                // with UNSPECIFIED. Phones keep whatever value the intent already carried.
                if (DeviceUtil.isTablet(activity)) {
                    activity.getIntent().putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 注册新的API
     */
    public void registerExtraFrmApis(Map<String, Class> map) {
        //增加额外Api
        if (map != null && map.size() > 0) {
            // A null or empty map is a no-op. HashMap iteration gives no fixed registration order.
            for (Map.Entry<String, Class> entry : map.entrySet()) {
                JSBridge.register(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void initPageRouter() {
        // CustomRouteRoot is the only route root, and it is passed along with the three fixed
        // string arguments.
        PageRouter.init(this, new IRouteRoot[]{new CustomRouteRoot()}, "ui", "workplatform", "sqdzej");
    }

    @Override
    public void onReceiveMsg(MessageEvent event) {
        // token失效的推送
        if (257 == event.type) {
            // If there is no top activity, nothing is shown and the event is still consumed
            // without reaching super.
            Activity topActivity = Epth5AppletsPageManager.getMainStackTopActivity();
            if (topActivity == null) {
                return;
            }
            // On the init screen, only a toast is shown and no dialog.
            if (topActivity instanceof InitActivity) {
                ToastUtil.toastShort(getString(R.string.login_expired));
                return;
            }
            // This flag lives in the top activity's intent and guards against duplicate dialogs
            // when several expiry events arrive. It is set to true before the dialog shows and
            // reset to false only when the user confirms.
            boolean flag = topActivity.getIntent().getBooleanExtra("Token401-showRelogin", false);
            if (!flag) {
                if (topActivity instanceof FrmBaseActivity) {
                    ((FrmBaseActivity) topActivity).hideLoading();
                }
                // When the provider already reports logged-out, no dialog appears and the flag
                // stays false.
                if (mCommonInfoProvider.isLogin()) {
                    topActivity.getIntent().putExtra("Token401-showRelogin", true);
                    DialogUtil.showConfirmDialog(topActivity, getString(R.string.prompt), getString(R.string.login_expired), false, (dialog, which) -> {
                        mCommonInfoProvider.setLoginState(false);
                        topActivity.getIntent().putExtra("Token401-showRelogin", false);
                        quitLogin(topActivity);
                    });
                }
            }
            // Every type-257 event returns here, so the base handler never sees it.
            return;
        }
        super.onReceiveMsg(event);
    }

    /**
     * 退出登录
     */
    public void quitLogin(Context context) {
        //切换用户时清除应用锁的标志
        AppLockChecker.getInstance().clearStatus();
        // cancelToken is routed while the token still exists, because clearToken runs only after
        // it.
        if (mCommonInfoProvider.pluginEnable("sso")) {
            Map<String, String> single = new HashMap<>();
            //请求logout地址,并清除SSO自身的缓存
            single.put("method", "cancelToken");
            PluginRouter.getInstance().route(context, "sso.provider.serverOperation", single, null);
        }

        // Finishes the H5 applet pages and closes the floating view before the token is cleared
        // and the login page opens.
        Epth5AppletsPageManager.finishAllAndCloseFloat();
        //清除token
        mCommonInfoProvider.clearToken();
        RuntimeUtil.cancelAllNotify(context);
        // Navigation to login happens before the message DB instance is cleaned and before the IM
        // and message plugins log out.
        goLoginPasswordActivity(context);
        MessageDbOpenHelper.cleanInstance();

        String imPluginName = IMAuthUtil.getInstance().getImPluginName();
        if (!TextUtils.isEmpty(imPluginName)) {
            // The stored key is "IM_" plus the user's loginid. For example, loginid "abc" deletes
            // the value stored under "IM_abc".
            LocalKVUtil.INSTANCE.deleteConfigValue("IM_" + EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
            Map<String, String> map = new HashMap<>(1);
            map.put("method", "logout");
            // Uses the four-part route form: plugin name, "provider", "serverOperation" and the
            // method map.
            PluginRouter.getInstance().route(context, imPluginName, "provider", "serverOperation", map, null);

        }
        if (mCommonInfoProvider.pluginEnable("message")) {
            Map<String, String> single = new HashMap<>(1);
            single.put("method", "unRegisterMqttPush");
            PluginRouter.getInstance().route(context, "message.provider.serverOperation", single, null);
        }
        // Destroying the SSO local model is the last step, separate from the cancelToken request
        // made at the start.
        if (mCommonInfoProvider.pluginEnable("sso")) {
            Map<String, String> single = new HashMap<>(1);
            //销毁SSO本地缓存
            single.put("method", "destroySsoModel");
            PluginRouter.getInstance().route(context, "sso.provider.localOperation", single, null);
        }
    }

    /**
     * 修改登录跳转类
     */
    public static void goLoginPasswordActivity(Context context) {
        // A null context falls back to the application context from EpointUtil.
        if (context == null) {
            context = EpointUtil.getApplication();
        }
        PageRouter.getsInstance()
                .build("/activity/loginaccount")
                .withBoolean("isfrom", true)
                .navigation(context);
    }

    @Override
    public void initNbBackAndSearch() {

        // The list passed to initTheme holds exactly one theme.
        List<ThemeBean> themeBeanList = new ArrayList<>();

        // 定义默认的主题
        ThemeBean themeDefaultBean = new ThemeBean();
        themeDefaultBean.themeId = "theme_default_black";
        themeDefaultBean.topbarBackImage = R.mipmap.moa_nav_back_1;
        // The chained assignment sets both the title text color and the button text color to
        // white.
        themeDefaultBean.topbarTitleTextColor = themeDefaultBean.topbarButtonTextColor = R.color.white;

        NbMarginBean themeDefaultMarginBean = new NbMarginBean();
        themeDefaultMarginBean.rightMargin = DensityUtil.dp2px(8);
        themeDefaultMarginBean.leftMargin = DensityUtil.dp2px(2);

        themeDefaultMarginBean.searchRootRightMargin = DensityUtil.dp2px(24);
        themeDefaultMarginBean.searchRootleftMargin = DensityUtil.dp2px(24);

        themeDefaultMarginBean.searchIconRightMargin = DensityUtil.dp2px(9);
        themeDefaultMarginBean.searchIconleftMargin = DensityUtil.dp2px(14);

        themeDefaultMarginBean.voiceIconLeftMargin = DensityUtil.dp2px(30);
        themeDefaultMarginBean.voiceIconRightMargin = DensityUtil.dp2px(16);

        themeDefaultMarginBean.searchCancleLeftMargin = DensityUtil.dp2px(15);
        themeDefaultBean.nbMarginBean = themeDefaultMarginBean;
        themeBeanList.add(themeDefaultBean);

        // 初始化主题
        ThemeControl.getInstance().initTheme(themeBeanList);
    }

    @Override
    public void initApplicationTask() {
        //图片加载器
        initImageLoader();
        //外设广播初化始
        if (PeripheralHandlerAction.appPeripheralLevel > 0) {
            // The action is added before register, and both happen only when the peripheral level
            // is above 0.
            PeripheralBroadcastReceiver.RECEIVER_ACTIONS.add(PeripheralHandlerAction.INSTANCE);
            PeripheralBroadcastReceiver.register(this);
        }

        // Each download connection gets a fresh OkHttpClient with timeouts in seconds taken from
        // Constants, plus the SSL socket factory, trust manager and hostname verifier from
        // SSLSocketClient.
        DownloadConnection.Factory factory = url -> {
            OkHttpClient.Builder builder = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(Constants.okConnectTimeout, TimeUnit.SECONDS)
                    .readTimeout(Constants.okReadTimeout, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.provideTrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
            // If building the OkHttp-based connection throws, the same url falls back to the plain
            // URL-connection factory.
            try {
                return new DownloadHttpsConnection(builder.build(), url);
            } catch (Exception e) {
                return new DownloadUrlConnection.Factory().create(url);
            }
        };

        // OkDownload accepts a singleton only before its first use, so this must run during
        // application task setup.
        OkDownload.setSingletonInstance(new OkDownload.Builder(AppApplication.this)
                .connectionFactory(factory)
                .processFileStrategy(new CustomProcessFileStrategy())
                .build());
    }

}
