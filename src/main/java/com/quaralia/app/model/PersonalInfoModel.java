/*
 * Adapts ContactDetailModel to the logged-in user. The superclass gets the current userguid and
 * sequenceid, local data is the saved user info, and server data comes from the getuserinfo method
 * and is saved back as the user info. A head-photo upload is followed by a fresh server fetch.
 * infoMap is a separate key-value store filled by setInfoMap.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前用户的个人信息：本地为保存的用户信息，服务端经 contact 插件 getuserinfo 取得并保存为用户信息
 */
public class PersonalInfoModel extends ContactDetailModel implements IPersonalInfo.IModel {
    /**
     * Static so it can be used inside the constructor's super call, which runs before instance
     * fields are set.
     */
    private static final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    private final Map<String, String> infoMap = new HashMap<>();

    public PersonalInfoModel(Context context) {
        // The ids are read once when the model is built; a later change of the saved user is not
        // reflected here.
        super(context, commonInfoProvider.getUserInfo().optString("userguid"), commonInfoProvider.getUserInfo().optString("sequenceid"), false);
    }

    @Override
    protected String localData() {
        return commonInfoProvider.getUserInfo().toString();
    }

    @Override
    protected Map<String, String> serverParams() {
        // Only the method name is sent; no user id is added to these parameters.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getuserinfo");
        return params;
    }

    @Override
    protected void saveServerData(JsonObject data) {
        // The whole saved user info is replaced by the server reply.
        commonInfoProvider.setUserInfo(data.toString());
    }

    /**
     * 上传新头像（contact 插件 updateHeadPhoto，photopath 为本地图片路径），成功后重新取用户信息
     */
    @Override
    public void updateHead(String photoUrl, SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateHeadPhoto");
        params.put("photopath", photoUrl);
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The upload reply is not passed on; the caller gets the outcome of the follow-up
                // getServerData.
                getServerData(callBack);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        });
    }

    @Override
    public void setInfoMap(String key, String info) {
        // A repeated key overwrites the earlier value, and getInfo returns null for a key never
        // set.
        infoMap.put(key, info);
    }

    @Override
    public String getInfo(String key) {
        return infoMap.get(key);
    }
}
