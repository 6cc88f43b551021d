/*
 * Runs the startup screen: start passes a series of gates (a guide page when the stored version
 * differs from the app version, an optional device-environment check, an optional
 * signature-fingerprint check, a platform check in debug builds), then starts model work and waits
 * for two signals before navigating. requestAppConfigSubject gets one routing value from
 * goNextActivity, which fires at most once and can be triggered by the config callback, a delay
 * timer or a skip. countdownSubject gets true when the ad countdown ends, is skipped, or there is
 * no ad. combineLatest with take(1) routes to the main or login page once both subjects have
 * emitted. getLanuchPicFile chooses the launch image and sets during and isFull, which start
 * reads, so the countdown runs only if it was called first.
 */
package com.quaralia.workarea.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.AppApplication;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit;
import com.quaralia.workarea.model.SQ_InitModel;
import com.quaralia.app.util.RecordsUtil;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.workarea.R;
import com.google.gson.JsonObject;
import com.lahm.library.EasyProtectorLib;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SQ_InitPresenterV8 implements IInit.IPresenter {

    /**
     * requestAppConfigSubject 和 countdownSubject 都发出数据后才跳转主页或登录页
     */
    public Disposable requestAppConfigDisposable;

    /**
     * 广告倒计时
     */
    public Disposable countdownDisposable;

    /**
     * Timer for returning users, started in requestAppConfig; it forces goNextActivity after a
     * delay even if the config request has not answered, and is disposed by tryObtainTabList and
     * onDestroy.
     */
    public Disposable delayWaitAppParamsDisposable;

    /**
     * Consulted by the routing subscriber, so a GO_MAIN_ACTIVITY signal still lands on the login
     * page when this provider reports no login.
     */
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    private IInit.IView initView;

    public final IInit.IModel initModel;

    private IPageControl pageControl;

    public final int GO_MAIN_ACTIVITY = 0;

    public final int GO_LOGIN_ACTIVITY = 1;

    /**
     * Milliseconds to wait for config when there is no ad, and the fallback result of
     * obtainDuringPercent.
     */
    private final long appParamsDefaultWaitTime = 3000;

    //启动页展示时常
    private long during = 0;

    /**
     * Set by getLanuchPicFile from isfull == 1 of the chosen bean; stays true when no bean
     * applies.
     */
    private boolean isFull = true;//true是全屏，false是正常

    /**
     * One-shot guard for goNextActivity, never reset, so a presenter sends at most one routing
     * signal; volatile so a write made from one callback thread is seen by a call on another.
     */
    public volatile boolean appParamsObtainSuccessFlag = false;

    /**
     * Holds the hash-mismatch message once chechApkHash fails; null until then.
     */
    private String errerToast;

    public IInit.IView getInitView() {
        return initView;
    }

    public String getErrerToast() {
        return errerToast;
    }

    public long getDuring() {
        return during;
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    /**
     * Both arguments may be null, but start then does nothing; onDestroy nulls them again.
     */
    public SQ_InitPresenterV8(IInit.IView initView, IPageControl pageControl) {
        this.initView = initView;
        this.pageControl = pageControl;

        initModel = new SQ_InitModel();
    }

    /**
     * A size-1 replay buffer keeps the latest value, so a value emitted before the combineLatest
     * subscription exists is still delivered to it.
     */
    public final ReplaySubject<Integer> requestAppConfigSubject = ReplaySubject.createWithSize(1);
    public final ReplaySubject<Boolean> countdownSubject = ReplaySubject.createWithSize(1);

    /**
     * 启动检查，开启多通道线程并请求应用配置
     */
    @Override
    public void start() {
        if (pageControl == null || initView == null) {
            return;
        }
        Application application = EpointUtil.getApplication();
        if (application instanceof AppApplication) {
            ((AppApplication) application).instantiateLogic();
        }

        // A null or different stored version counts as a new version; with the guide page enabled,
        // start stops here and finishes this page after routing to the guide.
        String config_version = LocalKVUtil.INSTANCE.getConfigValue("current_version");
        String obtainversion = RuntimeUtil.getVersionName(application);

        if (TextUtils.equals(application.getString(R.string.use_guid_page), "1")
                && !TextUtils.equals(config_version, obtainversion)) {
            PageRouter.getsInstance().build("/activity/guideActivity").withBoolean("isInitData", true)
                    .navigation();
            pageControl.finish();
            return;
        }
        // Runs only when the resource flag is "1"; an emulator, root or Xposed finding shows a
        // warning and ends start with no navigation.
        if (TextUtils.equals("1", application.getString(R.string.app_env_check))) {
            if (EasyProtectorLib.checkIsRunningInEmulator(application, null) || EasyProtectorLib.checkIsRoot()
                    || EasyProtectorLib.checkIsXposedExist()) {
                if (initView != null) {
                    initView.showWarning(application.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }

        // True means a warning is already shown, so start stops.
        if (chechApkHash()) {
            return;
        }

        // Can only be true when EpointUtil.getDebug() is true.
        if (platformConfigError()) {
            if (initView != null) {
                initView.showTip(application.getString(R.string.prompt),
                        application.getString(R.string.warn_platform_wrong));
            }
            return;
        }

        initModel.uploadErrorLog2();

        initModel.startMultiChannel();

        // combineLatest emits only after both subjects hold a value; the combiner keeps the
        // routing integer, and the Boolean only gates timing. take(1) makes navigation happen once
        // even if countdownSubject emits again, for example when clickOnJump follows a finished
        // countdown.
        requestAppConfigDisposable = Observable.combineLatest(requestAppConfigSubject, countdownSubject,
                (integer, aBoolean) -> integer).take(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    if (integer == GO_MAIN_ACTIVITY) {
                        if (this.initView != null) {
                            if (commonInfoProvider.isLogin()) {
                                this.initView.goMain();
                                EpointLogger.dTag("GO_NEXT_ACTIVITY", () -> "receive to GO_MAIN_ACTIVITY");
                            } else {
                                this.initView.goLogin();
                                EpointLogger.dTag("GO_NEXT_ACTIVITY", () -> "receive to GO_LOGIN_ACTIVITY");
                            }
                        }
                    } else if (integer == GO_LOGIN_ACTIVITY) {
                        if (this.initView != null) {
                            this.initView.goLogin();
                        }
                        EpointLogger.dTag("GO_NEXT_ACTIVITY", () -> "receive to GO_LOGIN_ACTIVITY");
                    }
                });

        // Called after the subscription is in place and after getLanuchPicFile may have set
        // during, which sizes its wait.
        requestAppConfig();

        // during is positive only when getLanuchPicFile found a bean with a parseable duration.
        if (during > 0) {
            dealJumpCountdown();
        } else {
            countdownSubject.onNext(true); // 无广告倒计时，直接放行
        }

        RecordsUtil.recordW("2");
    }

    /**
     * 停止广告倒计时
     */
    public void jumpAdvertiseDeal() {
        // Disposes without emitting, so if the countdown had not finished, navigation waits until
        // recoverJumpAdvertiseDeal or clickOnJump sends the countdown signal.
        destroyCountdownSubject();
    }

    public void recoverJumpAdvertiseDeal() {
        // Null after jumpAdvertiseDeal or when no countdown was started; a still-running countdown
        // is left to finish and emit by itself.
        if (countdownDisposable == null) {
            countdownSubject.onNext(true);
            tryObtainTabList();
        }
    }

    public void dealJumpCountdown() {
        if (initView != null) {
            // Integer division truncates: during 3500 gives 3, so intervalRange emits 0..3 at 0,
            // 1, 2 and 3 seconds, showing 3, 2, 1, 0, then completes and emits true.
            long countdownSecond = during / 1000L;
            initView.setJumpVisibility((int) countdownSecond);
            countdownDisposable = Observable.intervalRange(0, countdownSecond + 1, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aLong -> {
                        if (initView != null) {
                            initView.setJumpVisibility((int) (countdownSecond - aLong));
                        }
                    })
                    .doOnComplete(() -> countdownSubject.onNext(true))
                    .subscribe();
        }
    }


    /**
     * Checks festival beans first and takes the first whose startdate and enddate strictly enclose
     * now and whose image path has "filename="; otherwise it uses the default bean. Returns null
     * when no bean applies or when the named file is in neither directory.
     */
    @Override
    public File getLanuchPicFile() {
        DefaultLanuchBean defaultLanuchBean = initModel.getDefaultLanuchBean();
        List<FestivalLanuchBean> festivalLanuchBeans = initModel.getFestivalLanuchBeans();

        long currentTime = System.currentTimeMillis();
        //先查节日启动页
        if (festivalLanuchBeans != null && festivalLanuchBeans.size() > 0) {
            for (FestivalLanuchBean item : festivalLanuchBeans) {
                if (currentTime > item.startdate && currentTime < item.enddate) {
                    // isFull is updated even for a festival item whose path is then rejected, so a
                    // later item or the default bean can overwrite it.
                    isFull = item.isfull == 1;
                    String imgPath = getImgurl(item);
                    if (!TextUtils.isEmpty(imgPath) && imgPath.contains("filename=")) {
                        // Takes everything after the first "filename=": "x?filename=a.png&v=2"
                        // yields "a.png&v=2".
                        String imgName = imgPath.substring(imgPath.indexOf("filename=") + "filename=".length());

                        //启动广告时长
                        try {
                            // Seconds to milliseconds: "2.5" becomes 2500; a null or non-numeric
                            // value is caught and leaves during unchanged.
                            during = (long) (Double.parseDouble(item.during) * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File imgFile = getLanuchPicByName(imgName);
                        //记忆点击广告时要跳转的url
                        CacheUtil.writeCache("app-init-jump-url", item.url);
                        //记忆广告url
                        CacheUtil.writeCache("app-advertise-url", imgPath);
                        return imgFile;
                    }
                }
            }
        }
        //查不到节日启动页再查默认启动页
        if (defaultLanuchBean != null) {
            // For the default bean, isFull and during are set before the path check, so they apply
            // even when no image is found.
            isFull = defaultLanuchBean.isfull == 1;
            //启动广告时长
            try {
                during = (long) (Double.parseDouble(defaultLanuchBean.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imgPath = getImgurl(defaultLanuchBean);
            if (!TextUtils.isEmpty(imgPath) && imgPath.contains("filename=")) {
                String imgName = imgPath.substring(imgPath.indexOf("filename=") + "filename=".length());
                File imgFile = getLanuchPicByName(imgName);
                //记忆点击广告时要跳转的url
                CacheUtil.writeCache("app-init-jump-url", defaultLanuchBean.url);
                //记忆广告url
                CacheUtil.writeCache("app-advertise-url", imgPath);
                return imgFile;
            }
        }
        //都查不到则清除点击跳转链接以及图片链接
        LocalKVUtil.INSTANCE.setConfigValue("app-init-jump-url", "");
        CacheUtil.writeCache("app-advertise-url", "");
        return null;
    }

    @Override
    public boolean getIsFull() {
        return isFull;
    }

    @Override
    public void appHotStart() {
        initModel.appHotStart(null);
    }

    /**
     * 点击跳过：结束倒计时，若params已有数据则立即进入下一页
     */
    @Override
    public void clickOnJump() {
        countdownSubject.onNext(true);
        destroyCountdownSubject();
        tryObtainTabList();
    }

    /**
     * Screens of size LARGE or above count as tablets: width <= height picks pad_vertical,
     * otherwise pad_horizontal, so a 1600x2560 large screen gets pad_vertical. Smaller screens, or
     * a null pageControl, fall back to phone.
     */
    public String getImgurl(DefaultLanuchBean item) {
        if (pageControl != null) {
            Context context = pageControl.getContext();
            int screenSize = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (DeviceUtil.getPhoneWidth(context) <= DeviceUtil.getPhoneHeight(context)) {
                    //竖平板
                    return item.pad_vertical;
                } else if (DeviceUtil.getPhoneWidth(context) >= DeviceUtil.getPhoneHeight(context)) {
                    //横平板
                    return item.pad_horizontal;
                }
            }
        }
        return item.phone;
    }


    /**
     * A file with the same name in both directories resolves to the festival one; null when
     * neither exists.
     */
    public File getLanuchPicByName(String imgName) {
        String defalutLanuchFilepath = initModel.getDefaultLanuchDir() + File.separator + imgName;
        String festivalLanuchFilepath = initModel.getFesLanuchDir() + File.separator + imgName;
        File lanuchFile = null;
        File festivalFile = new File(festivalLanuchFilepath);
        if (festivalFile.exists()) {
            lanuchFile = festivalFile;
        } else {
            File defalutFile = new File(defalutLanuchFilepath);
            if (defalutFile.exists()) {
                lanuchFile = defalutFile;
            }
        }
        return lanuchFile;
    }

    public void requestAppConfig() {
        // 判断是否是第一次进入应用
        //判断params_startappparams是否为空

        if (CacheUtil.getCacheIsNull("params_startappparams")) { //首次登录获取要等接口返回
            initModel.requestAppConfig(new SimpleCallBack() {
                @Override
                public void onResponse(Object object) {
                    initModel.checkIsEnableGesturePassword(null);
                    goNextActivity();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject errorData) {
                    EpointLogger.e(() -> errorMessage);

                    if (CacheUtil.getCacheIsNull("params_startappparams")) { //如果params_startappparams为空，则表示是第一次登录
                        if (initView != null) {
                            initView.showWarningStatus();
                            destroyAppConfigDisposable();
                        }
                    } else {
                        goNextActivity();
                    }
                }
            });
        } else {
            //如果params_startappparams请求不为空，则表示不是首次登录，然后开启接口请求

            initModel.checkIsEnableGesturePassword(null);
            // A cache already exists, so response, failure and the delay timer below all lead to
            // goNextActivity, and whichever calls it first decides the route.
            initModel.requestAppConfig(new SimpleCallBack<Object>() {
                @Override
                public void onResponse(Object object) {
                    goNextActivity();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject errorData) {
                    goNextActivity();
                }
            });
            long delayTime = 0;
            if (during > 0) {
                // Example: during 5000 gives a 4000 ms wait.
                delayTime = obtainDuringPercent(0.8); //有广告时，最多等待广告时长的80%
            } else {
                delayTime = appParamsDefaultWaitTime;// 无广告时使用默认等待时间
            }
            delayWaitAppParamsDisposable = Observable.just(1).delay(delayTime, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                        goNextActivity();
                    }, e -> {
                        EpointLogger.d(e::getMessage);
                        goNextActivity();
                    });
        }
    }

    /**
     * 根据登录状态发出跳转主页或登录页的信号，只执行一次
     */
    public void goNextActivity() {
        // Later calls from the timer, callbacks or skip return here; the flag is set before
        // emitting, and initModel.getIsLogin at that moment picks the route.
        if (appParamsObtainSuccessFlag) {
            return;
        }
        appParamsObtainSuccessFlag = true;
        if (initModel.getIsLogin()) {
            requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
            EpointLogger.dTag("GO_NEXT_ACTIVITY", () -> "line 381 send to GO_MAIN_ACTIVITY");
        } else {
            requestAppConfigSubject.onNext(GO_LOGIN_ACTIVITY);
            EpointLogger.dTag("GO_NEXT_ACTIVITY", () -> "line 385 send to GO_LOGIN_ACTIVITY");
        }
    }

    /**
     * 点击跳过时，需要查看初始数据是否返回
     * 如果params有数据就进入下一页
     */
    private void tryObtainTabList() {
        // Proceeds only when params are already cached; on first run the skip just releases the
        // countdown gate and routing waits for the config response. The delay timer is disposed
        // because the routing signal has been sent.
        if (!CacheUtil.getCacheIsNull("params_startappparams")) { //点击跳过，若params有值，且执行到这里，进入主页或登录页
            goNextActivity();
            destroyDelayWaitAppParamsDisposable();
        }
    }

    /**
     * false 表示不用处理，true 表示当前停止处理
     */
    public boolean chechApkHash() {
        Application application = EpointUtil.getApplication();
        if ("1".equals(application.getString(R.string.app_checkhash_enable))) {
            String apkHash = getApkHash(application);
            // The stored value is matched with contains, so it can hold several fingerprints.
            if (!LocalKVUtil.INSTANCE.getConfigValue("app-apk-hash").contains(apkHash)) {
                errerToast = application.getString(R.string.warn_hash_wrong);
                if (initView != null) {
                    initView.showWarning(errerToast);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Example: during 3333 and scale 0.8 give 2666.4, truncated to 2666 ms; a during of 0 or less
     * gives 3000.
     */
    private long obtainDuringPercent(double scale) {
        if (during > 0) {
            String temp = Double.toString(during * scale);
            Long value;
            try {
                value = (long) Double.parseDouble(temp);
            } catch (Exception e) {
                value = appParamsDefaultWaitTime;
            }
            if (value == null) {
                return appParamsDefaultWaitTime;
            }
            return value;
        }
        return appParamsDefaultWaitTime;
    }

    public boolean platformConfigError() {
        if (EpointUtil.getDebug()) {
            // Passes only when R.string.platform exactly equals one entry of
            // R.array.all_platform_type.
            return !checkPlatformLegal(pageControl.getContext().getString(R.string.platform));
        }
        return false;
    }

    public boolean checkPlatformLegal(String obtainVal) {
        String[] platformTypes = EpointUtil.getApplication().getResources().getStringArray(R.array.all_platform_type);
        for (String platformType : platformTypes) {
            if (TextUtils.equals(platformType, obtainVal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取 APK 签名的 SHA1 指纹
     */
    public String getApkHash(Context context) {
        try {
            // Digests the first signature's encoded certificate with SHA1 and writes each byte as
            // two uppercase hex digits followed by a colon; bytes 0x0A, 0xFF give "0A:FF:" and the
            // last colon is then cut, giving "0A:FF". Any exception returns "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] encodedCert = packageInfo.signatures[0].toByteArray();
            byte[] publicKey = MessageDigest.getInstance("SHA1").digest(encodedCert);
            StringBuilder hexString = new StringBuilder();
            for (byte aPublicKey : publicKey) {
                String appendString = Integer.toHexString(0xFF & aPublicKey).toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString).append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 显示隐私提示框
     */
    @Override
    public void showPrivacy(IInit.PrivacyCallBack callBack, String url, String content) {
        ShowPrivacyAgreementDialog dialog;
        String text;
        // The bundled asset privacy page gets one hint string; every other URL gets the
        // alternative hint.
        if (TextUtils.equals(url, "file:///android_asset/service_privacy.html")) {
            text = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        } else {
            text = pageControl.getContext().getString(R.string.open_privacy_agreement_hint1);
        }
        dialog = new ShowPrivacyAgreementDialog(url, content, text);
        // Not cancelable, so back presses and outside taps do not dismiss it; the dismiss result
        // picks agree or noAgree, and a null callback is skipped.
        dialog.setCancelable(false);
        dialog.setDismissListener(agreePrivacy -> {
            if (agreePrivacy) {
                if (callBack != null) {
                    callBack.agree();
                }
            } else {
                if (callBack != null) {
                    callBack.noAgree();
                }
            }
        });
        // Shown only from a FragmentActivity; exceptions from showing are printed and swallowed.
        try {
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                if (activity instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the routing subscription stops any pending navigation; the nulled view makes
        // later callbacks skip their UI calls, since they check initView.
        destroyAppConfigDisposable();
        destroyCountdownSubject();
        destroyDelayWaitAppParamsDisposable();
        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    private void destroyAppConfigDisposable() {
        if (requestAppConfigDisposable != null) {
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
    }

    /**
     * Nulling the field matters: recoverJumpAdvertiseDeal treats a null countdownDisposable as a
     * stopped countdown and releases the gate.
     */
    private void destroyCountdownSubject() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    private void destroyDelayWaitAppParamsDisposable() {
        if (delayWaitAppParamsDisposable != null) {
            delayWaitAppParamsDisposable.dispose();
            delayWaitAppParamsDisposable = null;
        }
    }
}
