/*
 * Sets up the application process. attachBaseContext swaps in a language-configured context.
 * onCreate then runs a fixed sequence of initializers covering logging, RxJava hooks, HTTP,
 * EventBus, plugins (main process only), downloads, routing, JS bridge APIs and the default theme.
 * The instance subscribes to EventBus, and onReceiveMsg turns login-expired, kicked-offline and
 * token-cancel events into toasts or confirm dialogs whose confirm button calls quitLogin.
 * quitAndReLogin, registered as the quit-login override, tears down plugin sessions, clears login
 * state and token, and opens the login page. Foreground and background transitions post EventBus
 * events and notify AppLockChecker, which the lifecycle callback also informs on each activity
 * resume.
 */
package com.quaralia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.application.AppLockChecker;
import com.quaralia.app.application.Epth5Initializer;
import com.quaralia.app.jsapi.EjsApiRegister;
import com.quaralia.app.jsapi.WplAuthApi;
import com.quaralia.app.receiver.AppReceiver;
import com.quaralia.app.receiver.peripheral.PeripheralHandlerAction;
import com.quaralia.app.router.CustomRouteRoot;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.ProcessUtil;
import com.quaralia.app.util.RecordsUtil;
import com.quaralia.app.v820.basemessage.db.MessageDbOpenHelper;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.CustomProcessFileStrategy;
import com.quaralia.core.net.DownloadHttpsConnection;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SSLSocketClient;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.manager.NoCacheApiBuilder;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.NotificationUtil;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.crashcatch.CrashFileUtil;
import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NbMarginBean;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.workplatform.util.LanguageUtil;
import com.huya.rxjava2.schedulers.suppress.AndroidSchedulerSuppress;
import com.huya.rxjava2.schedulers.suppress.SchedulerSuppress;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * App主Application
 *
 */
public class AppApplication extends PluginApplication {
	/**
	 * Source of login state, token, user info and plugin switches; looked up once when the
	 * instance is constructed and shared by the event and logout code.
	 */
	private final ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

	@Override
	protected void attachBaseContext(Context base) {
		//语言切换
		base = LanguageUtil.INSTANCE.getConfigurationContext(base);
		// attachBaseContext runs before onCreate; super must receive the wrapped context, or
		// resources would not follow the language chosen by LanguageUtil.
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Placed first among the app's own setup; later steps read EpointUtil.getDebug() and
		// EpointUtil.getApplication().
		EpointUtil.INSTANCE.inject(this, false);
		initAppBoot();
		EpointLogger.INSTANCE.init(EpointUtil.getDebug());
		SchedulerSuppress.SuppressIo();
		SchedulerSuppress.SuppressCompute();
		SchedulerSuppress.SuppressBackground();
		AndroidSchedulerSuppress.SuppressMain();

		// Without an error handler RxJava sends undeliverable errors to the thread's
		// uncaught-exception handler, which crashes the app; here they are only printed.
		RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
		//将此方法生效后，大部分原生的 RxJavaPlugins hook 将失效
		RxJavaPlugins.lockdown();
		OkHttpUtil.apiBuilder = new NoCacheApiBuilder();
		// EventBus throws when the same subscriber registers twice, hence the check; registering
		// is what delivers events to onReceiveMsg.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// Record upload, crash-file capture and plugin setup run only in the main process; the
		// steps after this block run in every process that creates the application.
		if (ProcessUtil.isMainProcess(this)) {
			// Upload target is the platform REST URL from the provider; 15 is passed as the
			// maximum file count.
			Records.init(new RecordsConfig.Builder().setUploadUrl(mCommonInfoProvider.getPlatformRestUrl()).setMaxFile(15).build());
			CrashFileUtil.getInstance().init(this);
			initPlugins();
		}
		initApplicationTask();
		LanguageUtil.INSTANCE.initLanguage();
		initPageRouter();
		EjsApiRegister.doRegister();
		JSBridge.registerApi(AuthApi.RegisterName, new WplAuthApi());
		Epth5Initializer.getInstance().initEpth5();
		SimpleRequest.NEED_LOG = EpointUtil.getDebug();
		initNbBackAndSearch();
		// The override receives the application context, not the activity that triggered the
		// logout.
		EpointAppManager.getInstance().registerQuitLoginOverrider(() -> quitAndReLogin(EpointUtil.getApplication()));
		// ActivityLifecycleCallbacks 回调处理 添加全局逻辑
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {
				AppLockChecker.getInstance().whenActivityResume(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	public void initAppBoot() {
		AppBootHelper.init(this);
		// When the switch resource equals "1", every "/rest/mobile" is removed from the platform
		// URL and a trailing slash is ensured. The check and update URLs are then that base plus
		// "pluginjson/appboot" and "pluginjson". Any other value leaves both URLs unset here.
		if (TextUtils.equals(getString(R.string.enable_default_appboot_path), "1")) {
			String baseUrl = getString(R.string.platform_url).replace("/rest/mobile", "");
			if (!baseUrl.endsWith("/")) {
				baseUrl += "/";
			}
			String checkUrl = baseUrl + "pluginjson/appboot";
			String updateUrl = baseUrl + "pluginjson";
			AppBootHelper.INSTANCE.setCheckJsonUrl(checkUrl);
			AppBootHelper.INSTANCE.setUpdateJsonUrl(updateUrl);
		}
	}

	public void initPageRouter() {
		PageRouter.init(this, new CustomRouteRoot());
	}

	public void dealCrash(Throwable e) {
		e.printStackTrace();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String error = sw.toString();
		// Traces over 131071 characters are cut to 131047, and the 24-character marker is
		// appended, so the stored text is exactly 131071 characters.
		if (error.length() > 131071) {
			error = error.substring(0, 131047) + " [stack trace too large]";
		}
		FrmDbUtil.setErrorLog(error);
	}

	/**
	 * 初始化下载框架
	 */
	public void initApplicationTask() {
		initImageLoader();
		// OkDownload calls this factory for each connection. Every call builds a fresh
		// OkHttpClient with the Constants timeouts in seconds and the socket factory, trust
		// manager and hostname verifier from SSLSocketClient.
		DownloadConnection.Factory downloadConnectionFactory = url -> {
			OkHttpClient.Builder builder = new OkHttpClient().newBuilder().
					connectTimeout(Constants.okConnectTimeout, TimeUnit.SECONDS)
					.readTimeout(Constants.okReadTimeout, TimeUnit.SECONDS)
					.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.provideTrustManager())
					.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
			OkHttpClient client = builder.build();
			try {
				return new DownloadHttpsConnection(client, url);
			} catch (Exception e) {
				return new DownloadUrlConnection.Factory().create(url);
			}
		};
		// OkDownload accepts its singleton only once and only before first use, so this must run
		// during startup, before any download begins.
		OkDownload.setSingletonInstance(new OkDownload.Builder(this).connectionFactory(downloadConnectionFactory)
				.processFileStrategy(new CustomProcessFileStrategy())
				.build());
	}

	@Override
	public void onTerminate() {
		//注销外设监听receiver
		if (PeripheralHandlerAction.appPeripheralLevel > 0) {
			PeripheralBroadcastReceiver.unregister(this);
		}
		//注销网络状态监听
		AppReceiver.getInstance().unRegister(this);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		Epth5Initializer.getInstance().destroy();
		super.onTerminate();
	}

	/**
	 * @param isForeground  true 前台，否则到后台
	 */
	@Override
	public void onForeground(Activity activity, boolean isForeground) {
		super.onForeground(activity, isForeground);
		// Going to the background records "1" and posts 3270 to current subscribers. Returning
		// posts 3280 as a sticky event, so a subscriber that registers later still gets the last
		// one. Both transitions then notify AppLockChecker and clear notifications.
		if (!isForeground) {
			RecordsUtil.recordW("1");
			EventBus.getDefault().post(new MessageEvent(3270));
		} else {
			EventBus.getDefault().postSticky(new MessageEvent(3280));
		}
		AppLockChecker.getInstance().whenAppFore();
		RuntimeUtil.cancelAllNotify(activity);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		Records.f();
		AppLockChecker.getInstance().whenAppBackground();
		//android5以下系统 判断处于登录页或修改密码页时 发出提示
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Activity topActivity = getForeActivity();
			if (topActivity instanceof LoginPasswordActivity
					|| topActivity instanceof ChangePwdActivity) {
				NotificationUtil notificationUtil = new NotificationUtil(this);
				notificationUtil.setTicker(getString(R.string.warn_background));
				notificationUtil.setText(getString(R.string.warn_background));
				notificationUtil.setIntent(RuntimeUtil.getLaunchAppIntent(this));
				notificationUtil.showNotify(0, "2");
			}
		}
	}

	/**
	 * MAIN thread mode lets the branches show dialogs and toasts directly; each branch keys on
	 * messageEvent.type, and other types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(MessageEvent messageEvent) {
		if (257 == messageEvent.type) {//登录过期
			// The "Token401-showRelogin" extra on the top activity's intent keeps dialogs from
			// stacking. It is set when the dialog opens and cleared on confirm, so repeated expiry
			// events while the dialog is up return at the check below. On the init activity only a
			// toast is shown.
			Activity activity = Epth5AppletsPageManager.getMainStackTopActivity();
			if (activity == null) {
				return;
			}
			if (activity instanceof InitActivity) {
				ToastUtil.toastShort(getString(R.string.login_expired));
				return;
			}
			Intent intent = activity.getIntent();
			Boolean showRelogin = intent.getBooleanExtra("Token401-showRelogin", false);
			if (showRelogin) {
				return;
			}
			if (activity instanceof FrmBaseActivity) {
				((FrmBaseActivity) activity).hideLoading();
			}
			//退出登录
			if(mCommonInfoProvider.isLogin()){
				// Only reached when the provider reports a login; otherwise the branch ends after
				// hiding the loading view.
				intent.putExtra("Token401-showRelogin", true);
				DialogUtil.showConfirmDialog(activity, getString(R.string.prompt), getString(R.string.login_expired), false, (dialog, which) -> {
					mCommonInfoProvider.setLoginState(false);
					activity.getIntent().putExtra("Token401-showRelogin", false);
					EpointAppManager.getInstance().quitLogin();
				});
			}
		} else if (258 == messageEvent.type) {//被踢下线
			if (!mCommonInfoProvider.isLogin()) {
				return;
			}
			String title = "", ts = "";
			// Strings are looked up by resource name; a result of 0 means no such resource and
			// leaves the title or text empty.
			int nTitle = ResManager.getStringInt("ui_417_title");
			int nts = ResManager.getStringInt("ui_417_message");
			if (nTitle != 0) {
				title = getString(nTitle);
			}
			if (nts != 0) {
				ts = getString(nts);
			}
			Activity activity = Epth5AppletsPageManager.getMainStackTopActivity();
			if (activity == null) {
				return;
			}
			if (activity instanceof InitActivity) {
				ToastUtil.toastShort(ts);
				return;
			}
			Intent intent = activity.getIntent();
			// A missing intent is replaced with an empty one and set on the activity, so the
			// "kickedTokendDialog" flag has somewhere to be stored across repeated events.
			if (intent == null) {
				intent = new Intent();
			}
			activity.setIntent(intent);
			boolean showRelogin = intent.getBooleanExtra("kickedTokendDialog", false);
			if (showRelogin) {
				return;
			}
			intent.putExtra("kickedTokendDialog", true);
			if (activity instanceof FrmBaseActivity) {
				((FrmBaseActivity) activity).hideLoading();
			}
			//退出登录
			Intent finalIntent = intent;
			DialogUtil.showConfirmDialog(activity, title, ts, false, (dialog, which) -> {
				mCommonInfoProvider.setLogin(false);
				finalIntent.putExtra("kickedTokendDialog", false);
				EpointAppManager.getInstance().quitLogin();
			});
		} else if (8199 == messageEvent.type) {//自动登录cancel  token提示消息
			if (!mCommonInfoProvider.isLogin()) {
				return;
			}
			// Login is cleared before any UI, so a second 8199 event arriving while the dialog is
			// shown returns at the isLogin check.
			mCommonInfoProvider.setLogin(false);
			try {
				Activity activity = Epth5AppletsPageManager.getMainStackTopActivity();
				//取消提醒
				RuntimeUtil.cancelAllNotify(activity);
				if (activity != null) {
					String message = getString(R.string.login_expired);
					// A String stored under "msg" in the event data replaces the default expiry
					// text; a value of any other type is ignored.
					if (messageEvent.data != null) {
						Object msg = messageEvent.data.get("msg");
						if (msg instanceof String) {
							message = (String) msg;
						}
					}
					String initAcitivyStr = RuntimeUtil.getInitAcitivy(activity);
					// On the init activity a long toast is shown instead of a dialog, and
					// quitLogin is not called.
					if (TextUtils.equals(initAcitivyStr, activity.getClass().getName())) {
						ToastUtil.toastLong(message);
					} else {
						DialogUtil.showConfirmDialog(activity, activity.getString(R.string.prompt),
								message, false, (dialog, which) -> EpointAppManager.getInstance().quitLogin());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (8449 == messageEvent.type) {//网络情况变化
			DeviceUtil.getNetWorkType(this);
		}
	}

	/**
	 * 退出登录，并回到登录页面
	 *
	 * @param context 环境
	 */
	private void quitAndReLogin(Context context) {
		// The SSO token is cancelled and push unregistered before clearToken runs. Only one push
		// plugin is unregistered, with "push" taking precedence over "epointpush". Pages are
		// closed before the login page opens, and the SSO model is destroyed last.
		AppLockChecker.getInstance().clearStatus();
		if (mCommonInfoProvider.pluginEnable("sso")) {
			Map<String, String> params = new HashMap<>();
			params.put("method", "cancelToken");
			PluginRouter.getInstance().route(context, "sso.provider.serverOperation", params, null);
		}
		if (mCommonInfoProvider.pluginEnable("push")) {
			Map<String, String> params = new HashMap<>();
			params.put("method", "unRegisterXG");
			params.put("issqueezed", "1");
			PluginRouter.getInstance().route(getApplicationContext(), "push.provider.operation", params, null);
		} else if (mCommonInfoProvider.pluginEnable("epointpush")) {
			Map<String, String> params = new HashMap<>();
			params.put("method", "unRegisterPush");
			params.put("issqueezed", "1");
			PluginRouter.getInstance().route(getApplicationContext(), "epointpush.provider.operation", params, null);
		}
		//关闭所有主页面
		Epth5AppletsPageManager.finishAllAndCloseFloat();
		mCommonInfoProvider.setLoginState(false);
		mCommonInfoProvider.clearToken();
		RuntimeUtil.cancelAllNotify(context);
		goLoginPasswordActivity(context);
		MessageDbOpenHelper.cleanInstance();
		//退出登录，logout掉IM配置的信息
		IMAuthUtil ima = IMAuthUtil.getInstance();
		String pluginKey = ima.getImPluginName();
		// Runs only when an IM plugin name is configured. The deleted key is "IM_" plus the user's
		// loginid, e.g. loginid abc gives IM_abc, read from user info after clearToken.
		if (!TextUtils.isEmpty(pluginKey)) {
			LocalKVUtil.INSTANCE.deleteConfigValue(
					"IM_" + EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
			Map<String, String> params = new HashMap<>(1);
			params.put("method", "logout");
			PluginRouter.getInstance().route(context, pluginKey, "provider", "serverOperation", params, null);
		}
		if (mCommonInfoProvider.pluginEnable("message")) {
			Map<String, String> params = new HashMap<>(1);
			params.put("method", "unRegisterMqttPush");
			PluginRouter.getInstance().route(context, "message.provider.serverOperation", params, null);
		}
		// 通知sso插件销毁SSOModel
		if (mCommonInfoProvider.pluginEnable("sso")) {
			Map<String, String> params = new HashMap<>(1);
			params.put("method", "destroySsoModel");
			PluginRouter.getInstance().route(context, "sso.provider.localOperation", params, null);
		}
	}

	/**
	 * 跳转到登录界面
	 *
	 * @param context
	 */
	public static void goLoginPasswordActivity(Context context) {
		// A null context falls back to the application from EpointUtil, so navigation still
		// happens.
		if (context == null) {
			context = EpointUtil.getApplication();
		}
		PageRouter.getsInstance().build("/activity/loginpassword").navigation(context);
	}

	public void initCCIMPush() {
		boolean need = IMAuthUtil.getInstance().isCCIMAuth();
		//先判断是否为CCIM IM组件且不为主进程,进行通知点击跳转 Activity 设置
		if (need && !ProcessUtil.isMainProcess(this)) {
			ReflectUtil.invokeMethod("com.quaralia.ccim.plugin.ApplicationLogic", "initNoticePushManage",
					new Class[]{Application.class}, new Object[]{this});
		}
	}

	public void initrongy() {
		boolean need = IMAuthUtil.getInstance().isRongYAuth();
		// Same reflective call pattern as initCCIMPush, but without a process check.
		if (need) {
			ReflectUtil.invokeMethod("com.quaralia.rongy.plugin.ApplicationLogic", "initRongySSL");
		}
	}

	@Override
	public void instantiateLogic() {
		super.instantiateLogic();
		//注册外设监听receiver
		if (PeripheralHandlerAction.appPeripheralLevel > 0) {
			PeripheralBroadcastReceiver.RECEIVER_ACTIONS.add(PeripheralHandlerAction.INSTANCE);
			PeripheralBroadcastReceiver.register(this);
		}
		//注册网络状态监听
		AppReceiver.getInstance().register(this);
	}

	public void initNbBackAndSearch() {
		// Builds the single default theme, "theme_default_black": a white top bar and black title
		// and button text. The margins below are given in dp and converted with DensityUtil.dp2px
		// before ThemeControl receives the list.
		List<ThemeBean> themeBeans = new ArrayList<>();
		ThemeBean defaultThemeBean = new ThemeBean();
		defaultThemeBean.themeId = "theme_default_black";
		defaultThemeBean.topbarBackground = R.color.white;
		defaultThemeBean.topbarBackImage = R.mipmap.nav_btn_back;
		defaultThemeBean.topbarButtonTextColor = R.color.black;
		defaultThemeBean.topbarTitleTextColor = R.color.black;
		NbMarginBean marginBean = new NbMarginBean();
		//topbar
		marginBean.rightMargin = DensityUtil.dp2px(8);
		marginBean.leftMargin = DensityUtil.dp2px(2);
		//searchbar
		marginBean.searchRootRightMargin = DensityUtil.dp2px(24);
		marginBean.searchRootleftMargin = DensityUtil.dp2px(24);
		//搜索图标
		marginBean.searchIconRightMargin = DensityUtil.dp2px(9);
		marginBean.searchIconleftMargin = DensityUtil.dp2px(14);
		//语音图标
		marginBean.voiceIconLeftMargin = DensityUtil.dp2px(30);
		marginBean.voiceIconRightMargin = DensityUtil.dp2px(16);
		//取消搜索
		marginBean.searchCancleLeftMargin = DensityUtil.dp2px(15);
		defaultThemeBean.nbMarginBean = marginBean;
		themeBeans.add(defaultThemeBean);
		ThemeControl.getInstance().initTheme(themeBeans);
	}
}
