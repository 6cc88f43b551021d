/*
 * Backs the security settings page. It shows whether the gesture lock is on, and the fingerprint
 * lock on devices that support it, and toggles both. It also opens the page for changing the
 * password and fetches a device code. Turning the gesture lock on goes through the gesture
 * creation page, and its result is read back in onActivityResult. After a device code arrives, the
 * fetch button shows a 60 second countdown driven by an Rx interval, which onDestroy disposes
 * before clearing the view and page references.
 */
package com.quaralia.app.presenter;

import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.constant.Constant;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 安全设置：手势密码（创建后开启、关闭、重设）、指纹解锁（配置 lockfinger_status）、设备码（获取后 60 秒内不可再取）、修改密码
 */
public class SecuritySettingPresenter implements ISecuritySetting.IPresenter {
    private static final int DEVICE_CODE_INTERVAL = 60;
    private IPageControl pageControl;
    private ISecuritySetting.IView view;
    private Disposable countDown;

    public SecuritySettingPresenter(IPageControl pageControl, ISecuritySetting.IView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        view.showLockpatternSetting(LockPatternUtil.isLockpatternOpen());
        // The fingerprint row is updated only when the device reports fingerprint as available.
        if (FingerPrintUtil.isAvailable(pageControl.getContext())) {
            view.showLockfingerSetting(FingerPrintUtil.isFingerOpen());
        }
    }

    @Override
    public void getDeviceCode() {
        pageControl.showLoading();
        SystemApiCall.getDeviceCode().compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                // A reply that arrives after onDestroy finds view null and is dropped without
                // hiding loading.
                if (view == null) {
                    return;
                }
                pageControl.hideLoading();
                view.showDeviceCode(data != null && data.has("code") ? data.get("code").getAsString() : "");
                startCountDown();
            }

            @Override
            protected void onError(int code, String msg, JsonObject data) {
                if (view != null) {
                    pageControl.hideLoading();
                    pageControl.toast(msg);
                }
            }
        });
    }

    private void startCountDown() {
        view.changeGetDeviceCodeBtnStyle(true, String.valueOf(DEVICE_CODE_INTERVAL));
        // intervalRange emits 1 through 60, one per second after a one second delay, and is
        // observed on the main thread so the button can be changed.
        countDown = Observable.intervalRange(1, DEVICE_CODE_INTERVAL, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> {
                    // e.g. n = 1 shows 59 and n = 59 shows 1; n = 60 gives 0, which sets the
                    // resource button label with the flag false.
                    long left = DEVICE_CODE_INTERVAL - n;
                    if (left > 0) {
                        view.changeGetDeviceCodeBtnStyle(true, String.valueOf(left));
                    } else {
                        view.changeGetDeviceCodeBtnStyle(false, pageControl.getContext().getString(R.string.appm_get_device_code));
                    }
                });
    }

    @Override
    public void changePwd() {
        // The target route depends on whether VersionUtil reports the user center frame version as
        // V8.
        PageRouter.getsInstance().build(VersionUtil.mbFrameVersionUserCenterIsV8() ? "/activity/setPasswordActivity" : "/activity/changepwd")
                .navigation(pageControl.getContext());
    }

    /**
     * @param open 手势密码当前是否开启：开启时关闭，否则先创建手势（创建成功即开启）
     */
    @Override
    public void setLockpattern(boolean open) {
        if (open) {
            // Closing takes effect at once; opening is left to the creation page, and the switch
            // is refreshed from the stored state when that page returns.
            LockPatternUtil.setLockpatterClose();
            view.showLockpatternSetting(false);
        } else {
            resetLockpattern();
        }
    }

    @Override
    public void resetLockpattern() {
        pageControl.getActivity().startActivityForResult(new Intent(pageControl.getContext(), SecurityCreateGestureActivity.class),
                Constant.RequestCodeCreateGesture);
    }

    /**
     * 切换指纹解锁
     */
    @Override
    public void setLockfinger() {
        boolean open = !FingerPrintUtil.isFingerOpen();
        // Stored as "1" or "0" under the fingerprint key, inverting the current state read through
        // FingerPrintUtil.
        LocalKVUtil.INSTANCE.setConfigValue(FingerPrintUtil.KEY_FINGER_OPEN, open ? "1" : "0");
        view.showLockfingerSetting(open);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == Constant.RequestCodeCreateGesture) {
            // The switch shows the stored gesture state, whatever the creation page returned.
            view.showLockpatternSetting(LockPatternUtil.isLockpatternOpen());
        }
    }

    @Override
    public void onDestroy() {
        if (countDown != null) {
            countDown.dispose();
        }
        view = null;
        pageControl = null;
    }
}
