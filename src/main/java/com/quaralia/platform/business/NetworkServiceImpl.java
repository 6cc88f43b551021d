package com.quaralia.platform.business;

import android.text.TextUtils;

import com.quaralia.core.util.security.SecurityParam;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * The network service every API client applies. The app may register a subclass (ServiceLoader,
 * META-INF/services/com.quaralia.platform.business.NetworkServiceImpl) to add interceptors.
 */
public class NetworkServiceImpl {

    /**
     * With isAddToken, the Authorization header is added to each request while a token exists.
     */
    public List<Interceptor> provideExtraInterceptors(SecurityParam securityParam, boolean isAddToken) {
        List<Interceptor> list = new ArrayList<>();
        if (isAddToken) {
            list.add(chain -> {
                String authorization = securityParam.getAuthorization();
                return chain.proceed(TextUtils.isEmpty(authorization) ? chain.request()
                        : chain.request().newBuilder().header("Authorization", authorization).build());
            });
        }
        return list;
    }
}
