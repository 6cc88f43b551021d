/*
 * Requests app start parameters and the tab list from SystemApiCall and reports the outcome
 * through a SimpleCallBack that never carries data. The tab list is cached per login id in
 * CacheUtil, and a failed request still counts as success when a cached list exists.
 */
package com.quaralia.app.model;

import com.quaralia.app.impl.IMainStatus;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

public class MainStatusModel implements IMainStatus.IModel {

    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);


    @Override
    public void appStartParams(final SimpleCallBack callBack) {
        SystemApiCall.getAppStartParams().compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject data) {
                // Only the error code is passed on; the message and data are dropped.
                callBack.onFailure(errorCode, null, null);
            }

            @Override
            protected void onSuccess(JsonObject data) {
                // The response body is not forwarded; callers only learn that the call succeeded.
                callBack.onResponse(null);
            }
        });
    }

    @Override
    public void getTabList(final SimpleCallBack callBack) {
        SystemApiCall.getTabList().compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject data) {
                if (callBack != null) {
                    // Failure is reported only when no tab list is cached for this user; otherwise
                    // the error is treated as success so the stored tabs can be shown.
                    if (CacheUtil.getCacheIsNull("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"))) {
                        callBack.onFailure(errorCode, null, null);
                    } else {
                        callBack.onResponse(null);
                    }
                }

            }

            @Override
            protected void onSuccess(JsonObject data) {
                // The cache is written only when "tablist" is present, but success is still
                // reported without it.
                if (data != null && data.has("tablist")) {
                    CacheUtil.writeCache("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"), data.get("tablist"));
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }

            }
        });
    }
}
