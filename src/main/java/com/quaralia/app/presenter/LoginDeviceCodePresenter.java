/*
 * Completes device-trust registration with a verification code. The password from the launching
 * intent is SM2-encrypted through the plugin router, then sent with the code to the model's
 * addReliableDevice. When VersionUtil enables the new SOA interface, success only closes the
 * device check and device code screens and shows a toast. Otherwise the returned token is saved,
 * user info is fetched and stored, and tabs are loaded if none are cached; only then is the view
 * told of success. Failures at any step go to view.addReliableDeviceFail, carrying the server
 * message when there is one.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.model.LoginCompatibleModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDeviceCodePresenter implements ILoginDeviceCode.IPresenter {

    private final IPageControl pageControl;
    private final ILoginDeviceCode.IView view;
    private final String loginId;
    private final String pwd;
    private final ILoginDeviceCode.IModel model;
    /**
     * Resolved once at construction and read by requestTab; requestUserInfo looks up its own copy.
     */
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    public LoginDeviceCodePresenter(IPageControl pageControl, ILoginDeviceCode.IView view, String loginId) {
        this.pageControl = pageControl;
        this.view = view;
        this.loginId = loginId;
        // Read once from the launching intent's "pwd" extra; if the extra is absent, pwd is null
        // and that null is what gets encrypted.
        this.pwd = pageControl.getActivity().getIntent().getStringExtra("pwd");
        model = new LoginCompatibleModel();
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    public ILoginDeviceCode.IView getView() {
        return view;
    }

    public String getLoginId() {
        return loginId;
    }

    public ILoginDeviceCode.IModel getModel() {
        return model;
    }

    @Override
    public void addReliableDevice(final String code) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "encryptSM2");
        params.put("plaintext", pwd);
        PluginRouter.getInstance().route(pageControl.getContext(), "sm.provider.operation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                String encryptSM2 = result.get("result").getAsString();
                addReliableDevice(encryptSM2, code);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                view.addReliableDeviceFail(errorMsg);
            }
        });

    }

    /**
     * Step two, also callable directly with an already-encrypted password; the pwd parameter
     * shadows the field.
     */
    public void addReliableDevice(String pwd, String code) {
        model.addReliableDevice(loginId, pwd, code, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (VersionUtil.enableUseNewSoaInterface()) {
                    // Every stacked activity of either screen type is finished, so no device check
                    // or device code page stays open behind the toast.
                    List<Activity> stackActivityList = EpointAppManager.getInstance().getStackActivityList();
                    for (Activity activity : stackActivityList) {
                        if (activity instanceof LoginDeviceCheckActivity || activity instanceof LoginDeviceCodeActivity) {
                            activity.finish();
                        }
                    }
                    ToastUtil.toastShort(pageControl.getContext().getString(R.string.device_add_success_go_login));
                    // Returns without saving the token or fetching user info, and neither
                    // addReliableDeviceSuccess nor addReliableDeviceFail fires on this path.
                    return;
                }
                Map<String, String> params = new HashMap<>(2);
                params.put("method", "saveToken");
                // The full response text is the token handed to saveToken.
                params.put("smslogintoken", result.toString());
                PluginRouter.getInstance().route(EpointUtil.getApplication(), "sso.provider.localOperation", params, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        if (pageControl != null) {
                            // getTabList is fired without a callback here; requestTab later checks
                            // the cache and may request tabs again with a callback.
                            model.getTabList();
                            requestUserInfo();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                        view.addReliableDeviceFail(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                view.addReliableDeviceFail(errorMsg);
            }
        });
    }

    public void requestUserInfo() {
        model.requestUserInfo(pageControl.getContext(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    String userInfoStr = result.toString();
                    ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
                    commonInfoProvider.setUserInfo(userInfoStr);
                    LoginUserUtil.setUserInfoByLoginId(LoginDeviceCodePresenter.this.loginId, userInfoStr);
                    IMAuthUtil.getInstance().setIMPluginName();
                    // Success is not reported here; requestTab decides when
                    // addReliableDeviceSuccess is called.
                    requestTab();
                } else {
                    if (view != null) {
                        // A null user-info result fails with a null message.
                        view.addReliableDeviceFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (view != null) {
                    view.addReliableDeviceFail(errorMsg);
                }
            }
        });
    }

    public void requestTab() {
        // Tabs are requested only when no list is cached under "tab_list_" plus the loginid from
        // the user info just stored. For example, loginid "abc" checks key "tab_list_abc".
        String userLoginId = commonInfoProvider.getUserInfo().optString("loginid");
        if (TextUtils.isEmpty(LocalKVUtil.INSTANCE.getConfigValue("tab_list_" + userLoginId))) {
            model.getTabList(new SimpleCallBack<JsonObject>() {
                // Both outcomes of the tab request report success, so a tab failure never blocks
                // device registration.
                @Override
                public void onResponse(JsonObject result) {
                    if (view != null) {
                        view.addReliableDeviceSuccess();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                    if (view != null) {
                        view.addReliableDeviceSuccess();
                    }
                }
            });
        } else {
            if (view != null) {
                view.addReliableDeviceSuccess();
            }
        }
    }

    /**
     * Nothing to set up; the screen drives work through addReliableDevice.
     */
    @Override
    public void start() {

    }
}
