/*
 * Decides when the fingerprint or gesture unlock screen must appear, using static flags on
 * FingerLoginActivity and GestureLoginActivity as the shared state. whenAppFore sets one flag when
 * the app returns after more than 30 seconds since its last active time. whenActivityResume, given
 * a resumed activity, then routes a logged-in user to the matching unlock page, or closes an
 * unlock page whose flag is already cleared. whenAppBackground finishes unlock pages left in the
 * stack, and clearStatus resets both flags.
 */
package com.quaralia.app.application;

import android.app.Activity;

import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.view.InitActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.constant.Constant;

import java.util.List;

public class AppLockChecker {
    private static AppLockChecker INSTANCE;
    /**
     * Threshold in milliseconds (30 seconds). With the last activity 40,000 ms ago, 40,000 >
     * 30,000 and a lock is required; exactly 30,000 is not enough, because the test is strict.
     */
    private final long backGroundRun = 30 * 1000;

    protected AppLockChecker() {

    }

    /**
     * Lazily creates one shared instance; synchronized so two first calls cannot build two
     * objects.
     */
    public synchronized static AppLockChecker getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppLockChecker();
        }
        return INSTANCE;
    }

    /**
     * 重置需要锁的信号
     */
    public void clearStatus() {
        FingerLoginActivity.needCheckFingerLogin = false;
        GestureLoginActivity.needGestureLogin = false;
        LockPatternUtil.setLockpatterClose();
    }

    /**
     * app 从后台到前台
     * 设置验证锁信号
     */
    public void whenAppFore() {
        long lastActivity = EpointAppManager.getInstance().getLastActiveTime();
        // Fingerprint is checked first, and gesture only when fingerprint is off, so one call sets
        // at most one flag. This method only sets flags; clearStatus clears them.
        if (FingerPrintUtil.isFingerOpen()) {
            if (System.currentTimeMillis() - lastActivity > backGroundRun) {
                FingerLoginActivity.needCheckFingerLogin = true;
            }
        } else if ("1".equals(LocalKVUtil.INSTANCE.getConfigValue(LockPatternUtil.SET_Lockpattern()))) {
            if (System.currentTimeMillis() - lastActivity > backGroundRun) {
                GestureLoginActivity.needGestureLogin = true;
            }
        }
    }

    /**
     * Activity Resume 各种逻辑转换
     */
    public void whenActivityResume(Activity activity) {
        // InitActivity is skipped, so no unlock page is ever pushed over it.
        if (activity instanceof InitActivity) {
            return;
        } else if (activity instanceof FingerLoginActivity) {
            // An unlock page opened with the check request code closes itself when its flag is
            // false; pages opened with other action codes are left alone.
            if (((FingerLoginActivity) activity).getActionCode() == Constant.RequestCodeCheckFinger) {
                if (!FingerLoginActivity.needCheckFingerLogin) {
                    activity.finish();
                }
            }
        } else if (activity instanceof GestureLoginActivity) {
            if (((GestureLoginActivity) activity).getActionCode() == Constant.RequestCodeCheckGesture) {
                if (!GestureLoginActivity.needGestureLogin) {
                    activity.finish();
                }
            }
        } else if (EpointServiceLoader.get(ICommonInfoProvider.class).isLogin()) {
            if (FingerLoginActivity.needCheckFingerLogin) {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity")
                        .navigation();
            }
            if (GestureLoginActivity.needGestureLogin) {
                if (VersionUtil.enableGestureNet()) {
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
                            .navigation();
                } else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity")
                            .navigation();
                }

            }
        }
    }

    public void whenAppBackground() {
        // Any exception while walking the activity stack is printed and swallowed, so going to the
        // background never throws from here.
        try {
            //app全部退到后台，清除 验证指纹、密码activity
            List<Activity> activities = EpointAppManager.getInstance().getStackActivityList();
            for (Activity activity : activities) {
                if (activity instanceof FingerLoginActivity) {
                    activity.finish();
                }
                if (activity instanceof GestureLoginActivity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getBackGroundRun() {
        return backGroundRun;
    }

}
