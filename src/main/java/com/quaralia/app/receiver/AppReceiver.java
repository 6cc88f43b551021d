/*
 * Intercepts two system broadcasts through one shared receiver instance. On a phone-state
 * broadcast, when the incoming-call switch stored for the current login id is "1", it passes the
 * call state and incoming number to a presenter that is created once and reused. On a boot
 * broadcast, it asks the push plugin to register again if that plugin is enabled. Both paths first
 * register a plugin provider by reflection so the router can reach it. register and unRegister
 * attach and detach the instance built by getInstance, so getInstance must run before register.
 */
package com.quaralia.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.factory.F;
import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.router.PluginRouter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：APP广播接收器，来电拦截在这里
 */
public class AppReceiver extends FrmBroadcastReceiver {

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * receiver.
     */
    private static volatile AppReceiver instance;
    /**
     * Created lazily on the first intercepted call while the switch is on, so getPresenter returns
     * null until then.
     */
    private ComingCallPresenter presenter;

    public static AppReceiver getInstance() {
        if (instance == null) {
            synchronized (AppReceiver.class) {
                if (instance == null) {
                    instance = new AppReceiver();
                }
            }
        }
        return instance;
    }

    public ComingCallPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "android.intent.action.PHONE_STATE")) {// 来电拦截
            // Runs on every phone-state broadcast, even when interception is off, because it comes
            // before the switch is read.
            registerProvider("contact", "com.quaralia.contact.plugin.ContactProvider");
            // 判断是否打开来电拦截开关
            String isOpen = LocalKVUtil.INSTANCE
                    .getConfigValue(FrmConfigKeys.SET_ComingCall(EpointServiceLoader.get(ICommonInfoProvider.class)
                            .getUserInfo().optString("loginid")));
            // The switch is kept per user, keyed by the logged-in user's loginid; any other value,
            // including a missing one, skips interception.
            if ("1".equals(isOpen)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    int mState = tm.getCallState();
                    // Stays empty only when the intent has no extras; with extras but no
                    // incoming_number key, Bundle.getString yields null.
                    String number = "";
                    Bundle mbundle = intent.getExtras();
                    if (mbundle != null) {
                        number = mbundle.getString("incoming_number");
                    }
                    if (presenter == null) {
                        presenter = (ComingCallPresenter) F.presenter.newInstance("ComingCallPresenter", context);
                    }
                    // The state comes from TelephonyManager at receive time, not from the
                    // broadcast's own extras.
                    presenter.onCallStateChanged(mState, number);
                }
            }
        } else if (TextUtils.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {// 开机广播
            if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("epointpush")) {
                registerProvider("epointpush", "com.quaralia.epointpush.plugin.EpointPushProvider");

                Map<String, String> reportMap = new HashMap<>(2);
                reportMap.put("method", "registerPush");
                reportMap.put("isreregister", "1");
                // Routes to the push plugin's registerPush operation with isreregister set to "1";
                // the provider registered just above gives the route its target.
                PluginRouter.getInstance().route(context, "epointpush.provider.operation", reportMap, null);
            }
        }

    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");// 电话状态
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED"); // 开机广播
        // Registers the shared instance built by getInstance rather than this.
        context.registerReceiver(instance, intentFilter);
    }

    public void unRegister(Context context) {
        context.unregisterReceiver(instance);
    }

    public void registerProvider(String pluginId, String className) {
        // Each listed reflection failure is printed and swallowed, leaving the plugin id without a
        // provider; a class that is not a PluginProvider makes the cast throw ClassCastException,
        // which none of these catches handles.
        try {
            Class<?> clazz = Class.forName(className);
            Object objInstance = clazz.getDeclaredConstructor().newInstance();
            PluginProvider pluginProvider = (PluginProvider) objInstance;
            PluginRouter.getInstance().registerProvider(pluginId, "provider", pluginProvider);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
