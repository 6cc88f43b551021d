/*
 * Runs the launch screen: it checks the device and the build, then sends the user to the main page
 * or to login once two conditions hold. start runs the guide-page, environment, hash and platform
 * checks in order. If all pass, it joins requestAppConfigSubject and countdownSubject with
 * combineLatest and take(1), so navigation happens once, after both a destination and a finished
 * splash have been emitted. requestAppConfig and goNextActivity produce the destination, and the
 * countdown and skip methods produce the splash signal. getLanuchPicFile sets during, so it must
 * run before start for the countdown to apply.
 */
package com.quaralia.app.v820.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.AppApplication;
import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit;
import com.quaralia.workarea.model.SQ_InitModel;
import com.quaralia.app.util.RecordsUtil;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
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

public class InitPresenterV8 implements IInit.IPresenter
{
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    private IInit.IView initView;
    private IPageControl pageControl;
    public final IInit.IModel initModel;
    /**
     * Warning text set by chechApkHash when the signature hash does not match, read through
     * getErrerToast.
     */
    private String errerToast;
    public Disposable requestAppConfigDisposable;
    public Disposable countdownDisposable;
    public Disposable delayWaitAppParamsDisposable;
    public final int GO_MAIN_ACTIVITY = 0;
    public final int GO_LOGIN_ACTIVITY = 1;
    private final long appParamsDefaultWaitTime = 3000L;//默认等待配置参数的时间，如果开屏页时间较小可能会出现首页卡白，所以配置等待时间
    /**
     * Milliseconds, filled by getLanuchPicFile; zero means start skips the countdown.
     */
    private long during = 0;//用来记录开屏页停留时间
    /**
     * Whether the chosen splash image is shown full screen, read through getIsFull; it stays true
     * when no launch bean sets it.
     */
    private boolean isFull = true;
    /**
     * Set by the first goNextActivity call, so later calls from the request callback, the wait
     * timer or a skip return at once. It is volatile so that write is seen on every thread that
     * reads it.
     */
    public volatile boolean appParamsObtainSuccessFlag = false;
    /**
     * Size-1 replay subjects keep their latest value, so a signal sent before or after the
     * combined subscription still reaches it. This subject carries GO_MAIN_ACTIVITY or
     * GO_LOGIN_ACTIVITY, and countdownSubject carries true once the splash time is over.
     */
    public final ReplaySubject<Integer> requestAppConfigSubject = ReplaySubject.createWithSize(1);
    public final ReplaySubject<Boolean> countdownSubject = ReplaySubject.createWithSize(1);

    public InitPresenterV8(IInit.IView initView, IPageControl pageControl)
    {
        this.initView = initView;
        this.pageControl = pageControl;
        initModel = new SQ_InitModel();
    }

    public IInit.IView getInitView()
    {
        return initView;
    }

    public String getErrerToast()
    {
        return errerToast;
    }

    public long getDuring()
    {
        return during;
    }

    public IPageControl getPageControl()
    {
        return pageControl;
    }

    @Override
    public void start()
    {
        if (pageControl == null || initView == null)
        {
            return;
        }
        // Before any check runs, the application is asked to run instantiateLogic, but only when
        // it is an AppApplication.
        Application context = EpointUtil.getApplication();
        if (context instanceof AppApplication)
        {
            ((AppApplication) context).instantiateLogic();
        }
        //获取本地和sp存储的版本号
        String localVersion = LocalKVUtil.INSTANCE.getConfigValue("current_version");
        String currentVersion = RuntimeUtil.getVersionName(context);
        //是否开启引导页
        if (TextUtils.equals(context.getString(R.string.use_guid_page), "1") && !TextUtils.equals(localVersion, currentVersion))
        {
            // Reached only when the resource flag is "1" and the stored version differs from the
            // installed one. This page is then finished and every later check is skipped.
            PageRouter.getsInstance().build("/activity/guideActivity").withBoolean("isInitData", true).navigation();
            pageControl.finish();
            return;
        }
        //是否开启环境检测
        if (TextUtils.equals("1", context.getString(R.string.app_env_check)))
        {
            // With the resource flag on, detecting an emulator, root or Xposed shows a warning and
            // ends start, so no navigation is ever scheduled.
            if (EasyProtectorLib.checkIsRunningInEmulator(context, null) || EasyProtectorLib.checkIsRoot() || EasyProtectorLib.checkIsXposedExist())
            {
                if (initView != null)
                {
                    initView.showWarning(context.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }

        //是否开启apk hash校验
        if (chechApkHash())
        {
            // chechApkHash returns true on a mismatch and has already shown the warning, so start
            // stops here.
            return;
        }
        //检查平台与平台宏总是是否匹配，不匹配弹提示
        if (platformConfigError())
        {
            if (initView != null)
            {
                // platformConfigError can only be true in debug builds; the tip is shown and the
                // launch flow in the else branch never runs.
                initView.showTip(context.getString(R.string.prompt), context.getString(R.string.warn_platform_wrong));
            }
        }
        else
        {


            initModel.uploadErrorLog2();
            //初始化多渠道
            initModel.startMultiChannel();

            // combineLatest waits until both subjects have emitted, then forwards the destination
            // value, and take(1) limits navigation to that first pair. Example: config done at 1 s
            // with GO_MAIN_ACTIVITY and countdown done at 3 s give a single emission at 3 s. The
            // main branch checks commonInfoProvider's login state again, so it can still lead to
            // login.
            requestAppConfigDisposable = Observable.combineLatest(requestAppConfigSubject,countdownSubject,(integer, aBoolean) -> integer).take(1L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                if (integer == GO_MAIN_ACTIVITY)
                {
                    if (initView != null)
                    {
                        if (commonInfoProvider.isLogin())
                        {
                            initView.goMain();
                            EpointLogger.dTag("GO_NEXT_ACTIVITY", ()-> "receive to GO_MAIN_ACTIVITY");
                        }
                        else
                        {
                            initView.goLogin();
                            EpointLogger.dTag("GO_NEXT_ACTIVITY", ()-> "receive to GO_LOGIN_ACTIVITY");
                        }
                    }
                }
                else if(integer == GO_LOGIN_ACTIVITY){
                    if (initView != null)
                    {
                        initView.goLogin();
                    }
                    EpointLogger.dTag("GO_NEXT_ACTIVITY", ()-> "receive to GO_LOGIN_ACTIVITY");
                }
            });

            //请求appconfig配置参数，获取结果后发送信号到 requestAppConfigSubject
            requestAppConfig();

            //开启倒计时
            if (during > 0){
                // during is only non-zero if getLanuchPicFile ran earlier and found a splash;
                // otherwise the countdown signal is sent at once.
                dealJumpCountdown();
            }
            //直接把 countdownSubject 发送到通知
            else{
                countdownSubject.onNext(true);
            }

            //应用成功启动记录“w”
            RecordsUtil.recordW("2");
        }
    }

    /**
     * 跳过广告页时停止倒计时
     */
    public void jumpAdvertiseDeal(){
        // The disposed timer never completes, so navigation waits until recoverJumpAdvertiseDeal
        // or clickOnJump sends the countdown signal.
        destroyCountdownSubject();
    }

    /**
     * 恢复跳过配置的广告页操作
     */
    public void recoverJumpAdvertiseDeal(){
        // Acts only when no countdown timer is held: after jumpAdvertiseDeal or clickOnJump
        // disposed it, or when none was started. A timer that has completed is still held and
        // blocks this.
        if (countdownDisposable == null){
            countdownSubject.onNext(true);
            tryObtainTabList();
        }
    }

    /**
     * 处理倒计时逻辑
     */
    public void dealJumpCountdown(){
        if (initView != null)
        {
            // The countdown uses whole seconds, truncated: 3500 ms gives pass 3. intervalRange
            // then emits 0 to 3 at 0, 1, 2 and 3 seconds, so the label reads 3, 2, 1, 0, and
            // completion after that sends the countdown signal.
            long pass = during / 1000L;
            initView.setJumpVisibility((int) pass);
            countdownDisposable = Observable.intervalRange(0, pass + 1, 0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(time -> {
                if (initView != null)
                {
                    initView.setJumpVisibility((int) (pass - time));
                }
            }).doOnComplete(()->{
                countdownSubject.onNext(true);
            }).subscribe();
        }
    }

    @Override
    public File getLanuchPicFile()
    {
        // Festival beans are checked first. The first one whose start and end times strictly
        // bracket now and whose image URL contains "filename=" wins; otherwise the default bean is
        // used.
        DefaultLanuchBean defaultLanuchBean = initModel.getDefaultLanuchBean();
        List<FestivalLanuchBean> festivalLanuchBeanList = initModel.getFestivalLanuchBeans();
        long time = System.currentTimeMillis();
        String name = "";
        String imgurl = "";
        //节日开屏 判断是否有显示的节日开屏 判断节日开屏时间
        if (festivalLanuchBeanList != null && festivalLanuchBeanList.size() > 0)
        {
            for (FestivalLanuchBean bean : festivalLanuchBeanList)
            {
                if (time > bean.startdate && time < bean.enddate)
                {
                    // isFull is set for every festival bean in its time window, even if its URL is
                    // then rejected, so a later bean or the default can overwrite it.
                    isFull = bean.isfull == 1;
                    imgurl = getImgurl(bean);
                    if (!TextUtils.isEmpty(imgurl) && imgurl.contains("filename="))
                    {
                        // The file name is everything after "filename=", e.g.
                        // "download?filename=a.png" gives "a.png".
                        name = imgurl.substring(imgurl.indexOf("filename=") + "filename=".length());
                        try
                        {
                            // during is given in seconds as text, so "2.5" becomes 2500 ms; a
                            // parse failure leaves the earlier value.
                            during = (long) (Double.parseDouble(bean.during) * 1000);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Both URLs are cached even when the file is not on disk and null is
                        // returned.
                        File lanuchPicFile = getLanuchPicByName(name);
                        CacheUtil.writeCache("app-init-jump-url", bean.url);//记录跳转url
                        CacheUtil.writeCache("app-advertise-url", imgurl);
                        return lanuchPicFile;
                    }
                }
            }
        }
        //默认开屏
        if (defaultLanuchBean != null)
        {
            // The default bean sets isFull and during before its URL is checked, so they apply
            // even when no image file is found.
            isFull = defaultLanuchBean.isfull == 1;
            try
            {
                during = (long) (Double.parseDouble(defaultLanuchBean.during) * 1000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            String defaultUrl = getImgurl(defaultLanuchBean);
            imgurl = defaultUrl;
            if (!TextUtils.isEmpty(imgurl) && imgurl.contains("filename="))
            {
                name = imgurl.substring(imgurl.indexOf("filename=") + "filename=".length());
                File lanuchPicFile = getLanuchPicByName(name);
                CacheUtil.writeCache("app-init-jump-url", defaultLanuchBean.url);
                CacheUtil.writeCache("app-advertise-url", imgurl);
                return lanuchPicFile;
            }
        }
        // Reached when no bean gave a usable URL; the advertise URL cache is cleared so no earlier
        // URL is reused.
        LocalKVUtil.INSTANCE.setConfigValue("app-init-jump-url", "");//记录跳转url
        CacheUtil.writeCache("app-advertise-url", "");

        return null;
    }

    @Override
    public boolean getIsFull()
    {
        return isFull;
    }

    @Override
    public void appHotStart()
    {
        initModel.appHotStart(null);
    }

    @Override
    public void clickOnJump()
    {
        //直接跳过开屏页
        countdownSubject.onNext(true);
        // The signal is sent first, then the timer is disposed so its remaining ticks stop
        // updating the skip label.
        destroyCountdownSubject();
        //先判断一下是否配置数据已经获取完，可能还是卡白了
        tryObtainTabList();
    }

    /**
     * Large or bigger screen layouts get the pad image for their orientation, with width not
     * exceeding height counting as vertical. Other screens, or a missing pageControl, get the
     * phone image. FestivalLanuchBean is passed here too, so it is a subtype of DefaultLanuchBean.
     */
    public String getImgurl(DefaultLanuchBean bean)
    {

        if (pageControl != null)
        {
            Context context = pageControl.getContext();
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
                if (DeviceUtil.getPhoneWidth(context) <= DeviceUtil.getPhoneHeight(context))
                {
                    return bean.pad_vertical;
                }
                else if (DeviceUtil.getPhoneWidth(context) >= DeviceUtil.getPhoneHeight(context))
                {
                    return bean.pad_horizontal;
                }
            }
        }
        return bean.phone;
    }

    public File getLanuchPicByName(String name)
    {
        // The festival directory wins when both directories hold a file with this name; null means
        // the image is not on disk.
        String defaultPath = initModel.getDefaultLanuchDir() + File.separator + name;
        String festivalPath = initModel.getFesLanuchDir() + File.separator + name;
        File festivalFile = new File(festivalPath);
        if (festivalFile.exists())
        {
            return festivalFile;
        }
        else
        {
            File defaultFile = new File(defaultPath);
            if (defaultFile.exists())
            {
                return defaultFile;
            }
        }
        return null;
    }

    /**
     * 获取配置信息
     */
    public void requestAppConfig(){
        //没有缓存的配置参数时，等待请求结果
        if (CacheUtil.getCacheIsNull("params_startappparams"))
        {
            // With no cached parameters the flow waits for the network. Success routes onward.
            // Failure with still no cache shows the warning status and disposes the combined
            // subscription, so start never navigates.
            initModel.requestAppConfig(new SimpleCallBack() {
                @Override
                public void onResponse(Object o) {
                    //获取手势码配置
                    initModel.checkIsEnableGesturePassword(null);
                    goNextActivity();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    EpointLogger.e(()-> errorMsg);
                    if (CacheUtil.getCacheIsNull("params_startappparams")){
                        if(initView!=null){
                            initView.showWarningStatus();
                            destroyAppConfigDisposable();
                        }
                    }
                    else{
                        goNextActivity();
                    }
                }
            });
        }
        else{
            //获取手势码配置
            initModel.checkIsEnableGesturePassword(null);

            // With cached parameters the request only refreshes them, and success and failure both
            // route onward.
            initModel.requestAppConfig(new SimpleCallBack<Object>() {
                @Override
                public void onResponse(Object ret) {
                    goNextActivity();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    //这里失败因为有缓存，所以直接去主页，不做其他页面跳转
                    goNextActivity();
                }
            });

            // A fallback timer also routes onward, so a slow request cannot hold the splash;
            // goNextActivity's flag lets whichever comes first win. With a splash the wait is 80%
            // of during, e.g. 5000 ms gives 4000 ms; otherwise it is 3000 ms.
            long timeDelay = appParamsDefaultWaitTime;

            //判断是否有开屏页，有开屏页的话配置信息等待时间然后再跳转就短一些
            if (during > 0)
            {
                timeDelay = obtainDuringPercent(0.8);
            }
            //有缓存时最多等待 timeDelay 后直接跳转
            delayWaitAppParamsDisposable = Observable.just(1).delay(timeDelay,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                //最终如果配置参数还没有获取到，直接调用一次
                goNextActivity();
            },throwable -> {
                //这里一般是出错直接显示也行
                EpointLogger.d(throwable::getMessage);
                goNextActivity();
            });
        }

    }

    /**
     * 决定接下来去哪里，没有开屏页或者开屏页时间到了配置还没有获取到的话，都需要走该接口，所以需要做个标记防止初始化多次
     */
    public void goNextActivity()
    {
        if(appParamsObtainSuccessFlag)
        {
            return;
        }

        // The flag is set before any async work, so every later caller returns even while the tab
        // list is still loading.
        appParamsObtainSuccessFlag = true;

        if (initModel.getIsLogin())
        {
            //获取第一个tab fragment数据
            if (CacheUtil.getCacheIsNull("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid")))
            {
                // Without a cached tab list for this loginid, GO_MAIN_ACTIVITY is only sent once
                // getTabList succeeds.
                initModel.getTabList(new SimpleCallBack<Void>() {
                    @Override
                    public void onResponse(Void ret) {
                        requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);//发送一个当前去主页的信号
                        EpointLogger.dTag("GO_NEXT_ACTIVITY", ()-> "line 363 send to GO_MAIN_ACTIVITY");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        // Error codes 417 and 401 are treated as an expired login: the user is
                        // marked logged out and gets a dialog whose only action quits login. Other
                        // errors show the status page and dispose the combined subscription.
                        if (initView != null && errorCode != 417 && errorCode != 401)
                        {
                            initView.goStatus();
                            destroyAppConfigDisposable();
                        }
                        else if (pageControl != null)
                        {
                            //登录失效，使用固定的提示信息并退出登录
                            commonInfoProvider.setLoginState(false);
                            DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.login_expire), false,
                                    (DialogInterface dialogInterface, int i) -> EpointAppManager.getInstance().quitLogin() );
                        }
                    }
                });
            }
            else
            {
                //刷新一下tabList，通知到前面请求配置的逻辑
                initModel.getTabList(null);
                // With a cached tab list the destination is sent at once, and getTabList(null)
                // refreshes the list in the background.
                requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);//发送一个当前去主页的信号
                EpointLogger.dTag("GO_NEXT_ACTIVITY", ()-> "line 381 send to GO_MAIN_ACTIVITY");
            }
        }
        else
        {
            // initModel reports no login, so the login page is the destination.
            requestAppConfigSubject.onNext(GO_LOGIN_ACTIVITY);//发送一个当前去登录页面的信号
            EpointLogger.dTag("GO_NEXT_ACTIVITY", ()-> "line 385 send to GO_LOGIN_ACTIVITY");
        }
    }
    private void tryObtainTabList(){
        // A skip can only route at once when parameters are cached, and it then cancels the wait
        // timer; later goNextActivity calls would return anyway. Without cached parameters the
        // pending request routes when it finishes.
        if(!CacheUtil.getCacheIsNull("params_startappparams")){
            goNextActivity();
            destroyDelayWaitAppParamsDisposable();
        }
        //如果目前还没有配置参数，跳过逻辑作废
    }

    /**
     * 校验apk hash
     *
     * @return 校验失败时返回 true
     */
    public boolean chechApkHash()
    {
        Application context = EpointUtil.getApplication();
        // The check runs only when the resource flag is "1". The stored value must contain the
        // current hash as a substring, so it can hold several accepted hashes.
        if ("1".equals(context.getString(R.string.app_checkhash_enable)))
        {
            String currentHashs = LocalKVUtil.INSTANCE.getConfigValue("app-apk-hash");
            if (!currentHashs.contains(getApkHash(context)))
            {
                errerToast = context.getString(R.string.warn_hash_wrong);
                if (initView != null)
                {
                    initView.showWarning(errerToast);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * 根据百分比计算等待时间
     *
     * @param percent 等待时间的百分比
     * @return 等待的毫秒时间
     */
    private long obtainDuringPercent(double percent)
    {
        long waitTime = appParamsDefaultWaitTime;
        if (during > 0)
        {
            Long vs;
            try
            {
                // The product is truncated: during 5000 and percent 0.8 give 4000. Without a
                // splash the 3000 ms default is returned.
                vs = (long) (during * percent);
            }
            catch (Exception e)
            {
                vs = appParamsDefaultWaitTime;
            }

            if (vs == null)
            {
                vs = appParamsDefaultWaitTime;
            }
            return vs;
        }

        return waitTime;
    }

    /**
     * 检查平台与平台宏定义是否匹配
     */
    public boolean platformConfigError()
    {
        // pageControl must be non-null here, because its context supplies the platform string.
        return EpointUtil.getDebug() && !checkPlatformLegal(pageControl.getContext().getString(R.string.platform));
    }

    public boolean checkPlatformLegal(String platform)
    {
        // A platform is legal only if it equals one entry of the all_platform_type array exactly.
        String[] all = EpointUtil.getApplication().getResources().getStringArray(R.array.all_platform_type);
        for (String s : all)
        {
            if (TextUtils.equals(s, platform))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取apk的签名hash值
     */
    public String getApkHash(Context context)
    {
        String result = "";
        try
        {
            // Only the first signing certificate is hashed.
            Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature sig = sigs[0];
            byte[] publicKey = sig.toByteArray();
            final MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] digested = digest.digest(publicKey);
            final StringBuilder toRet = new StringBuilder();
            for (int i = 0; i < digested.length; i++)
            {
                // Each SHA-1 byte becomes two uppercase hex digits, with a leading zero added when
                // needed, and colons join them: bytes 0x0A and 0xFF give "0A:FF". The final
                // substring drops the trailing colon, so 20 bytes give 59 characters. Any
                // exception returns an empty string.
                String str = Integer.toHexString(digested[i] & 0xff).toUpperCase(Locale.US);
                if (str.length() == 1)
                {
                    toRet.append("0");
                }
                toRet.append(str);
                toRet.append(":");
            }
            result = toRet.toString();
            result = result.substring(0, result.length() - 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void showPrivacy(IInit.PrivacyCallBack privacyCallBack, String file_url, String privacyFlag)
    {
        String currentPrivacyFlag = "";
        // The bundled privacy asset page gets one hint string, and every other URL gets the
        // alternative one.
        if (TextUtils.equals(file_url, "file:///android_asset/service_privacy.html"))
        {
            currentPrivacyFlag = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        }
        else
        {
            currentPrivacyFlag = pageControl.getContext().getString(R.string.open_privacy_agreement_hint1);
        }
        @SuppressLint("StringFormatInvalid") String message = currentPrivacyFlag;
        ShowPrivacyAgreementDialog agreementDialog = new ShowPrivacyAgreementDialog(file_url, privacyFlag, message);
        agreementDialog.setCancelable(false);
        // Each dismissal calls exactly one of agree or noAgree. The dialog is not cancelable, so
        // the user has to choose.
        agreementDialog.setDismissListener(isAgree -> {
            if (isAgree)
            {
                if (privacyCallBack != null)
                {
                    privacyCallBack.agree();
                }
            }
            else
            {
                if (privacyCallBack != null)
                {
                    privacyCallBack.noAgree();
                }
            }
        });
        try
        {
            if (pageControl != null)
            {
                Activity activity = pageControl.getActivity();
                // The dialog only appears when the host is a FragmentActivity; otherwise neither
                // callback runs.
                if (activity instanceof FragmentActivity)
                {
                    agreementDialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy()
    {
        // Disposing stops the pending navigation, the countdown and the wait timer. Nulling the
        // view and page control makes callbacks that arrive later skip their UI calls, since those
        // calls check for null first.
        destroyAppConfigDisposable();
        destroyCountdownSubject();
        destroyDelayWaitAppParamsDisposable();
        if (initView != null)
        {
            initView = null;
        }
        if (pageControl != null)
        {
            pageControl = null;
        }
    }


    /**
     * Also called on fatal config or tab-list errors, so that neither destination is taken and the
     * user stays on the status screen.
     */
    private void destroyAppConfigDisposable(){
        if (requestAppConfigDisposable != null)
        {
            //如果没执行完，需要释放，避免内存泄漏
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
    }

    private void destroyCountdownSubject(){
        if (countdownDisposable != null)
        {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    private void destroyDelayWaitAppParamsDisposable(){
        if (delayWaitAppParamsDisposable != null)
        {
            delayWaitAppParamsDisposable.dispose();
            delayWaitAppParamsDisposable = null;
        }
    }


}
