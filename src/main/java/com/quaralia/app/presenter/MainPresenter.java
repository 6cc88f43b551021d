/*
 * Runs the main screen: start() prompts for a password change after login, or otherwise checks for
 * an update and refreshes user info. It then builds the tab pages, shows the page fragment and
 * registers a connectivity receiver. checkUser() chains session checks, checkEMP then checkToken
 * then getUserInfo, guarded by isFree. Each branch of that chain ends in logout or in delay(),
 * which posts EventBus events and frees the guard. getUserInfo() then starts the IM login, which
 * retries through Rx timers. Push events can change message access, and a tip dialog offers phone
 * or face binding. onDestroy() must come last: it unregisters the receiver, nulls the view and
 * page control that callbacks check, and disposes pending timers.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.model.MainModel;
import com.quaralia.app.receiver.peripheral.PeripheralHandlerAction;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.dialog.FirstLoginTipDialog;
import com.quaralia.app.widget.view.OtherBindWayItemView;
import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页功能，具体见viewi接口
 */
public class MainPresenter implements IMain.IPresenter {

    /**
     * 当前界面的引用
     */
    protected IMain.IView mainView;

    /**
     * Control回掉，如一些控件、Fragment回掉
     */
    protected IPageControl pageControl;

    /**
     * Created in the constructor from the page control and the launching intent. Holds the tab
     * pages, the default tab index and the from-login flags that the methods below read.
     */
    protected IMain.IModel mainModel;

    /**
     * Looked up once per presenter. Supplies the cached user-info JSON, the login state and the
     * feature flags used throughout.
     */
    private final ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    /**
     * Re-entry guard for checkUser. It is cleared when a check starts, and set back on the failure
     * paths or when delay() handles an item of 0 or 1.
     */
    protected boolean isFree = true;

    /**
     * 是否是第一次监测
     */
    protected boolean isFirst = true;
    /**
     * Created by checkUpdateApp, which replaces any earlier instance. onDestroy destroys it and
     * clears it.
     */
    protected UpdateApp updateApp;

    /**
     * Set when a push message changes message-access rights. getUserInfoFinish hands it to the IM
     * login and then resets it to false.
     */
    protected Boolean isAuthChange = false;

    /**
     * Built lazily once in showTipDialog and reused on later calls. checkDevice dismisses it
     * before routing.
     */
    protected FirstLoginTipDialog firstLoginTipDialog;
    /**
     * Collects the delayed Rx subscriptions from delay() and the IM retries. onDestroy disposes it
     * and sets it to null, after which new subscriptions are disposed as soon as they are made.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Supplies the support fragment manager for the tip dialog and hosts the privacy
     * exit-confirmation dialog.
     */
    AppCompatActivity activity;

    /**
     * 网络状态监听广播
     */
    NetWorkStateReceiver netWorkStateReceiver;

    /**
     * True from the moment an IM login chain starts until it succeeds or fails for good. Every
     * retry in between keeps it set.
     */
    private boolean isLoginIm = false;

    /**
     * pageControl must be non-null here, because its activity's intent is read at once to build
     * the model.
     */
    public MainPresenter(AppCompatActivity activity, IPageControl pageControl, IMain.IView mainView) {
        this.activity = activity;
        this.pageControl = pageControl;
        this.mainView = mainView;
        compositeDisposable = new CompositeDisposable();
        mainModel = new MainModel(pageControl, pageControl.getActivity().getIntent());
    }

    public IMain.IView getMainView() {
        return mainView;
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public UpdateApp getUpdateApp() {
        return updateApp;
    }

    public Boolean getAuthChange() {
        return isAuthChange;
    }

    public FirstLoginTipDialog getFirstLoginTipDialog() {
        return firstLoginTipDialog;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    @Override
    public IMain.IModel getMainModel(){
        return mainModel;
    }

    @Override
    public void start() {
        // Marks the main activity alive in the shared provider before any request starts.
        mCommonInfoProvider.setMainActivityAlive(true);
        // After a fresh login only the password check runs, using the user info the provider
        // already holds. Any other entry starts the update check and a user-info refresh instead.
        if (mainModel.isFromLogin()) {
            checkModifyInitPwd();//登录后修改密码
        }else {
            //登到首页时检查更新
            checkUpdateApp();
            getUserInfo();
        }
        // The gesture-password check passes a null callback, so its result is not handled here.
        if (VersionUtil.enableGestureNet()) {
            mainModel.checkIsEnableGesturePassword(null);//暂留
        }

        getAppQuickStart();
        PeripheralHandlerAction.INSTANCE.checkPeripheral(null);
        // A language change clears the cached tab list for this login id so that getTabList has to
        // load it again. Success and failure both rebuild the pages and show the fragment, so the
        // main page still appears if the fetch fails. Without the extra, the fragment shows the
        // pages the model already holds.
        if (pageControl.getActivity().getIntent().getBooleanExtra("languageChange", false)) {
            // The cache key joins the login id to the prefix: login id "u01" gives "tab_list_u01".
            CacheUtil.writeCache("tab_list_" + mCommonInfoProvider.getUserInfo().optString("loginid"), "");
            mainModel.getTabList(new SimpleCallBack<Void>() {
                @Override
                public void onResponse(Void aVoid) {
                    setPageList(null, mainModel.getDefaultIndex());
                    showPageFragment();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    setPageList(null, mainModel.getDefaultIndex());
                    showPageFragment();
                }
            });
        } else {
            showPageFragment();
        }

        // Registered last. onDestroy unregisters the same receiver instance.
        netRecords();
    }


    /**
     * Bounds-checked lookup that returns null for a missing list or an out-of-range index. With 4
     * tabs, indexes 0 to 3 return a tab, while -1 or 4 return null.
     */
    @Override
    public TabsBean getMainPage(int index) {
        if (mainModel.getMainPage() != null && index >= 0 && index < mainModel.getMainPage().size()) {
            return mainModel.getMainPage().get(index);
        }
        return null;
    }

    /**
     * Each call builds a fresh UpdateApp with its progress dialog on and its toast off, then
     * starts the check.
     */
    @Override
    public void checkUpdateApp() {
        updateApp = new UpdateApp(pageControl);
        updateApp.setShowProgressDialog(true);
        updateApp.setShowToast(false);
        updateApp.checkUpdate();
    }

    /**
     * Modes outside 1..4 fall through to the forcemodifypwd branch; an unparseable mode becomes 0.
     * Modes 1 and 2 use the initial-password title and modes 3 and 4 the regular one. The boolean
     * is true for modes 1 and 3, so mode 3 gives the regular title with true. The fallback fires
     * only for "1" or "true" (case-insensitive) after a login, and passes false.
     */
    @Override
    public void checkModifyInitPwd() {
        //forcemodifypwd 是否强制修改密码
        //pwdmodifymode  密码修改方式： 1-初始化进入  2-强制修改 3-定时修改 4-未修改进入
        String forcemodifypwd = mCommonInfoProvider.getUserInfo().optString("forcemodifypwd");
        String pwdmodifymodeStr = mCommonInfoProvider.getUserInfo().optString("pwdmodifymode");
        int pwdModifyMode = StringUtil.parse2int(pwdmodifymodeStr, 0);
        if (pwdModifyMode >= 1 && pwdModifyMode <= 4) {
            boolean isInitPwd = pwdModifyMode == 1 || pwdModifyMode == 2;
            String alertTitle = getPageControl().getActivity().getString(isInitPwd ? R.string.user_modify_init_pwd : R.string.user_modify_regular_pwd);
            mainView.goModifyPwd(alertTitle, pwdModifyMode == 1 || pwdModifyMode == 3);
        } else if (("1".equals(forcemodifypwd) || "true".equalsIgnoreCase(forcemodifypwd)) && mainModel.isFromLogin()) {
            if (mainView != null) {
                mainView.goModifyPwd(getPageControl().getActivity().getString(R.string.user_modify_init_pwd), false);
            }
        }
    }

    /**
     * Passing null rebuilds the list from the model's tabs through getMainPageList, which also
     * updates the default index. The list is then handed to the model together with the given
     * index.
     */
    @Override
    public void setPageList(List<TabsBean> pageList, int index) {
        if (pageList == null) {
            pageList = getMainPageList();
        }
        mainModel.addMainPage(pageList, index);
    }

    /**
     * Picks the first tab with ismaindefault == 1 as the default, and needBreak makes later
     * flagged tabs ignored. Flags [0,1,1] give index 1. If no tab is flagged, the stored default
     * index is left unchanged. A null list is returned as null.
     */
    public List<TabsBean> getMainPageList() {
        List<TabsBean> queList = getTabsBean();
        if (queList != null) {
            boolean needBreak = false;
            for (int i = 0; i < queList.size(); i++) {
                TabsBean bean = queList.get(i);
                if (bean.ismaindefault == 1 && !needBreak) {
                    mainModel.setDefaultIndex(i);
                    needBreak = true;
                }

            }
        }
        return queList;
    }

    /**
     * Runs only when free and still attached, and takes the guard at once so that overlapping
     * calls are dropped. The first entry after login skips the server checks and schedules
     * delay(1) after 500 ms. Otherwise checkEMP is followed by checkToken, and an EMP failure
     * frees the guard and logs out.
     */
    @Override
    public void checkUser() {
        if (isFree && pageControl != null) {
            isFree = false;
            if (mainModel.isFromLogin() && mainModel.isFirstSetNot()) {
                delay(Observable.just(1), 500);
            } else {
                mainModel.checkEMP(null, new SimpleCallBack() {
                    @Override
                    public void onResponse(Object o) {
                        if (pageControl != null) {
                            checkToken();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                        isFree = true;
                        onLogout(errorMsg);
                    }
                });
            }
        }
    }

    /**
     * The token event re-registers push through the plugin router, and event 3270 refreshes user
     * info. The access-control check below runs separately from those two branches, for any event
     * type.
     */
    @Override
    public void onReceiveMsg(MessageEvent event) {
        if (event.type == Constants.TYPE_MESSAGE_TOKEN_GET) {
            //重新注册推送
            Map<String, String> param = new HashMap<>();
            param.put("method", "registerPush");
            PluginRouter.getInstance()
                    .route(EpointUtil.getApplication(), "epointpush.provider.operation", param,
                            null);

        } else if (event.type == 3270) {
            getUserInfo();
        }

        if (mCommonInfoProvider.isMsgAccessControl()) {
            if (Constants.TYPE_MESSAGE_TRANSPARENT == event.type || Constants.TYPE_MESSAGE_NORIFICATIONBAR_ARRIVE == event.type) {
                // The message content must be a JSON object string; content that is empty or
                // missing is ignored.
                Object content = event.data.get("content");
                if (content != null && !TextUtils.isEmpty(content.toString())) {
                    String dataStr = content.toString();
                    JsonParser parser = new JsonParser();
                    JsonObject dataObj = parser.parse(dataStr).getAsJsonObject();
                    if (dataObj != null && dataObj.has("msgauth")) {
                        String msgAuth = dataObj.get("msgauth").getAsString();
                        // A dialog appears only when msgauth disagrees with the current state.
                        // That is "0" while sequenceid is non-empty, or "1" while it is empty. For
                        // example, msgauth "0" with an empty sequenceid does nothing.
                        if ((TextUtils.equals("0", msgAuth) && !TextUtils
                                .isEmpty(mCommonInfoProvider.getUserInfo().optString("sequenceid")))
                                || (TextUtils.equals("1", msgAuth) && TextUtils
                                .isEmpty(mCommonInfoProvider.getUserInfo().optString("sequenceid")))) {
                            String msg;
                            DialogInterface.OnClickListener listener = null;
                            // Revocation logs out of IM and attaches BackHomeListener, so
                            // confirming closes the screens it detects. A grant shows the dialog
                            // with a null listener.
                            if (TextUtils.equals("0", msgAuth)) {
                                mainModel.logoutIM(EpointUtil.getApplication());
                                msg = getPageControl().getContext().getString(R.string.wpl_im_permission_cancle);
                                //返回首页
                                listener = new BackHomeListener();
                            } else {
                                msg = getPageControl().getContext().getString(R.string.wpl_im_permission_grant);
                            }
                            // 在异步回调的eventbus中使用前台的activity来弹dialog，因为application上下文去创建dialog会导致闪退
                            Activity foreActivity = EpointAppManager.getInstance().getForeActivity();
                            Activity dialogActivity = foreActivity == null ? pageControl.getActivity() : foreActivity;
                            DialogUtil.showConfirmDialog(dialogActivity,
                                    pageControl.getContext().getString(R.string.prompt), msg, false, listener);
                            // The flag makes the IM login that follows this refresh carry the
                            // rights change.
                            isAuthChange = true;
                            getUserInfo();
                        }
                    }
                }

            }
        }
    }

    /**
     * Sends the model's page list and default index to the view. After onDestroy has nulled the
     * view, this does nothing.
     */
    @Override
    public void showPageFragment() {
        if (mainView != null) {
            mainView.showPageFragment(mainModel.getMainPage(), mainModel.getDefaultIndex());
        }
    }

    /**
     * A successful response is ignored. Error codes 1010, 1000 and 1003 each show a confirm
     * dialog, and any other code does nothing.
     */
    @Override
    public void appHotStart() {
        mainModel.appHotStart(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {

                if (errorCode == 1010) {
                    DialogUtil.showConfirmDialog(pageControl.getContext(),
                            pageControl.getContext().getString(R.string.main_equipment_data_del), "", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the device-data message ends the whole process.
                                    System.exit(0);
                                }
                            });
                }
                if (errorCode == 1000) {
                    DialogUtil.showConfirmDialog(pageControl.getContext(),
                            pageControl.getContext().getString(R.string.main_equipment_lock), "", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both the lock (1000) and prohibit (1003) cases clear the
                                    // login state before quitting the login.
                                    EpointServiceLoader.get(ICommonInfoProvider.class).setLoginState(false);
                                    EpointAppManager.getInstance().quitLogin();
                                }
                            });

                }
                if (errorCode == 1003) {
                    DialogUtil.showConfirmDialog(pageControl.getContext(),
                            pageControl.getContext().getString(R.string.main_equipment_people_prohibit), "", false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EpointServiceLoader.get(ICommonInfoProvider.class).setLoginState(false);
                                    EpointAppManager.getInstance().quitLogin();
                                }
                            });
                }

            }
        });
    }

    /**
     * The login id and the "_isShowTip" value are read before the request; a stored "0" means the
     * user chose not to see the tip again. The response updates the binding flags, then the dialog
     * lists only the bindings that are missing.
     */
    @Override
    public void showTipDialog() {
        String loginid = mCommonInfoProvider.getUserInfo().optString("loginid");
        String isShowTip = LocalKVUtil.INSTANCE.getConfigValue(loginid + "_isShowTip");
        mainModel.checkLoginId(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    // isFace is false only when facebinding is 0, the arcface plugin is enabled and
                    // hasface is "1". The face entry below is added when it is false. The stored
                    // _isFace flag uses facebinding 1 instead.
                    boolean isFace = !(jsonObject.has("facebinding") && jsonObject.get("facebinding").getAsInt() == 0
                            && mCommonInfoProvider.pluginEnable("arcface") && TextUtils
                            .equals(LocalKVUtil.INSTANCE.getConfigValue("hasface"), "1"));
                    boolean isPhone = jsonObject.has("cellphonebinding") && jsonObject.get("cellphonebinding").getAsInt() == 1;
                    boolean isFaceBound = jsonObject.has("facebinding") && jsonObject.get("facebinding").getAsInt() == 1;
                    LocalKVUtil.INSTANCE.setConfigValue(loginid + "_isFace", String.valueOf(isFaceBound));
                    LocalKVUtil.INSTANCE.setConfigValue(loginid + "_isPhone", String.valueOf(isPhone));
                    // For example, cellphonebinding 1 and facebinding 0, with arcface enabled and
                    // hasface "1", give isPhone true and isFace false. The dialog then shows only
                    // the face entry, unless "_isShowTip" is "0".
                    if ((!isFace || !isPhone) && !TextUtils.equals(isShowTip, "0")) {
                        //展示提示
                        if (firstLoginTipDialog == null) {
                            firstLoginTipDialog = new FirstLoginTipDialog();
                            boolean isPhoneFinal = isPhone;
                            boolean isFaceFinal = isFace;
                            firstLoginTipDialog.setOnInitView((dialog, view) -> {
                                dialog.getBinding().tvTitle
                                        .setText(pageControl.getContext().getString(R.string.wpl_main_info_add));
                                // The two lists are filled in the same branches, so entry i of
                                // each describes the same row. In the text pair, first is the
                                // explanation and second the label; in the icon pair, first is the
                                // drawable id and second the background color.
                                List<Pair<Integer, Integer>> icList = new ArrayList<>();
                                List<Pair<String, String>> textList = new ArrayList<>();
                                if (!isPhoneFinal) {
                                    textList.add(new Pair<>(
                                            pageControl.getContext().getString(R.string.wpl_main_phone_explain),
                                            pageControl.getContext().getString(R.string.sms_verification_code)));
                                    icList.add(new Pair<>(R.mipmap.img_verify_icon_sms,
                                            ContextCompat.getColor(pageControl.getContext(),
                                                    R.color.item_background_FFF0E4)));
                                }
                                if (!isFaceFinal) {
                                    textList.add(new Pair<>(
                                            pageControl.getContext().getString(R.string.wpl_main_face_explain),
                                            pageControl.getContext().getString(R.string.face_verification)));
                                    icList.add(new Pair<>(R.mipmap.img_verify_icon_face,
                                            ContextCompat.getColor(pageControl.getContext(),
                                                    R.color.item_background_E1EDFE)));
                                }
                                for (int i = 0; i < textList.size(); i++) {
                                    OtherBindWayItemView bindView = new OtherBindWayItemView(pageControl.getContext());
                                    ViewGroup.MarginLayoutParams stepViewParams = new ViewGroup.MarginLayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // Converts a 20 dp gap below each row to pixels.
                                    stepViewParams.bottomMargin = DensityUtil.dip2px(pageControl.getContext(), 20);
                                    Pair<String, String> textPair = textList.get(i);
                                    Pair<Integer, Integer> icPair = icList.get(i);
                                    bindView.setText(textPair.second);
                                    bindView.setTextExplain(textPair.first);
                                    bindView.setBackgroundColor(icPair.second);
                                    Glide.with(pageControl.getContext())
                                            .load(icPair.first)
                                            .into(bindView.getIvIcon());
                                    dialog.getBinding().llOtherWaysContainer.addView(bindView, stepViewParams);
                                    // The icon drawable id is passed as the type, and checkDevice
                                    // dispatches on it. The phone number falls back to "" when the
                                    // response has no cellphone.
                                    bindView.setOnClickListener(v -> {
                                        checkDevice(icPair.first, loginid,
                                                jsonObject.has("cellphone") ? jsonObject.get("cellphone").getAsString()
                                                        : "");
                                    });
                                }
                            });
                            // Both buttons save "0" under "_isShowTip" when the checkbox is
                            // ticked. Only the positive button then opens security settings.
                            firstLoginTipDialog.setOnClickNegativeBtn((view) -> {
                                if (firstLoginTipDialog.isChecked()) {
                                    LocalKVUtil.INSTANCE.setConfigValue(loginid + "_isShowTip", "0");
                                }
                                firstLoginTipDialog.dismiss();
                            });
                            firstLoginTipDialog.setOnClickPositiveBtn((view) -> {
                                if (firstLoginTipDialog.isChecked()) {
                                    LocalKVUtil.INSTANCE.setConfigValue(loginid + "_isShowTip", "0");
                                }
                                firstLoginTipDialog.dismiss();
                                PageRouter.getsInstance().build("/activity/securitysetting").navigation();
                            });
                        }
                        firstLoginTipDialog
                                .show(activity.getSupportFragmentManager(), "first_dialog");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
            }
        });

    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }

    @Override
    public void getAppQuickStart() {
        // Fires the quick-start request with a null callback, so nothing is handled here.
        mainModel.getAppQuickStart(null);
    }


    /**
     * Stores the same binding flags as showTipDialog without showing anything. On failure the
     * previously stored flags stay as they were.
     */
    @Override
    public void checkLoginId() {
        String loginid = mCommonInfoProvider.getUserInfo().optString("loginid");
        mainModel.checkLoginId(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    boolean isPhone = jsonObject.has("cellphonebinding") && jsonObject.get("cellphonebinding").getAsInt() == 1;
                    boolean isFace = jsonObject.has("facebinding") && jsonObject.get("facebinding").getAsInt() == 1;
                    LocalKVUtil.INSTANCE.setConfigValue(loginid + "_isFace", String.valueOf(isFace));
                    LocalKVUtil.INSTANCE.setConfigValue(loginid + "_isPhone", String.valueOf(isPhone));
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
            }
        });
    }


    /**
     * On success the chain continues with a user-info refresh. On failure the guard is freed: a
     * 401 while attached logs out, and any other code goes on through delay(0) after 500 ms.
     */
    public void checkToken() {
        mainModel.checkToken(EpointUtil.getApplication(), new SimpleCallBack() {
                    @Override
                    public void onResponse(Object aObj) {
                        getUserInfo();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                        isFree = true;
                        if (errorCode == 401 && pageControl != null) {
                            onLogout(errorMsg);
                        } else {
                            delay(Observable.just(0), 500);
                        }
                    }
                }

        );
    }

    /**
     * Acts only while the provider reports a login and the page is attached. Clearing the login
     * state before the dialog makes a second call return without showing another one. An empty
     * message falls back to the login-expired text.
     */
    public void onLogout(String errorMsg) {
        if (mCommonInfoProvider.isLogin()) {
            if (pageControl != null) {
                mCommonInfoProvider.setLoginState(false);
                DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                        TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.login_expire) : errorMsg,
                        false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EpointAppManager.getInstance().quitLogin();
                            }
                        });
            }
        }
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // On success the response is stored whole as the provider's user info, and also under its
        // login id. Both success and failure then run getUserInfoFinish and delay(0), so the check
        // chain always reaches its end.
        mainModel.requestUserInfo(EpointUtil.getApplication(), new SimpleCallBack<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                String userinfo = data.toString();
                mCommonInfoProvider.setUserInfo(userinfo);
                String loginId = "";
                // If loginid is missing or empty, the copy stored per login id is skipped.
                if (data.has("loginid")) {
                    loginId = data.get("loginid").getAsString();
                }
                if (!TextUtils.isEmpty(loginId)) {
                    LoginUserUtil.setUserInfoByLoginId(loginId, userinfo);
                }
                //设置IM的插件名（保证IM登录用户与当前登录用户一致）
                IMAuthUtil.getInstance().setIMPluginName();
                // Re-run here so that the check reads the refreshed password fields.
                checkModifyInitPwd();
                getUserInfoFinish();

                delay(Observable.just(0), 500);

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                getUserInfoFinish();
                delay(Observable.just(0), 500);
            }
        });
    }

    /**
     * Does nothing once detached. Otherwise it starts the IM login with the rights-change flag,
     * resets that flag and posts TYPE_IM_SHOW_HIDE.
     */
    public void getUserInfoFinish() {
        if (pageControl != null) {
            loginIm(isAuthChange);
            isAuthChange = false;
            EventBus.getDefault().post(new MessageEvent(Constants.TYPE_IM_SHOW_HIDE));
        }
    }

    /**
     * Success posts 3002 and releases the re-entry flag. Error codes 0 to 3 schedule another
     * attempt after errorCode × 5000 ms, so code 2 waits 10000 ms and retries with count 3. Any
     * other code releases the flag and posts 3003.
     */
    public void loginIm(Boolean isFromLogin, int count) {
        if (pageControl != null) {
            mainModel.loginIM(EpointUtil.getApplication(), isFromLogin, count, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject aObj) {
                    EventBus.getDefault().post(new MessageEvent(3002));
                    isLoginIm = false;
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                    if (errorCode <= 3 && errorCode >= 0) {
                        // The retry runs inside map on the io scheduler, and an error in the chain
                        // is only printed.
                        Disposable disposable = Observable.just(errorCode).delay(((errorCode) * 5000), TimeUnit.MILLISECONDS).map(new Function<Integer, String>() {
                            @Override
                            public String apply(Integer integer) throws Exception {
                                int a = errorCode + 1;
                                loginIm(isFromLogin, a);
                                return "";
                            }
                        }).subscribeOn(Schedulers.io()).subscribe(s -> {
                        }, Throwable::printStackTrace);
                        // Once onDestroy has dropped the container, the timer is disposed at once
                        // and the retry never fires.
                        if (compositeDisposable != null) {
                            compositeDisposable.add(disposable);
                        } else {
                            disposable.dispose();
                        }
                    } else {
                        isLoginIm = false;
                        EventBus.getDefault().post(new MessageEvent(3003));
                    }
                }
            });
        }
    }

    /**
     * isLoginIm is set while an attempt runs, so this guard skips every call until that attempt
     * through loginIm(Boolean, int) has ended in success or in final failure.
     */
    private void loginIm(Boolean isFromLogin) {
        // 登录IM进行中时不重复发起
        if (isLoginIm) {
            return;
        }
        // Set before the attempt starts, so a call made while the request is pending returns
        // early.
        isLoginIm = true;
        loginIm(isFromLogin, 0);
    }

    /**
     * 弱网监听
     */
    public void netRecords() {
        // Reuses one receiver instance for any later call, and registers it for
        // CONNECTIVITY_ACTION on every call.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        pageControl.getActivity().registerReceiver(netWorkStateReceiver, filter);
    }

    /**
     * The receiver is unregistered first because that needs pageControl, which is nulled
     * afterwards. Nulling the view and the page control turns the null-checked callbacks that are
     * still pending into no-ops. Disposing the container cancels the pending delay and retry
     * timers.
     */
    @Override
    public void onDestroy() {
        if (netWorkStateReceiver != null && pageControl != null) {
            pageControl.getActivity().unregisterReceiver(netWorkStateReceiver);
        }
        if (updateApp != null) {
            updateApp.onDestroy();
            updateApp = null;
        }
        if (mainView != null) {
            mainView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * 显示隐私协议弹窗
     * 若服务端没有配置的隐私协议链接：未同意过本地隐私协议时弹窗，点击“同意”后不再弹出
     * 若服务端有配置的隐私协议链接：服务端url与本地记录不一致，则弹窗
     */
    @Deprecated
    public void showPrivacy() {
        // "PrivacyisAgree" holds "1" after the local agreement was accepted, or the server URL
        // that was accepted.
        String privacyUrl = LocalKVUtil.INSTANCE.getConfigValue("service_privacy_url");  //获取隐私协议链接
        String lastUrl = LocalKVUtil.INSTANCE.getConfigValue("PrivacyisAgree");//获取上次记录的隐私协议链接
        String msg = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        // With no server URL and a stored "1", nothing is shown. With server URL "u2" and a stored
        // "u1", the dialog shows "u2"; a stored "u2" shows nothing.
        if (TextUtils.isEmpty(privacyUrl)) {
            if (!TextUtils.equals(lastUrl, "1")) {
                showLocalPrivacy(msg, "file:///android_asset/service_privacy.html", true, privacyUrl);
            }
        } else {
            if (!TextUtils.equals(privacyUrl, lastUrl)) {
                showLocalPrivacy(msg, privacyUrl, false, privacyUrl);
            }
        }
    }

    /**
     * 显示隐私弹窗
     * 默认使用wpl的隐私政策，若后台有配置，则使用后台隐私政策
     */
    @Deprecated
    public void showLocalPrivacy(String msg, String url, boolean isTure, String privacyUrl) {
        // Returns before building the dialog once the page is detached.
        if (pageControl == null || pageControl.getActivity() == null) return;
        ShowPrivacyAgreementDialog dialog = new ShowPrivacyAgreementDialog(url, msg);
        dialog.setCancelable(false);//设置为false点其他区域不会被隐藏
        // Accepting stores "1" for the local agreement, or the server URL otherwise, which matches
        // the comparisons in showPrivacy. Declining shows a confirm dialog: viewing again calls
        // showPrivacy to re-check, and exiting ends the process.
        dialog.setDismissListener((isAgree -> {
            if (isAgree) {
                if (isTure) {
                    LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", "1");
                } else {
                    LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", privacyUrl);
                }
            } else {
                if (activity != null) {
                    DialogUtil.showConfirmDialog(activity, activity.getString(R.string.open_privacy_pop_title1), activity.getString(R.string.open_privacy_pop_content), true, activity.getString(R.string.open_privacy_see),
                            activity.getString(R.string.open_privacy_exit), (dialog1, which) -> {
                                showPrivacy();
                            }, (dialog12, which) -> {
                                //程序退出
                                System.exit(0);
                            });
                }
            }
        }));
        // The dialog is shown only when the host is a FragmentActivity. An exception while showing
        // it is printed and swallowed.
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


    /**
     * The type is a drawable id from the tip dialog, which is dismissed first. The SMS icon opens
     * the profile editor with request code 2, prefilled from the stored "_mobile" value. The face
     * icon calls the arcface plugin with the login id and display name. Any other value only
     * dismisses the dialog.
     */
    public void checkDevice(int type, String loginId, String phone) {
        EpointLogger.d(() -> phone);
        firstLoginTipDialog.dismiss();
        if (type == R.mipmap.img_verify_icon_sms) {
            PageRouter.getsInstance().build("/activity/personalinfoedit")
                    .withString("pageTitle", pageControl.getContext().getString(R.string.wpl_main_phone_add_title))
                    .withString("text", LocalKVUtil.INSTANCE.getConfigValue(loginId + "_mobile")).withString("key", "mobile")
                    .navigation(pageControl.getContext(), 2);
        } else if (type == R.mipmap.img_verify_icon_face) {
            Map<String, String> param = new HashMap<>(3);
            param.put("method", "registerface");
            param.put("uuid", mCommonInfoProvider.getUserInfo().optString("loginid"));
            param.put("name", mCommonInfoProvider.getUserInfo().optString("displayname"));
            param.put("version", "8.2.0");
            PluginRouter.getInstance()
                    .route(EpointUtil.getApplication(), "arcface.provider.operation", param, new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject jsonObject) {
                            // A non-null result marks face binding as "true" for the current login
                            // id. A failure only shows a toast.
                            if (jsonObject != null) {
                                LocalKVUtil.INSTANCE
                                        .setConfigValue(mCommonInfoProvider.getUserInfo().optString("loginid") + "_isFace",
                                                "true");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                            pageControl.toast(pageControl.getContext().getString(R.string.wpl_main_face_add_error));
                        }
                    });
        }
    }

    /**
     * 登录后延迟弹窗提醒
     *
     * @param observable 刷新类型
     * @param time       延迟毫秒数
     */
    public void delay(Observable<Integer> observable, long time) {
        // Items other than 0 and 1 pass through and do nothing. The first 0 or 1 handled by this
        // presenter also posts 4097, carrying bartxtcolor and android from the default tab. That
        // happens only if the model holds a page list.
        Disposable disposable = observable.delay(time, TimeUnit.MILLISECONDS).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer integer) throws Exception {
                // 0 (after the token or user-info checks) posts 4098, and 1 (first entry after
                // login) posts TYPE_MAIN_FROMLOGIN_SHOW. Both free checkUser for another run.
                if (integer == 0 || integer == 1) {
                    if (integer == 0) {
                        EventBus.getDefault().post(new MessageEvent(4098));
                    } else {
                        EventBus.getDefault().post(new MessageEvent(Constants.TYPE_MAIN_FROMLOGIN_SHOW));
                    }
                    isFree = true;
                    if (isFirst) {
                        isFirst = false;
                        List<TabsBean> tabsBeans = mainModel.getMainPage();
                        if (tabsBeans != null) {
                            TabsBean bean = tabsBeans.get(mainModel.getDefaultIndex());
                            MessageEvent event = new MessageEvent(4097);
                            Map<String, Object> colorMap = new HashMap<>();
                            colorMap.put("bartxtcolor", bean.bartxtcolor);
                            colorMap.put("android", bean.android);
                            event.data = colorMap;
                            EventBus.getDefault().post(event);
                        }
                    }
                }
                return "";
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        // Once onDestroy has dropped the container, the timer is disposed at once and nothing is
        // posted.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        } else {
            disposable.dispose();
        }
    }

    /**
     * Checks whether IM-related screens are open and, if so, returns to the main screen. A
     * ChoosePersonActivity counts only when its builder is message-only; other screens count by
     * package text in their class name. When any match, the main screen is brought forward and
     * every other unfinished activity except MainActivity is finished.
     */
    static class BackHomeListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Activity> actList = EpointAppManager.getInstance().getStackActivityList();
            boolean isKkOrCcActivity = false;
            boolean isForeActivityContainIMPlugin = false;

            // Walks the stack from the top down to index 1, so the activity at index 0 is never
            // examined. A later match from a ChoosePersonActivity overwrites an earlier one.
            for (int i = actList.size() - 1; i > 0; i--) {
                Activity act = actList.get(i);
                if (act.getLocalClassName().contains("com.quaralia.app.widget.chooseperson")
                        && act instanceof ChoosePersonActivity) {
                    isForeActivityContainIMPlugin = ((ChoosePersonActivity) act).getBuilder().isMsgOnly();
                }

                if (act.getLocalClassName().contains("com.kook") || act.getLocalClassName()
                        .contains("com.quaralia.ccim.ui")) {
                    isKkOrCcActivity = true;
                }
            }

            // If neither check matched, confirming only closes the dialog.
            if (isKkOrCcActivity || isForeActivityContainIMPlugin) {
                Epth5AppletsPageManager.broughtMainToFront();
                for (Activity act : actList) {
                    if (act != null && !act.isFinishing() && !(act instanceof MainActivity)) {
                        act.finish();
                    }
                }
            }
        }
    }
}
