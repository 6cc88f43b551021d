package com.quaralia.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activity stack and tells listeners when the app goes to the background or comes back.
 * The app counts as killed until its init (launcher) activity has been created in this process, so
 * pages the system restores after a process death can send the user back through start-up.
 */
public class EpointAppManager implements Application.ActivityLifecycleCallbacks {

    public interface AppBackgroundListener {
        void onBackground();

        /**
         * @param isColdStartDelayed true for the first start of the process, false on a return
         *                           from the background
         */
        void onForeground(Activity activity, boolean isColdStartDelayed);
    }

    public interface QuitLoginOverrider {
        void quitLogin();
    }

    private static final EpointAppManager INSTANCE = new EpointAppManager();

    public String initActivityClass;
    private final List<Activity> activities = new ArrayList<>();
    private final List<AppBackgroundListener> backgroundListeners = new ArrayList<>();
    private QuitLoginOverrider quitLoginOverrider;
    private Activity foreActivity;
    private int startedCount;
    private boolean coldStart = true;
    private boolean appIsKilled = true;
    private long lastActiveTime = System.currentTimeMillis();

    public static EpointAppManager getInstance() {
        return INSTANCE;
    }

    /** Called once by each new Application: its process starts with no pages, counts or listeners. */
    public void registerActivityLifecycleCallback(Application application) {
        activities.clear();
        backgroundListeners.clear();
        startedCount = 0;
        coldStart = true;
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerBackgroundListener(AppBackgroundListener listener) {
        backgroundListeners.add(listener);
    }

    public void registerQuitLoginOverrider(QuitLoginOverrider overrider) {
        quitLoginOverrider = overrider;
    }

    /**
     * Logs out. An overrider registered by the app does the whole job; otherwise the token is
     * cleared, every page closed and the init page started again.
     */
    public void quitLogin() {
        if (quitLoginOverrider != null) {
            quitLoginOverrider.quitLogin();
            return;
        }
        ICommonInfoProvider provider = EpointServiceLoader.get(ICommonInfoProvider.class);
        provider.setLoginState(false);
        provider.clearToken();
        Context context = EpointUtil.getApplication();
        for (Activity activity : getStackActivityList()) {
            activity.finish();
        }
        Intent intent = RuntimeUtil.getLaunchAppIntent(context);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public boolean isMainProcess() {
        Context context = EpointUtil.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return context.getPackageName().equals(Application.getProcessName());
    }

    public void setAppIsKilled(boolean zombie) {
        appIsKilled = zombie;
    }

    public boolean isAppKilled() {
        return appIsKilled;
    }

    public boolean isAppForeground() {
        return startedCount > 0;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Records the launcher activity of this package as the init page.
     */
    public void setInitActivityClass() {
        initActivityClass = RuntimeUtil.getInitAcitivy(EpointUtil.getApplication());
    }

    public List<Activity> getStackActivityList() {
        return new ArrayList<>(activities);
    }

    public Activity getStackTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getForeActivity() {
        return foreActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        if (activity.getClass().getName().equals(initActivityClass)) {
            appIsKilled = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            boolean cold = coldStart;
            coldStart = false;
            for (AppBackgroundListener listener : new ArrayList<>(backgroundListeners)) {
                listener.onForeground(activity, cold);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreActivity = activity;
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            lastActiveTime = System.currentTimeMillis();
            for (AppBackgroundListener listener : new ArrayList<>(backgroundListeners)) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (foreActivity == activity) {
            foreActivity = null;
        }
    }
}
