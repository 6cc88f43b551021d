package com.quaralia.app.restapi;

import android.text.TextUtils;

import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Calls on the business frame base: business-rest-url cut after the first "/rest", plus "/frame/".
 */
public class FrameApiCall {

    interface IFrameApi {
        @FormUrlEncoded
        @POST("checkEnableGesturePassword")
        Observable<BaseData<JsonObject>> checkEnableGesturePassword(@Field("params") String params);
    }

    /**
     * Whether the user has the gesture password switched on; the payload carries the boolean
     * "enablegesturepassword". Returns null when no API client can be built.
     */
    public static Observable<BaseData<JsonObject>> checkEnableGesturePassword() {
        String url = EpointServiceLoader.get(ICommonInfoProvider.class).getBusinessRestUrl();
        if (TextUtils.isEmpty(url)) {
            url = LocalKVUtil.INSTANCE.getConfigValue("business-rest-url");
        }
        if (url.contains("/rest")) {
            url = url.substring(0, url.indexOf("/rest") + 5);
        }
        IFrameApi api = OkHttpUtil.getApiWithToken(url + "/frame/", IFrameApi.class);
        return api == null ? null : api.checkEnableGesturePassword(new JsonObject().toString());
    }
}
