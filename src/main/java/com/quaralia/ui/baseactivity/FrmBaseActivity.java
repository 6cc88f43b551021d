/*
 * Base activity for app pages; it delegates its layout, title bar, loading dialog, toasts and
 * lifecycle events to a PageControl built in onCreate. An optional service provider, looked up in
 * the constructor, may wrap the base context before onCreate runs. When the system restores a page
 * after the app was killed, onCreate closes applets and relaunches the app. Subclasses call
 * initOnCreate to apply screenshot blocking, swipe-to-close and the restart check. A connectivity
 * receiver is registered in onResume and removed in onPause, and getResources pins the font scale
 * to the default.
 */
package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.structure.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.toast.NToastUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.baseactivity.service.IBaseActivityServiceProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * 基本Activity
 * 
 */

public abstract class FrmBaseActivity extends AppCompatActivity implements INbControl.INbOnClick {
	/**
	 * Null when no implementation is registered; attachBaseContext then uses the context
	 * unchanged.
	 */
	private IBaseActivityServiceProvider activityServiceProvider;
	NetWorkStateReceiver netWorkStateReceiver;
	public IPageControl pageControl;
	private FrmAsynTask task;

	public FrmBaseActivity() {
		activityServiceProvider = EpointServiceLoader.getNullable(IBaseActivityServiceProvider.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 页面由系统恢复时检查app是否已被回收
		if (savedInstanceState != null) {
			// 判断app是否已经被系统突然回收
			if (EpointAppManager.getInstance().isAppKilled() && !getClass().getName()
					.equalsIgnoreCase(EpointAppManager.getInstance().initActivityClass)) {
				// 通过反射关闭小程序
				try {
					Class<?> forName = Class.forName("com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager");
					Method finishAllAndCloseFloat = forName.getMethod("finishAllAndCloseFloat");
					finishAllAndCloseFloat.invoke(null);
				}
				catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
						| InvocationTargetException e) {
					e.printStackTrace();
				}
				// 返回首页
				Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				// CLEAR_TOP drops any matching activity above the launch activity before the
				// process is killed below.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Ends this process right after the relaunch request, so code after this block
				// does not run in it.
				Process.killProcess(Process.myPid());
			}
		}

		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}
		// PageControl exists only after this line, which is why the helper methods below check
		// pageControl for null.
		pageControl = new PageControl(this, FrmBaseActivity.this);
		LayoutInflater inflater = LayoutInflater.from(this);
		pageControl.initBaseView(inflater, null);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Runs before onCreate but after the constructor, so the provider field is already set
		// here.
		if (activityServiceProvider != null) {
			super.attachBaseContext(activityServiceProvider.attachBaseContext(newBase));
		}
		else {
			super.attachBaseContext(newBase);
		}

	}

	public void initOnCreate() {
		if (null == task) {
			task = new FrmAsynTask();
		}
		// Work is handed to FrmAsynTask; the task is created once and reused on later calls.
		task.start(() -> {
			setScreenShotEnable();
			pageControl.enableSlidClose(enableSlidClose());
			// The restart happens only when the resource flag is exactly "1" and the app is marked
			// killed.
			if ("1".equals(getString(R.string.enable_verify_restart_app))
					&& EpointAppManager.getInstance().isAppKilled()) {
				restartApp();
			}
			return null;
		}, null);
	}

	/**
	 * 设置是否可以截屏
	 */
	public void setScreenShotEnable() {
		// Any value other than "1" sets FLAG_SECURE, which blocks screenshots and screen recording
		// of this window.
		if (!TextUtils.equals(getString(R.string.enable_shot_screen), "1")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	public void restartApp() {
		RuntimeUtil.openApp(this);
		// super.finish skips this class's finish override, so pageControl.finish and the toast
		// cancel do not run here.
		super.finish();
	}

	public void setLayout(int layoutResID) {
		// No null check: setLayout, setTitle and getNbViewHolder need onCreate to have built
		// pageControl first.
		pageControl.setLayout(layoutResID);
	}

	public void setLayout(View view) {
		pageControl.setLayout(view);
	}

	public void setTitle(String title) {
		pageControl.setTitle(title);
	}

	@Override
	public void setTitle(int title) {
		pageControl.setTitle(getString(title));
	}

	public INbControl.ViewHolder getNbViewHolder() {
		return pageControl.getNbBar().getViewHolder();
	}

	public void showLoading() {
		if (pageControl != null) {
			pageControl.showLoading();
		}
	}

	public void showLoading(String info) {
		if (pageControl != null) {
			pageControl.showLoading(info);
		}
	}

	public void showLoading(String info, Boolean isCancel) {
		if (pageControl != null) {
			pageControl.showLoading(info, isCancel);
		}
	}

	public void hideLoading() {
		if (pageControl != null) {
			pageControl.hideLoading();
		}
	}

	public void toast(String text) {
		if (pageControl != null) {
			pageControl.toast(text);
		}
	}

	public Context getContext() {
		if (pageControl != null) {
			return pageControl.getContext();
		}
		// Returns null before onCreate has run.
		return null;
	}

	@Override
	public void onNbBack() {
		// The other title-bar hooks below are empty, so subclasses can override only the ones they
		// need.
		this.finish();
	}

	@Override
	public void onNbLeft(View v) {
	}

	@Override
	public void onNbTitle(View v) {
	}

	/**
	 * 搜索事件
	 * 
	 * @param key
	 */

	@Override
	public void onNbSearch(String key) {
	}

	/**
	 * 搜索清空后
	 */
	@Override
	public void onNbSearchClear() {
	}

	@Override
	public void onNbRight(View v, int index) {
	}

	@Override
	protected void onResume() {

		if (netWorkStateReceiver == null) {
			netWorkStateReceiver = new NetWorkStateReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// A new filter is built on each resume; registration must pair with the unregister in
		// onPause.
		registerReceiver(netWorkStateReceiver, intentFilter);

		super.onResume();
		if (pageControl != null) {
			pageControl.onResume();
		}
	}

	@Override
	protected void onPause() {
		// Unregisters the receiver registered in the last onResume.
		unregisterReceiver(netWorkStateReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 取消toast
		NToastUtil.cancelToast();
		// Removes any EventBus subscription made by a subclass so the bus drops its reference to
		// this destroyed activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		hideLoading();

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (pageControl != null) {
			// PageControl is torn down before the framework's onDestroy.
			pageControl.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (pageControl != null) {
			pageControl.onStop();
		}
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();

		if (pageControl != null) {
			// Runs after super.finish, so page control is notified once finishing has begun.
			pageControl.finish();
		}

		// 取消toast
		NToastUtil.cancelToast();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (pageControl != null) {
			pageControl.onRequestPermissionsResult(requestCode, permissions, grantResults);

		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		if (pageControl != null) {
			// Activity.startActivity routes through this method, so plain starts are reported to
			// page control as well.
			pageControl.startActivity();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Any scale other than 1, for example 1.3 from a large system font, is reset to the
		// default of 1, so text ignores the system font-size setting; this check runs on every
		// getResources call.
		if (res.getConfiguration().fontScale != 1) {// 非默认值
			Configuration config = new Configuration();
			config.setToDefaults();// 设置默认（正常）字体大小
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

	protected boolean enableSlidClose() {
		// Read by initOnCreate; a subclass returns false to turn off swipe-to-close.
		return true;
	}

	/**
	 * get current Activity
	 */
	public Activity getActivity() {
		return this;
	}

}
