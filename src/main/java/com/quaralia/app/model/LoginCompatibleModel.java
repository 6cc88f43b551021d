/*
 * Implements the model side of several login screens: SMS code login, password login, device code
 * and trusted device checks. Token requests go through the sso plugin's serverOperation route and
 * differ only in the login id, secret and loadtype they send. User info uses the contact plugin
 * and face features use the arcface plugin, while the device, SMS, tab and login id checks call
 * SystemApiCall through a DataObserver. Methods that use the stored loginId need the one-argument
 * constructor; with the no-argument one it stays empty.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.impl.ILoginPassword;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginCompatibleModel implements ILoginSmsValidate.IModel, ILoginPassword.IModel, ILoginDeviceCode.IModel, ILoginDeviceCheck.IModel {

    private String imPluginName;//im插件名
    /**
     * Set only by the one-argument constructor and read by requestToken, faceLogin and the
     * simplified user info lookups in place of a parameter.
     */
    private String loginId = "";//登录id
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    // 构造
    public LoginCompatibleModel(String loginId) {
        this.loginId = loginId;
    }

    // 构造
    public LoginCompatibleModel() {
    }

    // get
    public String getLoginId() {
        return loginId;
    }

    // get
    public String getImPluginName() {
        return imPluginName;
    }

    /**
     * 通过人脸添加可信设备
     *
     * @param loginId
     * @param faceFeature
     * @param callBack
     */
    @Override
    public void addReliableByFace(String loginId, String faceFeature, final SimpleCallBack<JsonObject> callBack) {
        // Success is forwarded only for a non-null response; a null body goes through this
        // observer's own onError with code -1 and the data_error text, so the callback has a
        // single failure path.
        SystemApiCall.addReliableByFace(loginId, faceFeature).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject response) {
                if (response == null) {
                    onError(-1, AppUtil.getApplication().getString(R.string.data_error), response);
                } else {
                    if (callBack != null) {
                        callBack.onResponse(response);
                    }
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    /**
     * 等同于人脸的方法addReliableByFace，只是参数不同
     *
     * @param loginId
     * @param password
     * @param deviceCode
     * @param callBack
     */
    @Override
    public void addReliableDevice(String loginId, String password, String deviceCode, final SimpleCallBack<JsonObject> callBack) {
        // Differs from addReliableByFace only in the request it sends and in where it reads the
        // data_error text from.
        SystemApiCall.addReliableByDeviceCode(loginId, password, deviceCode).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject response) {
                if (response == null) {
                    onError(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.data_error), response);
                } else {
                    if (callBack != null) {
                        callBack.onResponse(response);
                    }
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    /**
     * 查询人员简要信息，isCache 为 true 时查本地，否则查网络
     *
     * @param isCache
     * @param callBack
     */
    @Override
    public void requestSimplifyUserInfo(boolean isCache, SimpleCallBack<JsonObject> callBack) {
        // true reads the locally saved user with no network call; false asks the server about the
        // stored loginId.
        if (isCache) {
            this.requestLocalUserInfo(callBack);
        } else {
            this.requestNetUserInfo(callBack);
        }
    }

    /**
     * 通过密码获取token
     *
     * @param context
     * @param password
     * @param params   配格式参数 无传null
     * @param callBack
     */
    @Override
    public void requestToken(Context context, String password, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("sso")) {
            // Extra params are copied first so the fixed keys put afterwards, including the stored
            // loginId, win over any same-named entries.
            Map<String,String> requestParams=new HashMap<>();
            if(params!=null){
                requestParams.putAll(params);
            }
            requestParams.put("loginid", loginId);
            requestParams.put("password", password);
            requestParams.put("encrypttype", "2");
            requestParams.put("method", "getToken");
            PluginRouter.getInstance().route(context,"sso.provider.serverOperation",requestParams,callBack);
        } else {
            // Without the sso plugin the callback gets a null response, not a failure.
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void faceLogin(Context context, String faceFeature, final SimpleCallBack<JsonObject> callBack) {
        // The face feature is sent as the password, with loadtype "34", for the stored loginId.
        this.getToken(context, loginId, faceFeature, "34", callBack);
    }

    /**
     * 获取人脸特征值
     *
     * @param callBack
     */
    @Override
    public void getFaceFeature(Context context, SimpleCallBack<JsonObject> callBack) {
        // When the arcface plugin is disabled, null comes back through onResponse, so callers must
        // check for a missing feature.
        if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("arcface")) {
            Map<String,String> requestParams=new HashMap<>();
            requestParams.put("method","getFaceFeature");
            PluginRouter.getInstance().route(context,"arcface.provider.operation",requestParams,callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    /**
     * 请求短信验证码
     *
     * @param userNo
     * @param type
     * @param callback
     */
    @Override
    public void requestSmsCode(String userNo, String type, final SimpleCallBack<JsonObject> callback) {
        Observable<BaseData<JsonObject>> observable = SystemApiCall.sendSmsCode(userNo, type);
        // A null observable is reported at once as an input parameter error with code 0, and no
        // request is made.
        if (observable != null) {
            observable.compose(Transformer.<JsonObject>switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (jsonObject == null) {
                        onError(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.data_error), jsonObject);
                    } else {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }
                }

                @Override
                protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                    if (callback != null) {
                        // Replaces errorData with the object held in its "custom" field. When
                        // custom is a JSON string, toString yields it quoted and escaped, e.g.
                        // "{\"a\":1}" including the outer quotes; removing the backslashes and
                        // then the first and last characters leaves {"a":1}, which is parsed. An
                        // object value contains no backslashes and is parsed as it is, and a parse
                        // failure leaves an empty object instead of the original data.
                        if (errorData != null && errorData.has("custom")) {
                            String nativeError = errorData.get("custom").toString();
                            if (nativeError.contains("\\")) {
                                nativeError = nativeError.replace("\\", "");
                                nativeError = nativeError.substring(1, nativeError.length() - 1);
                            }
                            try {
                                errorData = new Gson().fromJson(nativeError, JsonObject.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorData = new JsonObject();
                            }
                        }
                        callback.onFailure(errorCode, errorMsg, errorData);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(0, EpointUtil.getApplication().getBaseContext().getString(R.string.wpl_warn_input_param_error), null);
            }
        }
    }

    /**
     * 校验验证码
     *
     * @param userNo
     * @param authCode
     * @param callback
     */
    @Override
    public void verifySms(String userNo, String authCode, final SimpleCallBack<JsonObject> callback) {
        // Unlike requestSmsCode, error data here is passed through unchanged, with no custom-field
        // parsing.
        SystemApiCall.verifySms(userNo, authCode).compose(Transformer.<JsonObject>switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (jsonObject == null) {
                    onError(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.data_error), jsonObject);
                } else {
                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    /**
     * 短信登录 口令
     *
     * @param password
     * @param callBack
     */
    @Override
    public void smsLoginByPhone(Context context, String userNo, String password, SimpleCallBack<JsonObject> callBack) {
        // Sends the SMS code as the password, with loadtype "32", for the given userNo.
        this.getToken(context, userNo, password, "32", callBack);
    }

    /**
     * 短信登录 loginId
     *
     * @param password
     * @param callBack
     */
    @Override
    public void smsLoginByLoginId(Context context,String userNo, String password, SimpleCallBack<JsonObject> callBack) {
        // Same as smsLoginByPhone except that it uses loadtype "33".
        this.getToken(context, userNo, password, "33", callBack);
    }

    /**
     * 按登录方式 loadType 获取token
     *
     * @param loginId
     * @param password
     * @param loadType
     * @param callBack
     */
    public void getToken(Context context, String loginId, String password, String loadType, SimpleCallBack<JsonObject> callBack) {
        if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("sso")) {
            // Unlike requestToken, no caller parameters are merged; the request adds loadtype and
            // a fixed version string to the sso getToken call, and without the sso plugin the
            // callback gets a null response.
            Map<String,String> requestParams=new HashMap<>();
            requestParams.put("loginid", loginId);
            requestParams.put("password", password);
            requestParams.put("encrypttype", "2");
            requestParams.put("loadtype", loadType);
            requestParams.put("version", "8.2.1.33");
            requestParams.put("method", "getToken");
            PluginRouter.getInstance().route(context,"sso.provider.serverOperation",requestParams,callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    /**
     * 请求用户信息
     *
     * @param callBack
     */
    @Override
    public void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack) {
        // Routes getuserinfo to the contact plugin; a disabled plugin gives a null response
        // instead of a failure.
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
    public void getTabList() {
        // Refreshes the cached tab list without a caller; errors are dropped and any existing
        // cache is left as it is.
        SystemApiCall.getTabList().compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (jsonObject != null && jsonObject.has("tablist")) {
                    CacheUtil.writeCache("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"), jsonObject.get("tablist"));
                }

            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
            }
        });
    }


    @Override
    public void getTabList(final SimpleCallBack<JsonObject> callBack) {
        SystemApiCall.getTabList().compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {

            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (jsonObject != null && jsonObject.has("tablist")) {
                    CacheUtil.writeCache("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"), jsonObject.get("tablist"));
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }

            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    // On failure the callback still gets onResponse(null) when a tab list is
                    // cached for the current loginid, so the error code, with no message, surfaces
                    // only when there is no cache.
                    if (CacheUtil.getCacheIsNull("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"))) {
                        callBack.onFailure(errorCode, null, null);
                    } else {
                        callBack.onResponse(null);
                    }
                }
            }
        });
    }

    /**
     * 本地查询人员信息
     *
     * @param callBack
     */
    public void requestLocalUserInfo(SimpleCallBack<JsonObject> callBack) {
        // Reads the saved record for the stored loginId and returns only displayname and photourl,
        // with optString turning missing keys into empty strings; when there is no record,
        // onFailure gets -1 and the no-data text.
        JSONObject jsonObject = LoginUserUtil.getUserInfoByLoginId(loginId);
        if (jsonObject == null) {
            if (callBack != null) {
                callBack.onFailure(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.wpl_warn_no_data), null);
            }
        } else {
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("displayname", jsonObject.optString("displayname"));
            userInfo.addProperty("photourl", jsonObject.optString("photourl"));
            if (callBack != null) {
                callBack.onResponse(userInfo);
            }
        }
    }

    /**
     * 网络查询人员信息
     *
     * @param callBack
     */
    public void requestNetUserInfo(final SimpleCallBack<JsonObject> callBack) {
        // Asks the server to check the stored loginId and forwards its object; a null body becomes
        // onError with -1 and the data_error text.
        SystemApiCall.checkLoginId(loginId).compose(Transformer.<JsonObject>switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (jsonObject == null) {
                    onError(-1, EpointUtil.getApplication().getBaseContext().getString(R.string.data_error), jsonObject);
                } else {
                    if (callBack != null) {
                        callBack.onResponse(jsonObject);
                    }
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

}
