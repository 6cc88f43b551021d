/*
 * Dispatches a plugin call on its "method" parameter, matched case-insensitively against the three
 * constants, and answers each one through the caller's callback. The user-info path asks another
 * plugin to load the data, stores the JSON it gets back, and posts a header-change event before
 * passing the result on. The app-state path checks two parameters and broadcasts them on EventBus.
 * The header path reads the token and frame values from HttpHelp. Any other method, including a
 * missing one, goes to dataError.
 */
package com.quaralia.app.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.util.Constants;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.HttpHelp;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CallbackOperation extends PluginAction {
    /**
     * These values are compared with the "method" parameter ignoring case, so "UpdateUserInfo"
     * also matches.
     */
    public static final String UPDATE_USER_INFO = "updateUserInfo";//更新用户信息
    public static final String CHANGE_APP_STATE = "changeAppState";//更新应用状态
    public static final String GET_HEADER_INFO = "getHeaderInfo";//获取规范的请求头

    @Override
    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        if (!checkNotNull(params, callBack)) {
            return;
        }
        String method = params.get("method");
        // Calling equalsIgnoreCase on the constant keeps a null method from throwing; it falls
        // through to dataError.
        if (UPDATE_USER_INFO.equalsIgnoreCase(method)) {
            updateUserInfo(context, callBack);
        } else if (CHANGE_APP_STATE.equalsIgnoreCase(method)) {
            changeAppState(params, callBack);
        } else if (GET_HEADER_INFO.equalsIgnoreCase(method)) {
            getHeaderInfo(callBack);
        } else {
            dataError(callBack);
        }
    }

    /**
     * Sends a fixed request to the contact server-operation plugin and forwards that plugin's
     * success or failure to the original callback.
     */
    private void updateUserInfo(Context context, SimpleCallBack<JsonObject> callBack) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "getuserinfo_v8");
        params.put("photourl_optimize", "1");//头像优化
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // A null response skips storing and the event, but the null is still forwarded on
                // the next line.
                if (jsonObject != null) {
                    String userInfoStr = jsonObject.toString();
                    // The info is stored before the event is posted, so a subscriber that reads
                    // the provider on this event sees the new value.
                    EpointServiceLoader.get(ICommonInfoProvider.class).setUserInfo(userInfoStr);
                    //更新用户信息
                    EventBus.getDefault().post(new MessageEvent(Constants.TYPE_USER_HEADER_CHANGE));
                }
                callBack.onResponse(jsonObject);
            }

            @Override
            public void onFailure(int resultCode, String error, JsonObject response) {
                // Failures are passed through unchanged: same code, message and response body.
                callBack.onFailure(resultCode, error, response);
            }
        });
    }

    private void changeAppState(Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        String added = params.get("added");
        String applicationguid = params.get("applicationguid");
        // Both values are required; TextUtils.isEmpty treats null and "" alike, so either one
        // being missing fails the call.
        if (TextUtils.isEmpty(added) || TextUtils.isEmpty(applicationguid)) {
            dataError(callBack);
            return;
        }
        // Both values are put into the event map as the strings received, with no parsing; for
        // example added="1" stays "1".
        Map<String, Object> map = new HashMap<>(2);
        map.put("applicationguid", applicationguid);
        map.put("added", added);
        EventBus.getDefault().post(new MessageEvent(Constants.SEARCH_REFRESH_APPLICATION_STATE, map));
        // Success only means the event was posted; it does not confirm that any subscriber handled
        // it.
        callBack.onResponse(new JsonObject());//空对象，回调成功
    }

    private void getHeaderInfo(SimpleCallBack<JsonObject> callBack) {
        JsonObject jsonObject = new JsonObject();
        // Both values are read at call time, so each call reflects the current token and frame
        // info.
        jsonObject.addProperty("usertoken", HttpHelp.INSTANCE.obtainUserTokenInfo());
        jsonObject.addProperty("mobileframe", HttpHelp.INSTANCE.obtainMobileFrameInfo());
        callBack.onResponse(jsonObject);
    }
}
