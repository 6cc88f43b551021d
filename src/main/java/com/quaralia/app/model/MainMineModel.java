/*
 * Supplies the profile page. It loads the organizations the user belongs to from the contact
 * plugin and keeps them in userOuList with the current one flagged. Switching organization goes
 * through the same plugin, and the flags move only after success. requestSecondOuList must run
 * first: it sets canChangeOu and provides the per-organization userguid that changeOU prefers. The
 * model also fetches the tab list over REST and reports the cache size.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.impl.IMainMine;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.v820.main.bind_phone.CoreApiSubscriber;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心：可切换的组织（contact 插件 getsecondoulist / changeSecondOu）、tab 列表、缓存大小
 */
public class MainMineModel implements IMainMine.IModel {
    private final Context context;
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    /**
     * 每项 ouguid、userguid、fullouname、title，当前登录的组织 isLogin 为 "1"
     */
    private final List<Map<String, String>> userOuList = new ArrayList<>();
    /**
     * False until requestSecondOuList succeeds, and reset to false whenever that request fails.
     */
    private boolean canChangeOu;

    public MainMineModel(Context context) {
        this.context = context;
    }

    @Override
    public void changeOU(String targetOuGuid, SimpleCallBack<JsonObject> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "changeSecondOu");
        params.put("ouguid", targetOuGuid);
        // The logged-in user's guid is the default. A non-empty userguid on the target
        // organization's entry overrides it, and because the loop does not stop, the last such
        // match wins.
        params.put("userguid", commonInfoProvider.getUserInfo().optString("userguid"));
        for (Map<String, String> ou : userOuList) {
            if (TextUtils.equals(ou.get("ouguid"), targetOuGuid) && !TextUtils.isEmpty(ou.get("userguid"))) {
                params.put("userguid", ou.get("userguid"));
            }
        }
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                for (Map<String, String> ou : userOuList) {
                    // Flags move only on success; on failure the list is left unchanged. The saved
                    // user info's ouguid is not updated here.
                    ou.put("isLogin", TextUtils.equals(ou.get("ouguid"), targetOuGuid) ? "1" : "0");
                }
                callBack.onResponse(data);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        });
    }

    @Override
    public void getTabList(SimpleCallBack<JsonObject> callBack) {
        SystemApiCall.getTabList().compose(Transformer.switchSchedulers()).subscribe(new CoreApiSubscriber<>(callBack));
    }

    /**
     * 多账号模式（isMultiAccountMode 非 "0"）或只有一个组织时不可切换
     */
    @Override
    public void requestSecondOuList(SimpleCallBack<Void> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getsecondoulist");
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Cleared first, so a reply without a secondoulist array leaves the list empty and
                // canChangeOu false.
                userOuList.clear();
                String currentOu = commonInfoProvider.getUserInfo().optString("ouguid");
                if (data != null && data.get("secondoulist") != null && data.get("secondoulist").isJsonArray()) {
                    for (JsonElement e : data.getAsJsonArray("secondoulist")) {
                        Map<String, String> ou = ContactDetailModel.toMap(e.getAsJsonObject());
                        if (TextUtils.isEmpty(ou.get("fullouname"))) {
                            // Falls back to ouname when no full organization name is given.
                            ou.put("fullouname", ou.get("ouname"));
                        }
                        ou.put("isLogin", TextUtils.equals(ou.get("ouguid"), currentOu) ? "1" : "0");
                        userOuList.add(ou);
                    }
                }
                // Null data or an absent isMultiAccountMode both give "".
                String multiAccount = data == null || data.get("isMultiAccountMode") == null ? "" : data.get("isMultiAccountMode").getAsString();
                // Example: three organizations with mode "" or "0" give true, mode "1" gives
                // false, and a single organization always gives false.
                canChangeOu = userOuList.size() > 1 && (TextUtils.isEmpty(multiAccount) || "0".equals(multiAccount));
                callBack.onResponse(null);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                canChangeOu = false;
                callBack.onFailure(code, msg, data);
            }
        });
    }

    @Override
    public boolean isCanChangeOu() {
        return canChangeOu;
    }

    @Override
    public List<Map<String, String>> getUserOuList() {
        return userOuList;
    }

    /**
     * 应用缓存目录与临时文件的大小
     */
    @Override
    public String getAllFileCache() {
        // The two byte counts are added before formatting, so one size string covers both.
        return FileUtil.formetFileSize(FileUtil.getDirSize(context.getCacheDir()) + FileSavePath.getTempFileSizeL());
    }
}
