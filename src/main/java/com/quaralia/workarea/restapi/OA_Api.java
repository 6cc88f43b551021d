/*
 * Retrofit endpoints for login: three form-encoded POSTs each send one "params" field holding a
 * JSON string, and an OAuth2 token request sends its fields as a form map with an explicit UTF-8
 * form content type.
 */
package com.quaralia.workarea.restapi;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OA_Api {

    @FormUrlEncoded
    @POST("gxh_dydl_UserLogin_V6")
    Call<ResponseBody> UserLogin_V6(@Field("params") String params);

    @FormUrlEncoded
    @POST("gxh_dydl_CheckIsAccountHaveSMSCheck")
    Call<ResponseBody> CheckIsAccountHaveSMSCheck(@Field("params") String params);

    @FormUrlEncoded
    @POST("gxh_dydl_SendCheckNum")
    Call<ResponseBody> SendCheckNum(@Field("params") String params);

    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded;charset=UTF-8"})
    @POST("rest/oauth2/token")
    Call<ResponseBody> getToken(@FieldMap Map<String, String> params);
}
