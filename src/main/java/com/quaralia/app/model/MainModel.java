/*
 * Supplies the home screen's data and server calls: it checks the user against backend services,
 * refreshes tokens and user info through plugins routed by name, logs in to and out of IM, and
 * loads tab, shortcut, gesture-password and second-organization data. Network calls are Rx
 * observables handled by DataObserver and reported back through SimpleCallBack. Many of them call
 * onResponse(null) to mean the work is done and the result sits in a field or cache. Shared state
 * lives in fields: the tab list and default index, the raw second-organization list, and the
 * filtered change list that changeOU indexes. Tabs and shortcuts are cached in local key-value
 * storage under keys built from the login ID, so they survive between runs.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页model
 */

public class MainModel implements IMain.IModel {

    /**
     * Upper bound on the number of tabs that getTabsBean returns. It is public, static and not
     * final, so a new value assigned at runtime changes the truncation for every instance.
     */
    public static int TAB_NUM_DEFAULT = 5;

    private final IPageControl pageControl;
    /**
     * Looked up once per instance from the service loader. It supplies user info, plugin checks
     * and platform settings to nearly every method below.
     */
    private ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    /**
     * Created on first use by appHotStart and then reused by later calls.
     */
    private FrmAsynTask task;
    private List<TabsBean> mainPage;
    /**
     * Raw organization list. requestSecondOuList replaces the whole list instead of filling it,
     * which is why the field is not final.
     */
    private List<Map<String, String>> mSecondOuList = new ArrayList<>();
    private boolean isFrmLogin = false;
    private boolean isFirst = true;//是否首次
    private int defaultIndex = 0;//默认选中位置
    private String ssoPluginName;

    /**
     * Organizations the user may switch to, filtered from mSecondOuList. It is final and is only
     * cleared and refilled, so a reference handed out by getChangeOuList stays current.
     */
    private final List<Map<String, String>> mChangeOuList = new ArrayList<>();

    /**
     * Used by requestSecondOuList; getTabsBean builds its own local Gson instead.
     */
    Gson gson;


    public MainModel(IPageControl page, Intent intent) {
        pageControl = page;
        gson = new Gson();
        // The extra is read as an int and only the value 1 counts as true. A null intent, a
        // missing extra or any other number leaves isFrmLogin false.
        if (intent != null && intent.hasExtra("fromlogin")) {
            isFrmLogin = 1 == intent.getIntExtra("fromlogin", 0);
        }
        // ssoPluginName stays null unless the sso plugin is enabled, and checkToken tests it to
        // decide whether a token refresh is possible.
        if (mCommonInfoProvider.pluginEnable("sso")) {
            ssoPluginName = "sso";
        }
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public String getSsoPluginName() {
        return ssoPluginName;
    }

    public FrmAsynTask getTask() {
        return task;
    }


    public IPageControl getPageControl() {
        return pageControl;
    }

    public List<Map<String, String>> getSecondOuList() {
        return mSecondOuList;
    }

    @Override
    public int getDefaultIndex() {
        return defaultIndex;
    }

    @Override
    public void setDefaultIndex(int index) {
        // Zero is ignored, so a non-zero index, once set, cannot be reset to 0 here. For example,
        // setDefaultIndex(2) followed by setDefaultIndex(0) leaves defaultIndex at 2.
        if (index == 0) {
            return;
        }
        defaultIndex = index;
    }

    @Override
    public List<TabsBean> getMainPage() {
        return mainPage;
    }

    @Override
    public void addMainPage(List<TabsBean> list, int index) {
        // The list is stored by reference, and setDefaultIndex applies its rule that zero is
        // ignored.
        mainPage = list;
        setDefaultIndex(index);
    }

    @Override
    public boolean isFromLogin() {
        return isFrmLogin;
    }

    @Override
    public boolean isFirstSetNot() {
        // One-shot flag: the first call returns true and clears isFirst, and every later call
        // returns false.
        if (isFirst) {
            isFirst = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void checkEMP(Context mContext, SimpleCallBack callBack) {
        EmpApiCall.checkUser(mCommonInfoProvider.getUserInfo().optString("displayname")).compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<JsonObject>() {
                    @Override
                    protected void onError(int errCode, String errMsg, JsonObject data) {
                        if (callBack != null) {
                            callBack.onResponse(data);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonObject data) {
                        if (callBack != null) {
                            int code = data.get("code").getAsInt();
                            String desc = data.get("desc").getAsString();

                            // Falls back to "0" when the response has no "version" or when it is
                            // an object or array rather than a primitive.
                            String version = "0";
                            if (data.has("version") && data.get("version") instanceof JsonPrimitive) {
                                version = data.get("version").getAsString();//平台版本判断，有些版本已经内置version这个字段
                            }
                            // The version goes both to the provider and to the local config, so it
                            // is still known after a restart.
                            mCommonInfoProvider.setPlatformVersion(version);
                            LocalKVUtil.INSTANCE.setConfigValue("key_PlatformVersion", version);

                            // These three codes go to onFailure with the server's desc as message,
                            // after the version has already been saved. Any other code counts as
                            // success.
                            if (code == 1001 || code == 1002 || code == 1003) {
                                callBack.onFailure(code, desc, data);
                                return;
                            }

                            callBack.onResponse(data);
                        }
                    }
                });
    }

    @Override
    public void checkToken(Context mContext, SimpleCallBack back) {
        // Without an sso plugin there is nothing to refresh, so the callback gets onResponse(null)
        // at once and no request is made.
        if (TextUtils.isEmpty(ssoPluginName)) {
            if (back != null) {
                back.onResponse(null);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        // The caller's callback is passed straight to the sso plugin, so its success and failure
        // arrive unchanged.
        PluginRouter.getInstance().route(mContext, ssoPluginName, "provider",
                "serverOperation", params, back);
    }

    @Override
    public void requestUserInfo(Context mContext, SimpleCallBack<JsonObject> callBack) {
        // Goes through the contact plugin's serverOperation with method getuserinfo. When that
        // plugin is disabled, the callback receives a null response.
        if (mCommonInfoProvider.pluginEnable("contact")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getuserinfo");
            PluginRouter.getInstance().route(mContext, "contact.provider.serverOperation", params, callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void loginIM(Context mContext, Boolean isOpenIm, int count, SimpleCallBack<JsonObject> callBack) {
        // With no IM plugin configured, the caller gets onFailure with code 0 and null message and
        // data.
        if (TextUtils.isEmpty(IMAuthUtil.getInstance().getImPluginName())) {
            if (callBack != null)
                callBack.onFailure(0, null, null);
        } else {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            // The loginid is sent only when isOpenIm is true; otherwise the plugin gets just the
            // method name.
            if (isOpenIm) {
                params.put("loginid", mCommonInfoProvider.getUserInfo().optString("loginid"));
            }
            PluginRouter.getInstance().route(mContext, IMAuthUtil.getInstance().getImPluginName(), "provider",
                    "serverOperation", params, new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject o) {
                            if (callBack != null)
                                callBack.onResponse(o);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject o) {
                            // The plugin's error code is dropped and the caller's count takes its
                            // place, so the caller receives its own count back with the plugin's
                            // message.
                            if (callBack != null)
                                callBack.onFailure(count, errorMsg, o);
                        }

                    });
        }
    }

    @Override
    public void loginIM(Context mContext, Boolean isOpenIm, SimpleCallBack callBack) {
        // Unlike the overload above, this one does nothing and never calls the callback when no IM
        // plugin is configured.
        if (!TextUtils.isEmpty(IMAuthUtil.getInstance().getImPluginName())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            if (isOpenIm) {
                params.put("loginid", mCommonInfoProvider.getUserInfo().optString("loginid"));
            }
            PluginRouter.getInstance().route(mContext, IMAuthUtil.getInstance().getImPluginName(), "provider",
                    "serverOperation", params, new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject o) {
                            if (callBack != null)
                                callBack.onResponse(o);
                        }

                        // On failure, login is retried once, this time always with the loginid.
                        // The retry reports straight to the caller's callback, so a second failure
                        // is not retried again.
                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject o) {
                            Map<String, String> params = new HashMap<>(2);
                            params.put("method", "login");
                            params.put("loginid", mCommonInfoProvider.getUserInfo().optString("loginid"));
                            PluginRouter.getInstance().route(mContext, IMAuthUtil.getInstance().getImPluginName(), "provider",
                                    "serverOperation", params, callBack);
                        }

                    });
        }
    }

    @Override
    public void logoutIM(Context mContext) {
        // Fire-and-forget: no callback is passed, so the result of the logout is not observed.
        if (IMAuthUtil.getInstance().getImPluginName() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "logout");
            PluginRouter.getInstance().route(mContext, IMAuthUtil.getInstance().getImPluginName(), "provider", "serverOperation", params, null);
        }
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void appHotStart(SimpleCallBack<JsonObject> callBack) {
        if (task == null) {
            task = new FrmAsynTask();
        }
        // The Callable only subscribes and returns null, so the task is finished once the request
        // is started. The result comes later through the observer below.
        task.start(new Callable() {
            @Override
            public Object call() throws Exception {
                SystemApiCall.appHotStart(false).compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<JsonObject>() {
                            @Override
                            protected void onError(int errCode, String errMsg, JsonObject data) {
                                if (callBack != null) {
                                    callBack.onFailure(errCode, errMsg, data);
                                }
                            }

                            @SuppressWarnings({"unused", "unchecked"})
                            @Override
                            protected void onSuccess(JsonObject data) {
                                // A null payload is turned into an error with code -1 and the
                                // data_error string, so the caller sees it as a failure.
                                if (data == null) {
                                    onError(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.data_error), data);
                                    return;
                                }
                                if (callBack != null) {
                                    callBack.onResponse(data);
                                }
                            }
                        });
                return null;
            }
        }, null);

    }

    @Override
    public List<TabsBean> getTabsBean() {
        String loginId = mCommonInfoProvider.getUserInfo().optString("loginid");
        // Tabs are cached per login ID. An empty or missing cache returns null rather than an
        // empty list.
        String cache = LocalKVUtil.INSTANCE.getConfigValue("tab_list_" + loginId);
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        List<TabsBean> tabsBeanList = gson.fromJson(parser.parse(cache), new TypeToken<List<TabsBean>>() {
        }.getType());
        if (tabsBeanList != null) {
            // Keeps the first TAB_NUM_DEFAULT entries by removing from the end. For example, with
            // 7 cached tabs and a limit of 5, the last two are removed.
            while (tabsBeanList.size() > TAB_NUM_DEFAULT) {
                tabsBeanList.remove(tabsBeanList.size() - 1);
            }
        }
        return tabsBeanList;
    }

    @Override
    public void getAppQuickStart(SimpleCallBack<List<QuickBean>> callBack) {
        // On success the callback is never called; a change in the shortcut list is signalled only
        // by the EventBus event below. Errors and a null payload still reach callBack.onFailure.
        SystemApiCall.getAppQuickStart().compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<JsonObject>() {
                    @Override
                    protected void onError(int errCode, String errMsg, JsonObject data) {
                        if (callBack != null) {
                            callBack.onFailure(errCode, errMsg, data);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonObject obj) {
                        if (obj == null) {
                            onError(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.data_error), obj);
                            return;
                        }
                        // A response without "quicklist" leaves the cache untouched and posts no
                        // event.
                        if (obj.has("quicklist")) {
                            JsonArray quicklist = obj.get("quicklist").getAsJsonArray();
                            // The cache key is built from "loginid_", not from "loginid" as the
                            // tab cache is. Event TYPE_UPDATE_SHORTCUTVIEW is posted only when the serialized list
                            // differs from the cached one, so an unchanged list triggers nothing.
                            if (!TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue
                                    (mCommonInfoProvider.getUserInfo().optString("loginid_") + "AppQuickStart"), quicklist.toString())) {
                                LocalKVUtil.INSTANCE.setConfigValue(mCommonInfoProvider.getUserInfo().optString("loginid_") + "AppQuickStart", quicklist.toString());
                                //快捷入口变化事件
                                EventBus.getDefault().post(new MessageEvent(Constants.TYPE_UPDATE_SHORTCUTVIEW));
                            }
                        }
                    }
                });
    }

    @Override
    public void checkLoginId(SimpleCallBack<JsonObject> callBack) {
        // Checks the current user's loginid. A null payload becomes an error with code -1, as in
        // appHotStart.
        SystemApiCall.checkLoginId(mCommonInfoProvider.getUserInfo().optString("loginid"))
                .compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onError(int errCode, String errMsg, JsonObject data) {
                if (callBack != null) {
                    callBack.onFailure(errCode, errMsg, data);
                }
            }

            @Override
            protected void onSuccess(JsonObject data) {
                if (data == null) {
                    onError(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.data_error), data);
                    return;
                }
                if (callBack != null) {
                    callBack.onResponse(data);
                }
            }
        });
    }


    @Override
    public List<Map<String, String>> getChangeOuList() {
        return mChangeOuList;
    }

    @Override
    public void changeOU(int position, SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "changeSecondOu");
        // position indexes mChangeOuList, so that list must already be filled by dealSecondOuList
        // or requestSecondOuList. An index out of range throws before any request is sent.
        params.put("ouguid", mChangeOuList.get(position).get("ouguid"));
        params.put("userguid", mChangeOuList.get(position).get("userguid"));
        PluginRouter.getInstance().route(EpointUtil.getApplication(), "contact.provider.serverOperation", params,
                new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        // A null response from the switch call reaches neither callback branch, so
                        // the caller is not notified.
                        if (jsonObject != null) {
                            //成功切换
                            try {
                                //切换成功后重新获取用户信息
                                requestUserInfo(EpointUtil.getApplication(), new SimpleCallBack<JsonObject>() {
                                    @Override
                                    public void onResponse(JsonObject jsonObject) {
                                        // After the switch, the fresh user info is saved and the
                                        // IM plugin name is set again, since both may depend on
                                        // the new organization. The caller is told only after
                                        // that.
                                        mCommonInfoProvider.setUserInfo(jsonObject.toString());
                                        IMAuthUtil.getInstance().setIMPluginName();
                                        if (callBack != null) {
                                            callBack.onResponse(null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg, JsonObject o) {
                                        if (callBack != null) {
                                            // A failed user-info refresh is reported with code -1
                                            // and the organization-change warning string instead
                                            // of the original error.
                                            callBack.onFailure(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.wpl_warn_ou_change_error), null);
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                // This catch covers only exceptions thrown while starting
                                // requestUserInfo. Errors that arrive later come through its
                                // onFailure.
                                if (callBack != null) {
                                    callBack.onFailure(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.wpl_warn_ou_change_error), null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject o) {
                        if (callBack != null) {
                            // The plugin's error code is replaced by -1; the message and data are
                            // passed on.
                            callBack.onFailure(-1, errorMsg, o);
                        }
                    }
                });
    }

    @Override
    public void dealSecondOuList() {
        // Rebuilds the list from scratch on every call, so repeated calls do not add duplicates.
        mChangeOuList.clear();
        //排除当前已经登录的组织
        for (Map<String, String> secondOuMap : mSecondOuList) {
            // Keeps every entry whose ouguid differs from the user's current one. For example,
            // with entries A, B and C while logged in to B, the list becomes A and C.
            if (!TextUtils.equals(secondOuMap.get("ouguid"), mCommonInfoProvider.getUserInfo().optString("ouguid"))) {
                mChangeOuList.add(secondOuMap);
            }
        }
    }

    @Override
    @Deprecated
    public void requestSecondOuList(SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "getsecondoulist");
        PluginRouter.getInstance().route(EpointUtil.getApplication(),
                "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject o) {
                        // The parsed "secondoulist" replaces mSecondOuList as a whole.
                        mSecondOuList = gson.fromJson(o.get("secondoulist").getAsJsonArray(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                        JsonElement isMultiAccountMode = o.get("isMultiAccountMode");
                        //是否支持多组织
                        if (isMultiAccountMode != null && !TextUtils.isEmpty(isMultiAccountMode.getAsString()) && !TextUtils.equals(isMultiAccountMode.getAsString(), "0")) {
                            mChangeOuList.clear();
                        } else {
                            // With an empty mSecondOuList the filter is skipped, so mChangeOuList
                            // keeps whatever it held before.
                            if (mSecondOuList.size() > 0) {
                                dealSecondOuList();
                            }
                        }
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, JsonObject o) {
                        // Failure is also reported as onResponse(null), so the caller goes on the
                        // same way and only the list fields differ.
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                    }
                });
    }



    @Override
    public void checkIsEnableGesturePassword(SimpleCallBack<Void> callBack) {

        // The provider's business REST URL is refreshed from local config before the request below
        // is built.
        mCommonInfoProvider.setBusinessRestUrl(LocalKVUtil.INSTANCE.getConfigValue("business-rest-url"));

        Observable<BaseData<JsonObject>> observable = FrameApiCall.checkEnableGesturePassword();

        // When no observable is returned, the caller gets onFailure with code 0, an empty message
        // and an empty JsonObject.
        if (observable != null) {
            observable.compose(Transformer.switchSchedulers(false))
                    .subscribe(new DataObserver<JsonObject>() {
                        @Override
                        protected void onError(int errCode, String errMsg, JsonObject data) {
                            if (callBack != null) {
                                callBack.onFailure(errCode, errMsg, data);
                            }
                        }

                        @Override
                        protected void onSuccess(JsonObject data) {

                            if (data == null) {
                                onError(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.status_data_error), data);
                                return;
                            }
                            // The boolean "enablegesturepassword" is stored as "1" or "0" in the
                            // lock-pattern status.
                            LockPatternUtil.changeLockpatterStatus(data.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                            if (callBack != null) {
                                callBack.onResponse(null);
                            }
                        }
                    });
        } else {
            if (callBack != null) {
                callBack.onFailure(0, "", new JsonObject());
            }
        }
    }


    @Override
    public void getTabList(SimpleCallBack<Void> callback) {
        SystemApiCall.getTabList().compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onError(int errCode, String errMsg, JsonObject data) {
                // On error the callback still gets onResponse(null) if tabs for this login ID are
                // already cached, so the caller can use the cached tabs. It gets onFailure only
                // when no cache exists.
                if (callback != null) //返回缓存数据
                {
                    if (CacheUtil.getCacheIsNull("tab_list_" + mCommonInfoProvider.getUserInfo().optString("loginid"))) {
                        callback.onFailure(errCode, null, null);
                    } else {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            protected void onSuccess(JsonObject data) {
                if (data != null && data.has("tablist")) {
                    // Written under the same "tab_list_" plus loginid key that getTabsBean builds.
                    // A response without "tablist" leaves the cache as it was.
                    CacheUtil.writeCache("tab_list_" + mCommonInfoProvider.getUserInfo().optString("loginid"), data.get("tablist"));
                }
                // Success is always reported as onResponse(null), even when no tab list was
                // written.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });


    }
}
