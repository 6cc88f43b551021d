/*
 * Handles taps on push notifications by pulling a target url, an entry value and a url type from
 * the intent. It then either opens the detail page directly or starts the launcher activity, marks
 * the message as read where required, and finishes itself. onCreate and onNewIntent both feed
 * getAndOpen. getAndOpen reads the intent extras on Huawei and Xiaomi ROMs and falls back to query
 * parameters of the intent's data URI. open dispatches the values, then calls dealMessageState and
 * finish.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.util.Constants;
import com.quaralia.app.util.PushUtil;
import com.quaralia.app.v820.util.UrlParse;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.device.RomUtils;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.Map;

public class PushTranslaterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAndOpen(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getAndOpen(Intent intent) {
		EpointLogger.d(() -> {
			return  "url："+ intent.getStringExtra("url");
		});
		String url = null;
		String androidEnter = null;
		String urltype = null;
		Uri data = intent.getData();
		// Extras are read only on these ROMs; on other devices the values come from the data URI
		// alone.
		if (RomUtils.isHuawei() || RomUtils.isXiaomi()) {
			if (intent.getExtras() != null) {
				url = intent.getExtras().getString("url");
				androidEnter = intent.getExtras().getString("androidEnter");
				urltype = intent.getExtras().getString("urltype");
			}
		}
		// The URI is used when either url or androidEnter is still empty, and it then replaces all
		// three values, with missing parameters becoming ""; without a hierarchical URI the values
		// can stay null.
		if (data != null && data.isHierarchical() && (TextUtils.isEmpty(url) || TextUtils.isEmpty(androidEnter))) {
			if (data.getQueryParameter(Constants.PUSH_PAGE_PARAM) != null) {
				url = data.getQueryParameter(Constants.PUSH_PAGE_PARAM);
			}
			else {
				url = "";
			}
			if (data.getQueryParameter(Constants.PUSH_ENTER_URL) != null) {
				androidEnter = data.getQueryParameter(Constants.PUSH_ENTER_URL);
			}
			else {
				androidEnter = "";
			}
			if (data.getQueryParameter(Constants.PUSH_URL_TYPE) != null) {
				urltype = data.getQueryParameter(Constants.PUSH_URL_TYPE);
			}
			else {
				urltype = "";
			}
		}
		open(url, androidEnter, urltype);
	}

	public void open(String url, String androidEnter, String urltype) {
		// When the main activity is not alive, the three values are stored in local config before
		// the launcher component named by the manifest metadata keys launcer_act and packName is
		// started.
		if (EpointServiceLoader.get(ICommonInfoProvider.class).isMainActivityAlive()) {
			PushUtil.openPushMessageDetailPage(this, url, androidEnter, urltype);
		}
		else {
			LocalKVUtil.INSTANCE.setConfigValue(Constants.PUSH_DETAIL_URL, url);
			LocalKVUtil.INSTANCE.setConfigValue(Constants.PUSH_ENTER_URL, androidEnter);
			LocalKVUtil.INSTANCE.setConfigValue(Constants.PUSH_URL_TYPE, urltype);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// A missing metadata key throws here and is caught with a toast; the message is still
			// marked and the activity still finishes.
			try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
						PackageManager.GET_META_DATA);
				String activity = appInfo.metaData.get("launcer_act").toString();
				String packageName = appInfo.metaData.get("packName").toString();
				intent.setComponent(new ComponentName(packageName, activity));
				startActivity(intent);
			}
			catch (Exception e) {
				ToastUtil.toastLong("页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
			}
		}
		// Runs on both branches, and finish follows it unconditionally, so this activity never
		// stays on screen.
		dealMessageState(url);
		finish();
	}

	@SuppressWarnings("rawtypes")
	private void dealMessageState(String detailUrl) {
		//处理消息已读
		if (TextUtils.isEmpty(detailUrl)) {
			return;
		}
		// Parameters come from the Epth5 query when the url parses, else from UrlParse. If
		// updatemode is still missing, everything after "?" is parsed again; with no "?", indexOf
		// gives -1, so the whole url is parsed.
		Epth5UriBean epth5UriBean = Epth5UriBean.parse(detailUrl);
		Map paramMap = null;
		if (epth5UriBean != null) {
			paramMap = PushUtil.getUrlParams(epth5UriBean.getQuery());
		}
		else {
			paramMap = UrlParse.getUrlParams2(detailUrl);
		}
		//未解析到 updatemode 时，取 ? 之后的部分重新解析
		if (paramMap == null || !paramMap.containsKey("updatemode")) {
			paramMap = PushUtil.getUrlParams(detailUrl.substring(detailUrl.indexOf("?") + 1));
		}
		String strMessageGuid = paramMap.get("messageguid") != null ? paramMap.get("messageguid").toString() : "";
		String strUpdateMode = paramMap.get("updatemode") != null ? paramMap.get("updatemode").toString() : "";
		// Only updatemode "server" sends setStatusByMessageguid with status "1" to the message
		// provider, with no callback.
		if (TextUtils.equals("server", strUpdateMode)) {
			Map<String, String> map = new HashMap<>(3);
			map.put("method", "setStatusByMessageguid");
			map.put("messageguid", strMessageGuid);
			map.put("status", "1");
			PluginRouter.getInstance()
					.route(EpointUtil.getApplication(), "message.provider.serverOperation", map, null);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance receives later notifications here and takes the same path as onCreate.
		getAndOpen(intent);
	}
}
