/*
 * Drives the device-trust screen. It adds the current device as reliable by face, and it requests
 * SMS codes for the view. addReliableByFace chains four asynchronous steps: face feature, token
 * request, saving the token through the plugin router, then requestUserInfo. Any null result or
 * failure along that chain ends in view.addReliableFail. loginId is stored by addReliableByFace
 * and read later by requestUserInfo, so requestUserInfo depends on addReliableByFace having run
 * first. getSmsCode records a last-send timestamp under a key built from the phone given to
 * setPhone, not from the account it sends to.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.model.LoginCompatibleModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LoginDeviceCheckPresenter implements ILoginDeviceCheck.IPresenter {

    private final IPageControl pageControl;
    private final ILoginDeviceCheck.IView view;
    /**
     * Each presenter builds and owns its own LoginCompatibleModel.
     */
    private final LoginCompatibleModel model;
    /**
     * Empty until addReliableByFace sets it; requestUserInfo files the fetched user info under
     * this id.
     */
    private String loginId = "";
    /**
     * Filled only by setPhone and used only to build the SMS timestamp cache key.
     */
    private String phone = "";

    public LoginDeviceCheckPresenter(IPageControl pageControl, ILoginDeviceCheck.IView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginCompatibleModel();
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    public ILoginDeviceCheck.IView getView() {
        return view;
    }

    public LoginCompatibleModel getModel() {
        return model;
    }

    public String getLoginId() {
        return loginId;
    }

    @Override
    public void addReliableByFace(final String loginId) {
        this.loginId = loginId;
        model.getFaceFeature(pageControl.getContext(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(final JsonObject result) {
                if (result != null) {
                    // A response without faceFeature still goes on, with an empty feature string,
                    // instead of failing.
                    String faceFeature = result.has("faceFeature") ? result.get("faceFeature").getAsString() : "";
                    // The literal "34" is passed to getToken unchanged, along with loginId and the
                    // feature.
                    model.getToken(pageControl.getContext(), loginId, faceFeature, "34",
                            new SimpleCallBack<JsonObject>() {
                                @Override
                                public void onResponse(JsonObject result2) {
                                    // The whole token response is serialized to JSON text and
                                    // handed to the sso local operation as saveToken; user info is
                                    // fetched only after that save succeeds.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("method", "saveToken");
                                    params.put("smslogintoken", result2.toString());
                                    PluginRouter.getInstance().route(EpointUtil.getApplication(),
                                            "sso.provider.localOperation", params, new SimpleCallBack<JsonObject>() {
                                                @Override
                                                public void onResponse(JsonObject data) {
                                                    if (pageControl != null) {
                                                        // getTabList is fired without a callback, so success
                                                        // does not wait for tabs; only requestUserInfo
                                                        // decides the final outcome.
                                                        model.getTabList();
                                                        requestUserInfo();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                                                    if (view != null) {
                                                        view.addReliableFail();
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                                    if (view != null) {
                                        view.addReliableFail();
                                    }
                                }
                            });
                } else {
                    // A null face-feature response counts as failure, just like onFailure below.
                    if (view != null) {
                        view.addReliableFail();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (view != null) {
                    view.addReliableFail();
                }
            }
        });
    }

    /**
     * On a non-null result, stores the user info JSON text in the common info provider and under
     * loginId, then sets the IM plugin name, and only then reports success. A null result counts
     * as failure.
     */
    public void requestUserInfo() {
        model.requestUserInfo(pageControl.getContext(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    String userInfoStr = result.toString();
                    ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
                    commonInfoProvider.setUserInfo(userInfoStr);
                    LoginUserUtil.setUserInfoByLoginId(loginId, userInfoStr);
                    IMAuthUtil.getInstance().setIMPluginName();
                    if (view != null) {
                        view.addReliableSuccess();
                    }
                } else {
                    if (view != null) {
                        view.addReliableFail();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (view != null) {
                    view.addReliableFail();
                }
            }
        });
    }

    @Override
    public void getSmsCode(String account) {
        // The empty second argument goes to requestSmsCode unchanged.
        model.requestSmsCode(account, "", new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // The timestamp is written before the view is told. The key comes from the phone
                // field, so it is built from an empty phone if setPhone was never called.
                CacheUtil.writeCache(smsGetLastTimekey(phone), String.valueOf(System.currentTimeMillis()), false);
                // A missing result or missing code gives an empty string to sendSmsSuccess.
                String code = (result != null && result.has("code")) ? result.get("code").getAsString() : "";
                view.sendSmsSuccess(code);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (null != data && data.has("errorcode")) {
                    // toString on a JSON string primitive keeps its quotes, so the check accepts
                    // both the quoted and the bare form of 004.
                    String code = data.get("errorcode").toString();
                    if (TextUtils.equals(code, "\"004\"") || TextUtils.equals(code, "004")) {
                        // For that code the view gets the no-argument sendSmsFail first, then the
                        // message variant.
                        view.sendSmsFail();
                        view.sendSmsFail(errorMsg);
                    } else {
                        if (view != null) {
                            view.sendSmsFail(errorMsg);
                        }
                    }
                } else {
                    if (view != null) {
                        view.sendSmsFail(errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A non-empty number containing "*" is used as is: "138****5678" gives
     * "last_time_138****5678". Any other value, empty included, goes through phoneHide first.
     */
    public String smsGetLastTimekey(String phone) {
        return !TextUtils.isEmpty(phone) && phone.contains("*") ? "last_time_" + phone : "last_time_" + ExtensionUtilKt.phoneHide(phone);
    }

    /**
     * Nothing to set up; work starts from addReliableByFace or getSmsCode.
     */
    @Override
    public void start() {

    }
}
