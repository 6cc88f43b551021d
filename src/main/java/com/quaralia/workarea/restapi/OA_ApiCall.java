/*
 * Builds unexecuted Retrofit calls for login, SMS-check lookup, sending a verification code and
 * token retrieval. Each method gets an OA_Api client from OkHttpUtil for a base URL read from
 * local configuration and returns null if no client is obtained, so callers must null-check before
 * executing or enqueuing. The first three target the ejs_gxh_url service with a serialised
 * JsonObject; getToken targets sso_url with form fields.
 */
package com.quaralia.workarea.restapi;

import android.content.Context;

import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OA_ApiCall {

    /**
     * Appends a trailing slash when absent so relative paths such as gxh_dydl_UserLogin_V6 join
     * after it; a value ending in "api" becomes "api/".
     */
    private static String getGXHUrl() {
        String url = LocalKVUtil.INSTANCE.getConfigValue("ejs_gxh_url");
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * Same slash handling for the sso_url entry used by getToken.
     */
    private static String getSSOUrl() {
        String url = LocalKVUtil.INSTANCE.getConfigValue("sso_url");
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * 用户登录
     *
     * @param loginType 登录验证方式
     * @param loginID   用户名账号
     * @param password  密码
     * @param checkNum  验证码或短信验证码
     */
    public static Call<ResponseBody> UserLogin_V6(Context context, final String loginType, final String loginID, String password, String checkNum) {
        final OA_Api mApi = OkHttpUtil.getApi(getGXHUrl(), OA_Api.class);
        // A null client ends early, before the device ID is read.
        if (mApi == null) {
            return null;
        }

        JsonObject paramsObj = new JsonObject();
        paramsObj.addProperty("LoginID", loginID);
        paramsObj.addProperty("LoginType", loginType);
        // The password is sent unchanged after a fixed literal prefix; the device ID fills
        // MacAddress, while MacAddressRandom and OuGuid go as empty strings.
        paramsObj.addProperty("Password", "{SM3#:null:null}" + password);
        paramsObj.addProperty("CheckNum", checkNum);
        paramsObj.addProperty("MacAddress", DeviceUtil.getDeviceId(context));
        paramsObj.addProperty("MacAddressRandom", "");
        paramsObj.addProperty("OuGuid", "");

        return mApi.UserLogin_V6(paramsObj.toString());
    }

    /**
     * 检测是否开启短信验证
     *
     * @param loginType        登录验证方式
     * @param loginID          用户名账号
     */
    public static Call<ResponseBody> CheckIsAccountHaveSMSCheck(Context context, final String loginType, final String loginID) {
        final OA_Api mApi = OkHttpUtil.getApi(getGXHUrl(), OA_Api.class);
        if (mApi == null) {
            return null;
        }

        JsonObject paramsObj = new JsonObject();
        paramsObj.addProperty("LoginID", loginID);
        paramsObj.addProperty("LoginType", loginType);
        // Carries the same account and device fields as UserLogin_V6, without password or check
        // number.
        paramsObj.addProperty("MacAddress", DeviceUtil.getDeviceId(context));
        paramsObj.addProperty("MacAddressRandom", "");

        return mApi.CheckIsAccountHaveSMSCheck(paramsObj.toString());
    }

    /**
     * 获取短信登录验证码
     *
     * @param phone    手机号码
     * @param loginType 登录验证方式
     * @param loginID   用户名账号
     */
    public static Call<ResponseBody> SendCheckNum(String phone, String loginType, String loginID) {
        final OA_Api mApi = OkHttpUtil.getApi(getGXHUrl(), OA_Api.class);
        if (mApi == null) {
            return null;
        }

        // Unlike the other two GXH calls, this takes no Context and sends no device ID.
        JsonObject paramsObj = new JsonObject();
        paramsObj.addProperty("LoginID", loginID);
        paramsObj.addProperty("LoginType", loginType);
        paramsObj.addProperty("Phone", phone);

        return mApi.SendCheckNum(paramsObj.toString());
    }

    /**
     * 通过用户名和密码获取token
     */
    public static Call<ResponseBody> getToken(String username, String password) {
        final OA_Api mApi = OkHttpUtil.getApi(getSSOUrl(), OA_Api.class);
        if (mApi == null) {
            return null;
        }

        // OAuth2 password-grant form: client credentials come from the sso_clientid and
        // client_secret config keys, scope is empty and platform is fixed to mobile.
        Map<String, String> params = new HashMap<>();
        params.put("client_id", LocalKVUtil.INSTANCE.getConfigValue("sso_clientid"));
        params.put("client_secret", LocalKVUtil.INSTANCE.getConfigValue("client_secret"));
        params.put("scope", "");
        params.put("grant_type", "password");
        params.put("username", username);
        params.put("password", password);
        params.put("platform", "mobile");

        Map<String, String> fmParams = new HashMap<>();
        fmParams.putAll(params);
        return mApi.getToken(fmParams);
    }
}
