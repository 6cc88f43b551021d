/*
 * Application base class that sets up shared singletons when the process starts and pins the app's
 * font scale to 1. onCreate injects the app into EpointUtil, initialises MMKV, records the initial
 * activity, stores the static instance, and then registers lifecycle and background listeners with
 * EpointAppManager. That manager's background and foreground events are forwarded to the empty
 * onBackground and onForeground hooks for subclasses. Most other methods delegate straight to
 * EpointAppManager or to the ICommonInfoProvider service, so getInstance works only after onCreate
 * has reached initInstance.
 */
package com.quaralia.core.application;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDexApplication;

import com.quaralia.core.net.AuthImageDownloader;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class FrmApplication extends MultiDexApplication {
    //单例
    private static FrmApplication instance;

    /**
     * 初始化实例
     *
     * @param frmApplication
     */
    public static synchronized void initInstance(FrmApplication frmApplication) {
        // Only the first call stores a value; later calls, including one from a second onCreate,
        // leave the first instance in place.
        if (instance == null) {
            instance = frmApplication;
        }
    }

    /**
     * 返回单例
     *
     * @return
     */
    @Deprecated
    public static synchronized FrmApplication getInstance() {
        // Code that runs before onCreate reaches initInstance gets this exception rather than a
        // null instance.
        if (instance == null) {
            throw new IllegalStateException("Application未初始化");
        }
        return instance;
    }

    @Deprecated
    public Activity getForeActivity() {
        return EpointAppManager.getInstance().getForeActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EpointUtil.INSTANCE.inject(this, false);

        // MMKV must be initialised before any MMKV read or write, so it runs early in onCreate,
        // ahead of the manager setup below.
        MMKV.initialize(this);

        setInitActivityClass();

        initInstance(this);

        EpointAppManager.getInstance().registerActivityLifecycleCallback(this);

        // Forwards background and foreground events to the overridable hooks at the end of this
        // class, so subclasses react by overriding those hooks rather than registering their own
        // listener.
        EpointAppManager.getInstance().registerBackgroundListener(new EpointAppManager.AppBackgroundListener() {
            @Override
            public void onBackground() {
                FrmApplication.this.onBackground();
            }

            @Override
            public void onForeground(Activity activity, boolean isColdStartDelayed) {
                FrmApplication.this.onForeground(activity, isColdStartDelayed);
            }
        });
    }

    /**
     * This is not called from onCreate, so ImageLoader has to be initialised through it before any
     * image is loaded, and every download then goes through AuthImageDownloader.
     */
    public void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .imageDownloader(new AuthImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        float fontScale = newConfig.fontScale;
        // Exact comparison: a system font scale of 1.15 enters the branch and 1.0 skips it.
        if (fontScale != 1) {
            // The return value is ignored; getResources is called only for its side effect of
            // resetting the configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        float fontScale = configuration.fontScale;
        // The check runs on every getResources call, and once the reset has taken effect the scale
        // reads 1 and the branch is skipped.
        if (fontScale != 1) {
            // The replacement Configuration is filled entirely with defaults, so every field, not
            // only fontScale, is reset rather than copied from the current configuration.
            configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 判断是否在主进程
     *
     * @return
     */
    public boolean isMainProcess() {
        return EpointAppManager.getInstance().isMainProcess();
    }

    /**
     * Application是否被系统杀死
     *
     * @param zombie
     */
    public void setAppIsKilled(boolean zombie) {
        EpointAppManager.getInstance().setAppIsKilled(zombie);
    }

    /**
     * 判断Application是否已经被系统杀死
     *
     * @return
     */
    @Deprecated
    public boolean isAppKilled() {
        return EpointAppManager.getInstance().isAppKilled();
    }

    /**
     * 当前是否在前台
     *
     * @return
     */
    @Deprecated
    public boolean isAppForeground() {
        return EpointAppManager.getInstance().isAppForeground();
    }

    @Deprecated
    public long getLastActiveTime() {
        return EpointAppManager.getInstance().getLastActiveTime();
    }

    /**
     * 初始化时的页面信息
     */
    @Deprecated
    public void setInitActivityClass() {
        EpointAppManager.getInstance().setInitActivityClass();
    }

    /**
     * 返回activity栈
     *
     * @return
     */
    @Deprecated
    public List<Activity> getStackActivityList() {
        return EpointAppManager.getInstance().getStackActivityList();
    }

    /**
     * 获取栈顶
     *
     * @return
     */
    @Deprecated
    public Activity getStackTopActivity() {
        return EpointAppManager.getInstance().getStackTopActivity();
    }

    @Deprecated
    public void quitLogin() {
        EpointAppManager.getInstance().quitLogin();
    }

    @Deprecated
    public void clearToken() {
        EpointServiceLoader.get(ICommonInfoProvider.class).clearToken();
    }

    /**
     * Empty hook called by the listener registered in onCreate when the app moves to the
     * background; subclasses override it.
     */
    public void onBackground() {

    }

    /**
     * Empty hook called by the same listener when an activity comes to the foreground, passing
     * that activity and the manager's cold-start-delayed flag.
     */
    public void onForeground(Activity currentActivity, boolean isColdStartDelayed) {

    }

}
