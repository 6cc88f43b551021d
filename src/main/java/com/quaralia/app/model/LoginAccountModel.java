/*
 * Wraps login-time requests: the token and user info requests go through plugin routes, and the
 * tab list comes from the server API and is cached per login id. When the needed plugin is not
 * enabled, the token and user info requests answer the callback with null instead of failing, so
 * callers must treat a null response as unavailable data.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LoginAccountModel implements ILoginAccount.IModel {
    /**
     * Looked up once when the model is created and used to build the tab cache key from the
     * current user's loginid.
     */
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    @Override
    public void requestToken(Context context, String loginid, String cryptPsd,Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("sso")) {
            // Caller parameters are copied into a new map, and the fixed keys put afterwards
            // override any same-named entries from params.
            Map<String,String> requestParams=new HashMap<>();
            if(params!=null){
                requestParams.putAll(params);
            }
            requestParams.put("loginid", loginid);
            requestParams.put("password", cryptPsd);
            requestParams.put("encrypttype", "2");
            requestParams.put("method", "getToken");
            PluginRouter.getInstance().route(context,"sso.provider.serverOperation",requestParams,callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack) {
        if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("contact")) {
            Map<String,String> requestParams=new HashMap<>();
            requestParams.put("method", "getuserinfo");
            PluginRouter.getInstance().route(context,"contact.provider.serverOperation",requestParams,callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }


    @Override
    public void getTabList(final SimpleCallBack<JsonObject> callBack) {
        SystemApiCall.getTabList().compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {

            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (jsonObject != null && jsonObject.has("tablist")) {
                    // Stores only the tablist element under a key that includes the current
                    // loginid, so each account keeps its own cached tabs.
                    CacheUtil.writeCache("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"), jsonObject.get("tablist"));
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }

            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    // A network failure is still reported as success when a cached tab list exists
                    // for this user, so the caller can continue with cached tabs; only when there
                    // is no cache is the error code passed on, with no message.
                    if (CacheUtil.getCacheIsNull("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"))) {
                        callBack.onFailure(errorCode, null, null);
                    } else {
                        callBack.onResponse(null);
                    }
                }
            }
        });
    }
}
