/*
 * Each call is lazy: Retrofit sends the HTTP request only when the returned Observable is
 * subscribed. Every form method posts exactly one urlencoded field, so callers must first
 * serialise all their arguments into a single JSON string. The generic argument of BaseData
 * decides how the response payload is parsed. The one multipart method sends its JSON as a
 * separate part beside a file part and reads a plain string payload.
 */
package com.quaralia.app.restapi;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Platform REST calls of SystemApiCall. Each method posts form field "params" (a JSON string) to
 * its own name under the base it is built on (platform /rest/mobile/, frame /rest/frame/ or the
 * OAuth /rest/); the endpoints are listed in /work/tools/SERVER-API.md.
 */
public interface ISystemApi {

    /**
     * Map<String, Object> payloads come back as generic JSON values; read by Gson, which the
     * JsonObject payloads here rely on, a number such as 5 arrives as the Double 5.0.
     */
    @FormUrlEncoded
    @POST("getUserAuthCode")
    Observable<BaseData<Map<String, Object>>> getUserAuthCode(@Field("params") String params);

    /**
     * Same field and Map payload as getUserAuthCode; only the posted path differs.
     */
    @FormUrlEncoded
    @POST("getUserAuthCodeSoa")
    Observable<BaseData<Map<String, Object>>> getUserAuthCodeSoa(@Field("params") String params);

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path: a base ending
     * in /rest/mobile/ gives /rest/mobile/sendShellSmsVerifyCode. A leading slash would resolve
     * from the host root and drop /rest/mobile.
     */
    @FormUrlEncoded
    @POST("sendShellSmsVerifyCode")
    Observable<BaseData<JsonObject>> sendShellSmsVerifyCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("sendShellSmsVerifyId")
    Observable<BaseData<JsonObject>> sendShellSmsVerifyId(@Field("params") String params);

    @FormUrlEncoded
    @POST("getAppStartParams")
    Observable<BaseData<JsonObject>> getAppStartParams(@Field("params") String params);

    /**
     * update and grayUpdate share the UpdateBean payload. UpdateApp sends grayUpdate only when the
     * grayupdate config value is exactly "1", so both must return the fields it reads: hasnew,
     * forceupdate, version, updateinfo and downloadurl.
     */
    @FormUrlEncoded
    @POST("update")
    Observable<BaseData<UpdateBean>> update(@Field("params") String params);

    @FormUrlEncoded
    @POST("grayUpdate")
    Observable<BaseData<UpdateBean>> grayUpdate(@Field("params") String params);

    @FormUrlEncoded
    @POST("checkLoginId")
    Observable<BaseData<JsonObject>> checkLoginId(@Field("params") String params);

    @FormUrlEncoded
    @POST("sendSmsCode")
    Observable<BaseData<JsonObject>> sendSmsCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("verifySms")
    Observable<BaseData<JsonObject>> verifySms(@Field("params") String params);

    @FormUrlEncoded
    @POST("verifySmsV8")
    Observable<BaseData<JsonObject>> verifySmsV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("smsLogin")
    Observable<BaseData<JsonObject>> smsLogin(@Field("params") String params);

    @FormUrlEncoded
    @POST("changePasswordBySms")
    Observable<BaseData<JsonObject>> changePasswordBySms(@Field("params") String params);

    @FormUrlEncoded
    @POST("changePasswordBySmsV8")
    Observable<BaseData<JsonObject>> changePasswordBySmsV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("appHotStart")
    Observable<BaseData<JsonObject>> appHotStart(@Field("params") String params);

    @FormUrlEncoded
    @POST("addReliableBySms")
    Observable<BaseData<JsonObject>> addReliableBySms(@Field("params") String params);

    @FormUrlEncoded
    @POST("addReliableByDeviceCode")
    Observable<BaseData<JsonObject>> addReliableByDeviceCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("addReliableByFace")
    Observable<BaseData<JsonObject>> addReliableByFace(@Field("params") String params);

    @FormUrlEncoded
    @POST("getDeviceCode")
    Observable<BaseData<JsonObject>> getDeviceCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("faceLogin")
    Observable<BaseData<JsonObject>> faceLogin(@Field("params") String params);

    @FormUrlEncoded
    @POST("checkPassword")
    Observable<BaseData<JsonObject>> checkPassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("getPortal")
    Observable<BaseData<JsonObject>> getPortal(@Field("params") String params);

    @FormUrlEncoded
    @POST("getCardByProtalGuid")
    Observable<BaseData<JsonObject>> getCardByProtalGuid(@Field("params") String params);

    @FormUrlEncoded
    @POST("getCardApplications")
    Observable<BaseData<JsonObject>> getCardApplications(@Field("params") String params);

    @FormUrlEncoded
    @POST("getAppQuickStart")
    Observable<BaseData<JsonObject>> getAppQuickStart(@Field("params") String params);

    @FormUrlEncoded
    @POST("getTabList")
    Observable<BaseData<JsonObject>> getTabList(@Field("params") String params);

    @FormUrlEncoded
    @POST("getCanOperateCard")
    Observable<BaseData<JsonObject>> getCanOperateCard(@Field("params") String params);

    @FormUrlEncoded
    @POST("orderMyCard")
    Observable<BaseData<JsonObject>> orderMyCard(@Field("params") String params);

    @FormUrlEncoded
    @POST("getAllApplication")
    Observable<BaseData<JsonObject>> getAllApplication(@Field("params") String params);

    @FormUrlEncoded
    @POST("addMyApplication")
    Observable<BaseData<JsonObject>> addMyApplication(@Field("params") String params);

    @FormUrlEncoded
    @POST("delMyApplication")
    Observable<BaseData<JsonObject>> delMyApplication(@Field("params") String params);

    /**
     * The argument is placed in the body as the form field "params", and Retrofit percent-encodes
     * it; callers pass the raw JSON text, not a pre-encoded string.
     */
    @FormUrlEncoded
    @POST("uploadAppDownloadTag")
    Observable<BaseData<JsonObject>> uploadAppDownloadTag(@Field("params") String params);

    /** Multipart: part "params" (the percent-encoded JSON) and part "file" (the crash file). */
    @Multipart
    @POST("uploaderrorlog")
    Observable<BaseData<String>> uploaderrorlog(@Part("params") RequestBody params, @Part MultipartBody.Part file);
}
