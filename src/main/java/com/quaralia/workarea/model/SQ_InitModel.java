/*
 * Drives app startup configuration. It fetches start parameters from the server and stores launch
 * images, cache entries and message settings. When the platform URL or app key has changed, it
 * resets login state. The constructor takes a snapshot of the current platform values and local
 * flags, and clearCommonInfo compares that snapshot with the provider once new parameters arrive.
 * Other methods fetch tab lists, hot-start data, gesture-password status and version support, and
 * upload stored error logs; the hot-start and log-upload jobs share one lazily created
 * FrmAsynTask. Results return through SimpleCallBack, and a null callback is skipped.
 */
package com.quaralia.workarea.model;

import android.text.TextUtils;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.util.DownloadUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.CustomDataTransformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.rxjava.observer.TObserver;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.ejs.epth5.db.Epth5ShareDbUtil;
import com.quaralia.message.model.MessageModel;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.workarea.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;

public class SQ_InitModel implements IInit.IModel {

    /**
     * The four last* values are the snapshot taken by updateLastParams. jumpUrl comes from
     * initData. currentAppKey is the app key saved by the most recent successful config handler.
     */
    private String lastPlatformURL, lastAppKey, lastPlatformType, lastSecurityType, jumpUrl, currentAppKey;
    /**
     * Created on first use by appHotStart or uploadErrorLog and then reused by both.
     */
    private FrmAsynTask uploadtask;

    /**
     * True while nothing is stored under key_isFirst; refreshed by initData.
     */
    private boolean isFirst;

    private final Gson gson;

    /**
     * Provider of platform settings, user info and login state; every request and reset in this
     * class reads or writes through it.
     */
    ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    /**
     * The snapshot must be taken before any config request so that clearCommonInfo has a baseline
     * to compare against.
     */
    public SQ_InitModel() {
        updateLastParams();
        initData();
        gson = new Gson();
    }

    /**
     * Stays null until the requestAppConfig handler has run once.
     */
    public String getCurrentAppKey() {
        return currentAppKey;
    }

    public FrmAsynTask getUploadtask() {
        return uploadtask;
    }

    @Override
    public String getLastPlatformURL() {
        return lastPlatformURL;
    }

    @Override
    public String getLastAppKey() {
        return lastAppKey;
    }

    @Override
    public String getLastPlatformType() {
        return lastPlatformType;
    }

    @Override
    public String getLastSecurityType() {
        return lastSecurityType;
    }

    @Override
    public boolean getIsLogin() {
        return mCommonInfoProvider.isLogin();
    }

    @Override
    public boolean getIsFirst() {
        return isFirst;
    }

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public void requestAppConfig(final SimpleCallBack callBack) {
        Observable<BaseData<JsonObject>> observable = SystemApiCall.getAppStartParams();
        if (null == observable) {
            if (callBack != null) {
                callBack.onFailure(-1, null, null);
            }
            return;
        }
        // The observeOn(io) after the scheduler switch makes the parsing, file and storage work in
        // the handler run on an IO thread. Results move back to the main thread before the
        // observer runs.
        observable.compose(Transformer.<JsonObject>switchSchedulers(false))
                .observeOn(Schedulers.io())
                .compose(new CustomDataTransformer<JsonObject, Boolean>() {
                    @Override
                    public Boolean handleCustomData(JsonObject data) throws Exception {
                        // Runs before any new values are stored. It compares the updateLastParams
                        // snapshot with the provider's current values and resets login data if the
                        // URL or key differs.
                        clearCommonInfo();
                        if (data.has("launchpic")) {
                            JsonObject launchpic = data.get("launchpic").getAsJsonObject();
                            getLaunchPic(launchpic);
                        }
                        if (data.has("params")) {
                            JsonObject params = data.get("params").getAsJsonObject();
                            getParams(params);
                        }
                        if (data.has("hasface")) {
                            String hasface = data.get("hasface").getAsString();
                            LocalKVUtil.INSTANCE.setConfigValue("hasface", hasface);
                        }
                        if (data.has("hassms")) {
                            String hassms = data.get("hassms").getAsString();
                            LocalKVUtil.INSTANCE.setConfigValue("hassms", hassms);
                        }
                        // Provider values are reloaded only after params are cached. The resulting
                        // URL and key are then persisted, and the key is stored a second time as
                        // the OAuth client id.
                        mCommonInfoProvider.initEMPParams();
                        currentAppKey = mCommonInfoProvider.getAppKey();
                        LocalKVUtil.INSTANCE.setConfigValue("key_PlatformURL", mCommonInfoProvider.getPlatformRestUrl());
                        LocalKVUtil.INSTANCE.setConfigValue("key_AppKey", currentAppKey);
                        LocalKVUtil.INSTANCE.setConfigValue("oauth-client-id", currentAppKey);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean data) {
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject data) {
                        if (callBack != null) {
                            callBack.onFailure(code, msg, data);
                        }
                    }
                });

    }

    /**
     * 处理启动参数
     */
    public void getParams(JsonObject params) {
        //参数未变化时不处理
        if (CacheUtil.compareNewAndOldData("params_startappparams", params)) {
            return;
        }
        // When no previous snapshot is stored, Gson returns null, so the finally block substitutes
        // an empty object and every key counts as new. A parse exception still propagates out of
        // getParams.
        JsonObject oldParams = null;
        try {
            oldParams = gson.fromJson(LocalKVUtil.INSTANCE.getConfigValue("params_startappparams"),new TypeToken<JsonObject>(){}.getType());
        } finally {
            if (oldParams == null) {
                oldParams = new JsonObject();
            }
        }
        // A key in the old snapshot but missing from the new params gets an empty cache value. For
        // example, old keys {a, b} and new keys {b, c} clear only a.
        Set<String> oldkeySet = oldParams.keySet();
        Set<String> newkeySet = params.keySet();
        Iterator<String> keyit = oldkeySet.iterator();
        while (keyit.hasNext()) {
            String key = keyit.next();
            //清除已经过期的缓存
            if (!newkeySet.contains(key)) {
                CacheUtil.writeCache(key, "");
            }
        }
        // The new snapshot is written before the individual values, so the next call compares
        // against these params.
        CacheUtil.writeCache("params_startappparams", params, false);
        String msgChannel = "", msgUrl = "", msgMqtt = "";
        Set<Entry<String, JsonElement>> set = params.entrySet();
        Iterator<Entry<String, JsonElement>> it = set.iterator();
        while (it.hasNext()) {
            Entry<String, JsonElement> entry = it.next();
            String key = entry.getKey();
            // Only non-empty values are cached. A key sent with an empty value keeps whatever
            // cache entry it already had, because it was not cleared above.
            String value = entry.getValue().getAsString();
            if (!TextUtils.isEmpty(value)) {
                CacheUtil.writeCache(key, value, false, true);
            }
            // The three message settings stay empty strings when absent and go to MessageModel
            // together after the loop.
            if (TextUtils.equals("message-channel-id", key)) {
                msgChannel = value;
            }
            if (TextUtils.equals("message-rest-url", key)) {
                msgUrl = value;
            }
            if (TextUtils.equals("message-mqtt-uri", key)) {
                msgMqtt = value;
            }
        }

        MessageModel.getInstance().initConfig(msgChannel, msgUrl, msgMqtt);
        // The full params object is also stored through Epth5ShareDbUtil.
        Epth5ShareDbUtil.savePlatformShareParams(params);
    }

    /**
     * Handles the default and festival sections separately. For each, it stores the new JSON text,
     * compares it with the text stored before, and downloads images only when the text differs. A
     * parse failure becomes an empty bean or list instead of aborting.
     */
    public void getLaunchPic(JsonObject launchpic) {//保存启动图配置，配置变化时下载图片

        if (launchpic.has("default")) {
            JsonObject defaultJsonObject = launchpic.get("default").getAsJsonObject();
            String oldValue = defaultJsonObject.toString();
            String oldDefaultLanuchStr = LocalKVUtil.INSTANCE.getConfigValue("defaultLanuch");
            // Overwriting before the comparison works because the previous text was already read
            // into oldDefaultLanuchStr.
            LocalKVUtil.INSTANCE.setConfigValue("defaultLanuch", oldValue);

            DefaultLanuchBean defaultLanuchBean;
            try {
                defaultLanuchBean = gson.fromJson(defaultJsonObject, new TypeToken<DefaultLanuchBean>() {
                }.getType());
            } catch (Exception e) {
                defaultLanuchBean = new DefaultLanuchBean();
            }
            if (!TextUtils.equals(oldValue, oldDefaultLanuchStr)) {
                downloadDefaultLanuchDir(defaultLanuchBean);
            }

        }
        if (launchpic.has("fes")) {
            JsonArray fesJsonArr = launchpic.get("fes").getAsJsonArray();
            String oldValue = fesJsonArr.toString();
            String oldFestivalLanuchStr = LocalKVUtil.INSTANCE.getConfigValue("festivalLanuch");
            LocalKVUtil.INSTANCE.setConfigValue("festivalLanuch", oldValue);

            List<FestivalLanuchBean> festivalLanuchBeans;
            try {
                festivalLanuchBeans = gson.fromJson(fesJsonArr, new TypeToken<List<FestivalLanuchBean>>() {
                }.getType());
            } catch (Exception e) {
                festivalLanuchBeans = new ArrayList<>();
            }
            if (!TextUtils.equals(oldValue, oldFestivalLanuchStr)) {
                downloadFesLanuchDir(festivalLanuchBeans);
            }
        }
    }

    @Override
    public String getDefaultLanuchDir() {
        // Both launch directories sit directly under the storage path; downloadImg chooses between
        // them by its isDefault flag.
        return FileSavePath.getStoragePath() + File.separator + "defaultLanuch";
    }

    @Override
    public String getFesLanuchDir() {
        return FileSavePath.getStoragePath() + File.separator + "fesLanuch";
    }

    @Override
    public DefaultLanuchBean getDefaultLanuchBean() {
        // Reads the JSON stored by getLaunchPic. If nothing is stored, Gson returns null and so
        // does this method; a parse failure gives an empty bean.
        String oldDefaultLanuchStr = LocalKVUtil.INSTANCE.getConfigValue("defaultLanuch");
        DefaultLanuchBean defaultLanuchBean;
        try {
            defaultLanuchBean = gson.fromJson(oldDefaultLanuchStr, new TypeToken<DefaultLanuchBean>() {
            }.getType());
        } catch (Exception e) {
            defaultLanuchBean = new DefaultLanuchBean();
        }
        return defaultLanuchBean;
    }

    @Override
    public List<FestivalLanuchBean> getFestivalLanuchBeans() {
        // Same as getDefaultLanuchBean, but for the festival list: it returns null when nothing is
        // stored and an empty list on a parse failure.
        String oldFestivalLanuchStr = LocalKVUtil.INSTANCE.getConfigValue("festivalLanuch");
        List<FestivalLanuchBean> festivalLanuchBeans;
        try {
            festivalLanuchBeans = gson.fromJson(oldFestivalLanuchStr, new TypeToken<List<FestivalLanuchBean>>() {
            }.getType());
        } catch (Exception e) {
            festivalLanuchBeans = new ArrayList<>();
        }
        return festivalLanuchBeans;
    }

    @Override
    public void getTabList(final SimpleCallBack<Void> callBack) {
        SystemApiCall.getTabList()
                .compose(Transformer.<JsonObject>switchSchedulers())
                .subscribe(new DataObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        // A response without tablist still counts as success and leaves any
                        // earlier cached list in place.
                        if (data != null && data.has("tablist")) {
                            CacheUtil.writeCache("tab_list_" + mCommonInfoProvider
                                    .getUserInfo().optString("loginid"), data.get("tablist"));
                        }
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject data) {
                        if (callBack != null) {//网络问题时页面可能需要加载缓存
                            String key = "tab_list_" + mCommonInfoProvider.getUserInfo().optString("loginid");
                            if (CacheUtil.getCacheIsNull(key)) {//缓存不存在，直接显示错误
                                callBack.onFailure(code, null, null);
                            } else {
                                callBack.onResponse(null);
                            }
                        }
                    }
                });
    }

    @Override
    public void appHotStart(final SimpleCallBack<JsonObject> callBack) {

        // The task is shared with uploadErrorLog, so both jobs start on the same FrmAsynTask
        // instance.
        if (uploadtask == null) {
            uploadtask = new FrmAsynTask();
        }

        uploadtask.start(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The callable only subscribes and returns null at once; the result arrives later
                // through the observer.
                SystemApiCall.appHotStart(true)
                        .compose(Transformer.<JsonObject>switchSchedulers())
                        .subscribe(new DataObserver<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject data) {
                                // A null payload is routed to onError with code -1 and the
                                // localized data_error message.
                                if (data == null) {
                                    onError(-1, EpointUtil.getApplication().getString(R.string.data_error), data);
                                    return;
                                }
                                if (callBack != null) {
                                    callBack.onResponse(data);
                                }
                            }

                            @Override
                            protected void onError(int code, String msg, JsonObject data) {
                                if (callBack != null) {
                                    callBack.onFailure(code, msg, data);
                                }
                            }
                        });
                return null;
            }
        }, null);

    }

    /**
     * Copies the provider's current URL, key, platform type and security type into the snapshot
     * that clearCommonInfo compares against.
     */
    public void updateLastParams() {
        lastPlatformURL = mCommonInfoProvider.getPlatformRestUrl();
        lastAppKey = mCommonInfoProvider.getAppKey();
        lastPlatformType = mCommonInfoProvider.getPlatformType();
        lastSecurityType = mCommonInfoProvider.getSecurityType();
    }

    @Override
    public void clearCommonInfo() {
        // Because && binds tighter than ||, this reset runs when the stored URL is non-empty and
        // differs, or when the stored key is non-empty and differs. An empty snapshot value never
        // triggers it. For example, last key a with current key b resets.
        if (!TextUtils.isEmpty(lastPlatformURL) && !lastPlatformURL.equals
                (mCommonInfoProvider.getPlatformRestUrl()) || !TextUtils.isEmpty(lastAppKey) && !lastAppKey.equals(
                mCommonInfoProvider.getAppKey())) {
            // Platform config, token, user info, password and login flag are reset; then initData
            // rereads the jump URL and first-run flag.
            mCommonInfoProvider.clearPlatformConfig();
            mCommonInfoProvider.clearToken();
            mCommonInfoProvider.setUserInfo(null);
            mCommonInfoProvider.setUserPwd("");
            mCommonInfoProvider.setLoginState(false);
            initData();
        }
    }

    @Override
    public void checkIsEnableGesturePassword(final SimpleCallBack<Void> callBack) {
        // Only a logged-in user with network gesture checks enabled queries the server. Every
        // other path reports success without changing the lock-pattern status.
        if (getIsLogin()) {
            if (VersionUtil.enableGestureNet()) {
                FrameApiCall.checkEnableGesturePassword()
                        .compose(Transformer.<JsonObject>switchSchedulers(false))
                        .subscribe(new DataObserver<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject data) {
                                if (data == null) {
                                    onError(-1, EpointUtil.getApplication().getString(R.string.status_data_error), data);
                                    return;
                                }
                                // The server's boolean is stored as the string 1 or 0.
                                LockPatternUtil.changeLockpatterStatus(data.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                                if (callBack != null) {
                                    callBack.onResponse(null);
                                }
                            }

                            @Override
                            protected void onError(int code, String msg, JsonObject data) {
                                if (callBack != null) {
                                    callBack.onFailure(code, msg, data);
                                }
                            }
                        });
            } else if (callBack != null) {
                callBack.onResponse(null);
            }

        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void checkMobileVersion(final SimpleCallBack callBack) {
        // The mobile_version_support string is looked up by name, and a resource id of 0 means it
        // is not defined. An empty version skips the request and reports success.
        String mobile_version = "";
        int resId = ResManager.getStringInt("mobile_version_support");
        if (resId != 0) {
            mobile_version = EpointUtil.getApplication().getString(resId);
        }
        if (TextUtils.isEmpty(mobile_version)) {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        } else {
            EmpApiCall.checkMobileVersion(mobile_version)
                    .compose(Transformer.<JsonObject>switchSchedulers())
                    .subscribe(new DataObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(JsonObject data) {
                            if (callBack != null) {
                                callBack.onResponse(null);
                            }
                        }

                        @Override
                        protected void onError(int code, String msg, JsonObject data) {
                            if (callBack != null) {
                                // Only the code and message are forwarded; the error payload is
                                // replaced with null.
                                callBack.onFailure(code, msg, null);
                            }
                        }
                    });
        }
    }

    @Override
    public void uploadErrorLog() {
        if (uploadtask == null) {
            uploadtask = new FrmAsynTask();
        }
        // Runs on the shared task. Each stored log is encrypted through the plugin router, and the
        // encrypted text is then uploaded.
        uploadtask.start(() -> {
            List<Map<String, String>> list = FrmDbUtil.getErrorLogAll();
            // The loop stops at the first entry that lacks a time or a log, so entries after it
            // are not handled in this run.
            for (int i = 0; i < list.size(); i++) {
                final Map<String, String> map = list.get(i);
                if (TextUtils.isEmpty(map.get("time")) || TextUtils.isEmpty(map.get("log"))) {
                    break;
                }
                // Arguments for the sm.provider.operation route: method encryptSM2 with the raw
                // log as plaintext.
                Map<String, String> params = new HashMap<>(16);
                params.put("method", "encryptSM2");
                params.put("plaintext", map.get("log"));

                PluginRouter.getInstance().route(EpointUtil.getApplication(), "sm.provider.operation", params, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        // The encrypted text from the result field replaces the log in the map
                        // before upload.
                        String plaintext = data.get("result").getAsString();
                        map.put("log", plaintext);
                        SystemApiCall.uploaderrorlog(map)
                                .subscribe(new DataObserver<String>() {
                                    // On success and on failure alike, the entry is deleted by its
                                    // time and the Crash folder under the storage path is removed,
                                    // so each log is attempted only once.
                                    @Override
                                    protected void onSuccess(String data) {
                                        FrmDbUtil.deleteErrorLog(map.get("time"));
                                        clearCrashInfo(new File(FileSavePath.getStoragePath() + "Crash/"));
                                    }

                                    @Override
                                    protected void onError(int code, String msg, JsonObject data) {
                                        //发送失败不影响主流程，进行下个循环
                                        FrmDbUtil.deleteErrorLog(map.get("time"));
                                        clearCrashInfo(new File(FileSavePath.getStoragePath() + "Crash/"));
                                    }
                                });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

                    }
                });
            }
            return null;
        }, null);
    }

    @Override
    public void uploadErrorLog2() {
    }

    /**
     * 启动统计渠道
     */
    @Override
    public void startMultiChannel() {
        if (TextUtils.equals(EpointUtil.getApplication().getString(R.string.start_multi_channel_count), "1")) {//字符串为1，允许启动
            //如果没有执行过统计渠道，启动接口
            if (!TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue("multi_channel_tag"), "1")) {
                // multi_channel_tag is set to 1 only after a successful upload, so a failed call
                // is retried the next time this runs. A null observable does nothing.
                Observable<BaseData<JsonObject>> observable = SystemApiCall.uploadAppDownloadTag();
                if (null != observable) {
                    observable.compose(Transformer.<JsonObject>switchSchedulers())
                            .subscribe(new DataObserver<JsonObject>() {
                                @Override
                                protected void onSuccess(JsonObject data) {
                                    LocalKVUtil.INSTANCE.setConfigValue("multi_channel_tag", "1");
                                }

                                @Override
                                protected void onError(int code, String msg, JsonObject data) {
                                    EpointLogger.d(() -> msg);
                                }
                            });
                }
            }
        }
    }

    private void clearCrashInfo(File file) {
        FileUtil.deleteFile(file);
    }

    private static String readFile(File file) {
        String string = new String();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            while (line != null) {
                string += line + "\n";
                line = reader.readLine();
            }
        } catch (Exception ee) {
            return "";
        }
        return string;
    }

    @Override
    public void initData() {
        jumpUrl = LocalKVUtil.INSTANCE.getConfigValue("app-init-jump-url");
        isFirst = TextUtils.isEmpty(LocalKVUtil.INSTANCE.getConfigValue("key_isFirst"));
    }

    public void downloadDefaultLanuchDir(DefaultLanuchBean defaultLanuchBean) {
        // The phone, horizontal pad and vertical pad images are each passed to downloadImg for the
        // default directory.
        String phoneUrl = defaultLanuchBean.phone;
        downloadImg(phoneUrl, true);

        String phonePadUrl = defaultLanuchBean.pad_horizontal;
        downloadImg(phonePadUrl, true);

        String phoneVerticalUrl = defaultLanuchBean.pad_vertical;
        downloadImg(phoneVerticalUrl, true);
    }

    public void downloadImg(String url, boolean isDefault) {
        // Only URLs that start with http and contain filename= are downloaded. The file name is
        // everything after that marker, and 9 is the marker's length; for example, a URL ending in
        // ?filename=a.png gives a.png.
        if (!TextUtils.isEmpty(url) && url.contains("filename=") && url.startsWith("http")) {
            String fileName = url.substring(url.indexOf("filename=") + 9);
            String dir = isDefault ? getDefaultLanuchDir() : getFesLanuchDir();
            // A name that resolves outside the chosen directory, such as ../a.png, is not
            // downloaded.
            if (!isInsideDir(dir, fileName)) {
                return;
            }
            DownloadUtil.download(url, fileName, dir, false, null, null);
        }
    }

    /**
     * Compares canonical paths. Adding a separator to the base keeps a sibling directory such as
     * defaultLanuch2 from matching the prefix defaultLanuch. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String fileName) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void downloadFesLanuchDir(List<FestivalLanuchBean> fesJsonArr) {

        // Each festival entry's three image URLs go to downloadImg for the festival directory.
        for (FestivalLanuchBean festivalLanuchBean : fesJsonArr) {
            String phoneUrl = festivalLanuchBean.phone;
            downloadImg(phoneUrl, false);

            String phonePadUrl = festivalLanuchBean.pad_horizontal;
            downloadImg(phonePadUrl, false);

            String phoneVerticalUrl = festivalLanuchBean.pad_vertical;
            downloadImg(phoneVerticalUrl, false);
        }

    }

}
