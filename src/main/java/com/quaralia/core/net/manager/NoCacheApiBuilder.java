package com.quaralia.core.net.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.business.NetworkServiceImpl;
import com.quaralia.platform.service.EpointServiceLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a fresh Retrofit client for each API (no HTTP cache): Gson converter, RxJava2 call
 * adapter, Call callbacks on the main thread (as on Android, also on other VMs), the network
 * service's interceptors (token header, language header ...) and the interceptor that reports
 * HTTP 401 (token invalid) as MessageEvent 257 and HTTP 417 (logged in elsewhere) as MessageEvent
 * 258 on EventBus.
 */
public class NoCacheApiBuilder {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(BaseData.ADAPTER_FACTORY).create();

    public <T> T build(String baseUrl, Class<T> cls, boolean withToken, long connectTimeout, long readTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(readTimeout, TimeUnit.SECONDS);
        NetworkServiceImpl networkService = EpointServiceLoader.getNullable(NetworkServiceImpl.class);
        if (networkService == null) {
            networkService = new NetworkServiceImpl();
        }
        for (Interceptor interceptor : networkService.provideExtraInterceptors(new SecurityParam(), withToken)) {
            builder.addInterceptor(interceptor);
        }
        builder.addInterceptor(NoCacheApiBuilder::reportAuthFailure);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(cls);
    }

    private static Response reportAuthFailure(Interceptor.Chain chain) throws java.io.IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 401) {
            EventBus.getDefault().post(new MessageEvent(257));
        } else if (response.code() == 417) {
            EventBus.getDefault().post(new MessageEvent(258));
        }
        return response;
    }
}
