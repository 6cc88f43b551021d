package com.quaralia.core.net;

import android.text.TextUtils;

import com.quaralia.core.net.manager.NoCacheApiBuilder;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * Builds Retrofit API clients. getApi sends no token; getApiWithToken adds the Authorization
 * header. A base URL Retrofit cannot use gives null.
 */
public class OkHttpUtil {
    public static NoCacheApiBuilder apiBuilder = new NoCacheApiBuilder();
    private static final long DEFAULT_TIMEOUT = 30L;

    public static <T> T getApi(String baseUrl, Class<T> cls) {
        return build(baseUrl, cls, false, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public static <T> T getApiWithToken(String baseUrl, Class<T> cls) {
        return build(baseUrl, cls, true, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    /**
     * @param connectTimeout connect timeout in seconds
     * @param readTimeout    read timeout in seconds
     */
    public static <T> T getApiWithToken(String baseUrl, Class<T> cls, long connectTimeout, long readTimeout) {
        return build(baseUrl, cls, true, connectTimeout, readTimeout);
    }

    /** "Bearer <access_token>", or "" when no token is stored. */
    public static String getHeaderToken() {
        String accessToken = EpointServiceLoader.get(ICommonInfoProvider.class).getToken().optString("access_token");
        return TextUtils.isEmpty(accessToken) ? "" : "Bearer " + accessToken;
    }

    private static <T> T build(String baseUrl, Class<T> cls, boolean withToken, long connectTimeout, long readTimeout) {
        try {
            return apiBuilder.build(baseUrl, cls, withToken, connectTimeout, readTimeout);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
