package com.quaralia.app.restapi;

import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account and device checks on the platform base (platform_url + "/"). Each method returns null
 * when no API client can be built.
 */
public class EmpApiCall {

    interface IEmpApi {
        @FormUrlEncoded
        @POST("checkUser")
        Observable<BaseData<JsonObject>> checkUser(@Field("params") String params);

        @FormUrlEncoded
        @POST("checkMobileVersion")
        Observable<BaseData<JsonObject>> checkMobileVersion(@Field("params") String params);

        @FormUrlEncoded
        @POST("addReliableDevice")
        Observable<BaseData<JsonObject>> addReliableDevice(@Field("params") String params);

        @FormUrlEncoded
        @POST("getHeadPicOrBackgroundColor")
        Observable<BaseData<JsonObject>> getHeadPicOrBackgroundColor(@Field("params") String params);
    }

    private static IEmpApi api(boolean withToken) {
        String url = EpointServiceLoader.get(ICommonInfoProvider.class).getPlatformRestUrl();
        if (!url.endsWith("/")) {
            url += "/";
        }
        return withToken ? OkHttpUtil.getApiWithToken(url, IEmpApi.class) : OkHttpUtil.getApi(url, IEmpApi.class);
    }

    private static String params(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object.toString();
    }

    /**
     * Checks the logged-in account: payload code 1000 fine, 1001-1003 invalid (1003 banned), with
     * desc and the platform version.
     */
    public static Observable<BaseData<JsonObject>> checkUser(String displayName) {
        IEmpApi api = api(true);
        return api == null ? null : api.checkUser(params("displayname", displayName));
    }

    /**
     * Fails when the platform is older than the lowest platform version this client supports.
     */
    public static Observable<BaseData<JsonObject>> checkMobileVersion(String mobileVersionSupport) {
        IEmpApi api = api(false);
        return api == null ? null : api.checkMobileVersion(params("version", mobileVersionSupport));
    }

    /**
     * Makes this device a reliable one of the logged-in user, with the device code from a device
     * that already is.
     */
    public static Observable<BaseData<JsonObject>> addReliableDevice(String verifyCode) {
        IEmpApi api = api(true);
        if (api == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("code", verifyCode);
        object.addProperty("deviceid", DeviceUtil.getDeviceId(EpointUtil.getApplication()));
        return api.addReliableDevice(object.toString());
    }

    /**
     * The user's avatar: "imgUrl" (a data URL with "base64,") or else "backgroundcolor".
     */
    public static Observable<BaseData<JsonObject>> getHeadPicOrBackgroundColor(String userId) {
        IEmpApi api = api(true);
        return api == null ? null : api.getHeadPicOrBackgroundColor(params("userguid", userId));
    }
}
