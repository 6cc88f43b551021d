/*
 * Implements the contact detail model. It reads a contact's details from a local cache entry or
 * requests them from the contact plugin, and keeps the last loaded fields as a string map. That
 * map is the state shared by the recent-contact, organization-path and detail accessors.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人详情：服务端经 contact 插件 getuserdetail（userguid 或 sequenceid）取得，
 * 取得后缓存在本地（contact_detail_ + id），离线或无网时从缓存读取
 */
public class ContactDetailModel implements IContactDetail.IModel {
    protected final Context context;
    private final String userGuid;
    private final String sequenceId;
    private final boolean isOffline;
    /**
     * Null until getLocalData or getServerData succeeds. Each success replaces it entirely.
     */
    private Map<String, String> userDetailInfo;

    public ContactDetailModel(Context context, String userGuid, String sequenceId, boolean isOffline) {
        this.context = context;
        // Null ids become empty strings so cacheKey and serverParams never carry null.
        this.userGuid = userGuid == null ? "" : userGuid;
        this.sequenceId = sequenceId == null ? "" : sequenceId;
        this.isOffline = isOffline;
    }

    private String cacheKey() {
        // The guid wins when set. With userGuid "" and sequenceId "42" the key is
        // contact_detail_42, and with both empty it is contact_detail_.
        return "contact_detail_" + (TextUtils.isEmpty(userGuid) ? sequenceId : userGuid);
    }

    /**
     * 字段表：基本类型取其文本，其余取 JSON 文本
     */
    public static Map<String, String> toMap(JsonObject data) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            JsonElement v = e.getValue();
            // JSON null becomes "", primitives their plain text, arrays and objects their JSON
            // text. So {"age":30,"tags":["a"],"x":null} maps to "30", "[\"a\"]" and "".
            map.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    /**
     * 本地保存的详情（JSON 文本）
     */
    protected String localData() {
        return CacheUtil.readCache(cacheKey());
    }

    /**
     * Both ids are always sent, the unused one as an empty string.
     */
    protected Map<String, String> serverParams() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getuserdetail");
        params.put("userguid", userGuid);
        params.put("sequenceid", sequenceId);
        return params;
    }

    /**
     * 保存服务端取得的详情，供 localData 读取
     */
    protected void saveServerData(JsonObject data) {
        CacheUtil.writeCache(cacheKey(), data);
    }

    @Override
    public void getLocalData(SimpleCallBack<JsonObject> callBack) {
        JsonElement data = JsonParser.parseString(localData());
        // Anything but a non-empty JSON object, such as an array or {}, fails with code -1 and the
        // no-data text. userDetailInfo keeps its previous value.
        if (!data.isJsonObject() || data.getAsJsonObject().size() == 0) {
            callBack.onFailure(-1, EpointUtil.getApplication().getString(R.string.wpl_warn_no_data), null);
            return;
        }
        // Set before the callback so code inside onResponse can already use getUserDetailInfo.
        userDetailInfo = toMap(data.getAsJsonObject());
        callBack.onResponse(data.getAsJsonObject());
    }

    @Override
    public void getServerData(SimpleCallBack<JsonObject> callBack) {
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", serverParams(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data == null) {
                    // Calls this anonymous callback's own onFailure, so a null reply reaches the
                    // caller as code -1 with the data-error text.
                    onFailure(-1, EpointUtil.getApplication().getString(R.string.data_error), null);
                    return;
                }
                // The map is updated and the cache written before the caller is told, so a later
                // getLocalData reads this same reply.
                userDetailInfo = toMap(data);
                saveServerData(data);
                callBack.onResponse(data);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        });
    }

    @Override
    public Map<String, String> getUserDetailInfo() {
        return userDetailInfo;
    }

    @Override
    public boolean isOffline() {
        return isOffline;
    }

    @Override
    public void addCurrentContact() {
        // Does nothing until details are loaded.
        if (userDetailInfo == null) {
            return;
        }
        // A copy, so adding the method key does not change userDetailInfo.
        Map<String, String> params = new HashMap<>(userDetailInfo);
        params.put("method", "addRecentContact");
        // The route call passes a null callback, so its result is not observed.
        PluginRouter.getInstance().route(context, "contact.provider.localOperation", params, null);
    }

    @Override
    public String getIMPluginName() {
        return IMAuthUtil.getInstance().getImPluginName();
    }

    @Override
    public String getMailSendUrl() {
        return LocalKVUtil.INSTANCE.getConfigValue("mail-send-url");
    }

    @Override
    public String getAllOuPath() {
        // Returns "" before details are loaded. After that it returns the fullouname field, which
        // is null if the reply had no such key.
        return userDetailInfo == null ? "" : userDetailInfo.get("fullouname");
    }
}
