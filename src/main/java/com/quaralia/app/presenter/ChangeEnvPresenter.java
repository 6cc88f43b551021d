/*
 * Lets the user point the app at another platform address and app key, and checks the change by
 * requesting the start parameters with the new values already saved. The old values are read
 * before they are overwritten so the error path can put them back. On success the saved platform
 * config, token, user info, password and login state are all cleared, so the next start begins
 * logged out against the new platform.
 */
package com.quaralia.app.presenter;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChangeEnv;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

/**
 * 切换平台环境：新地址和 appkey 写入配置（platform_url、app_key）后请求启动参数验证；
 * 验证通过则清除原平台的参数和登录信息，否则恢复原配置
 */
public class ChangeEnvPresenter implements IChangeEnv.IPresenter {
    private static final String KEY_PLATFORM_URL = "platform_url", KEY_APP_KEY = "app_key";
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    private final IPageControl pageControl;
    private final IChangeEnv.IView view;

    public ChangeEnvPresenter(IPageControl pageControl, IChangeEnv.IView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        view.showUrlKey(commonInfoProvider.getPlatformRestUrl(), commonInfoProvider.getAppKey());
    }

    @Override
    public void clickSave(String platformUrl, String appkey) {
        // Read before setEnv; otherwise the rollback in onError would restore the new values
        // instead of the old ones.
        String oldUrl = LocalKVUtil.INSTANCE.getConfigValue(KEY_PLATFORM_URL);
        String oldKey = LocalKVUtil.INSTANCE.getConfigValue(KEY_APP_KEY);
        setEnv(platformUrl, appkey);
        pageControl.showLoading();
        SystemApiCall.getAppStartParams().compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                commonInfoProvider.clearPlatformConfig();
                commonInfoProvider.clearToken();
                commonInfoProvider.setUserInfo(null);
                commonInfoProvider.setUserPwd("");
                commonInfoProvider.setLoginState(false);
                view.onChangeEnvSuccess();
            }

            @Override
            protected void onError(int code, String msg, JsonObject data) {
                setEnv(oldUrl, oldKey);
                view.onChangeEnvFailure(msg);
            }
        });
    }

    private static void setEnv(String platformUrl, String appkey) {
        // An empty string is stored as null, e.g. clickSave("", "") writes null for both keys.
        LocalKVUtil.INSTANCE.setConfigValue(KEY_PLATFORM_URL, platformUrl.isEmpty() ? null : platformUrl);
        LocalKVUtil.INSTANCE.setConfigValue(KEY_APP_KEY, appkey.isEmpty() ? null : appkey);
    }

    /**
     * 恢复打包时的默认环境
     */
    @Override
    public void clickReset() {
        Context context = pageControl.getContext();
        // Reset reuses the save path, so the packaged defaults from string resources are also
        // checked, and rolled back on failure.
        clickSave(context.getString(R.string.platform_url), context.getString(R.string.app_key));
    }
}
