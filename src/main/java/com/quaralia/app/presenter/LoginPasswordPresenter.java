/*
 * Backs the password login screen: it loads cached and server user details, runs password and face
 * logins, and requests SMS codes. Both logins converge on getTabListAndRequestUserInfo and then
 * requestUserInfo, which stores the user info and calls onLoginSuccess. Error 1001 from the token
 * request opens device check instead of an error. Each of the other login failure paths clears
 * isLogining and calls onLoginFail. isLogining is raised at the start of each login and lowered
 * only on failure, and isLogining() exposes it to the view. onDestroy drops pageControl, and
 * several later steps check it before going on.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.impl.ILoginPassword;
import com.quaralia.app.model.LoginCompatibleModel;
import com.quaralia.app.receiver.peripheral.PeripheralHandlerAction;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.Map;

public class LoginPasswordPresenter implements ILoginPassword.IPresenter {

    /**
     * Resolved once; getTabListAndRequestUserInfo reads the loginid from it.
     */
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    /**
     * Not final because onDestroy sets it to null.
     */
    private IPageControl pageControl;
    private final ILoginPassword.IView loginPasswordView;
    private final LoginCompatibleModel loginPasswordModel;
    /**
     * Released and cleared by onDestroy when set.
     */
    private UpdateApp updateApp;
    /**
     * Raised by startLogin and faceLogin, lowered only on a failure path; it stays true after a
     * successful login.
     */
    private boolean isLogining = false;
    private String loginId = "";
    /**
     * displayName, photoUrl and phone are filled by getLocalUserInfo; phone can also be set by
     * setPhone.
     */
    private String displayName = "";
    private String photoUrl = "";
    private String phone = "";

    public LoginPasswordPresenter(IPageControl pageControl, ILoginPassword.IView loginPasswordView, String loginId) {
        this.pageControl = pageControl;
        this.loginPasswordView = loginPasswordView;
        this.loginId = loginId;
        this.loginPasswordModel = new LoginCompatibleModel(loginId);
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    public UpdateApp getUpdateApp() {
        return updateApp;
    }

    public ILoginPassword.IView getLoginPasswordView() {
        return loginPasswordView;
    }

    public LoginCompatibleModel getLoginPasswordModel() {
        return loginPasswordModel;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void start() {
        // Shows stored user details, then starts a peripheral check with a null argument.
        getLocalUserInfo();
        PeripheralHandlerAction.INSTANCE.checkPeripheral(null);

    }

    @Override
    public void getLocalUserInfo() {
        // Differs from getNetUserInfo only by passing true instead of false.
        loginPasswordModel.requestSimplifyUserInfo(true, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    // Missing keys become empty strings. A null result or a failure shows an empty
                    // photo and name and leaves these fields as they were.
                    displayName = result.has("displayname") ? result.get("displayname").getAsString() : "";
                    photoUrl = result.has("photourl") ? result.get("photourl").getAsString() : "";
                    phone = result.has("cellphone") ? result.get("cellphone").getAsString() : "";
                    loginPasswordView.showPersonInfo(photoUrl, displayName);
                } else {
                    loginPasswordView.showPersonInfo("", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                loginPasswordView.showPersonInfo("", "");
            }
        });
    }

    @Override
    public void getNetUserInfo() {
        loginPasswordModel.requestSimplifyUserInfo(false, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result == null) {
                    loginPasswordView.onGetNetUserInfoFinish();
                    return;
                }
                // A flag counts as true only when present and exactly 1; facebinding 2 or absent
                // gives false.
                boolean isFaceBinding = result.has("facebinding") && result.get("facebinding").getAsInt() == 1;
                boolean isPhoneBinding = result.has("cellphonebinding") && result.get("cellphonebinding").getAsInt() == 1;
                boolean isReliabledevice = result.has("isreliabledevice") && result.get("isreliabledevice").getAsInt() == 1;
                String admin = result.has("admin") ? result.get("admin").getAsString() : "";
                String cellphone = result.has("cellphone") ? result.get("cellphone").getAsString() : "";
                String adminphone = result.has("adminphone") ? result.get("adminphone").getAsString() : "";
                // admin and adminphone are saved to local config, as empty strings when absent,
                // before the view gets the binding state.
                LocalKVUtil.INSTANCE.setConfigValue("admin", admin);
                LocalKVUtil.INSTANCE.setConfigValue("adminphone", adminphone);
                loginPasswordView.showPersonEvent(isFaceBinding, isPhoneBinding, cellphone, isReliabledevice);
                // onGetNetUserInfoFinish is called on every path, including a null result and
                // onFailure, so the view always gets a finish signal.
                loginPasswordView.onGetNetUserInfoFinish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                loginPasswordView.onGetNetUserInfoFinish();
            }
        });
    }

    @Override
    public void startLogin(String deviceId, Map<String, String> extraParams) {
        // Raised before the request; lowered in onFailure here or in a later failure path.
        isLogining = true;
        if (pageControl != null) {
            loginPasswordModel.requestToken(pageControl.getContext(), deviceId, extraParams, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (pageControl != null) {
                        getTabListAndRequestUserInfo();
                    }
                }

                @Override
                public void onFailure(int errorCode, final String errorMsg, JsonObject data) {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        // Error code 1001 sends the user to the device check screen rather than
                        // showing a login error.
                        if (errorCode == 1001) {
                            loginPasswordView.showDeviceCheck();
                        } else {
                            loginPasswordView.onLoginFail(errorMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    @Override
    public void faceLogin() {
        isLogining = true;
        loginPasswordModel.getFaceFeature(pageControl.getContext(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    String faceFeature = result.has("faceFeature") ? result.get("faceFeature").getAsString() : "";
                    // Stops here if onDestroy ran while the feature was being captured.
                    if (pageControl == null) {
                        return;
                    }
                    loginPasswordModel.faceLogin(pageControl.getContext(), faceFeature, new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject result) {
                            if (result != null) {
                                // A non-null face-login result joins the same tab-then-user-info
                                // path as the password login.
                                getTabListAndRequestUserInfo();
                            } else {
                                isLogining = false;
                                if (loginPasswordView != null) {
                                    loginPasswordView.onLoginFail(null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, final String errorMsg, JsonObject data) {
                            isLogining = false;
                            if (loginPasswordView != null) {
                                loginPasswordView.onLoginFail(errorMsg);
                            }
                        }
                    });
                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                isLogining = false;
                if (loginPasswordView != null) {
                    loginPasswordView.onLoginFail(null);
                }
            }
        });
    }

    /**
     * Waits for the tab list only when none is cached under "tab_list_" plus the user's loginid,
     * and then a tab failure fails the login. With a cached list, getTabList is fired without a
     * callback and user info is requested at once.
     */
    public void getTabListAndRequestUserInfo() {
        String userLoginId = commonInfoProvider.getUserInfo().optString("loginid");
        if (TextUtils.isEmpty(LocalKVUtil.INSTANCE.getConfigValue("tab_list_" + userLoginId))) {
            loginPasswordModel.getTabList(new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    requestUserInfo();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginFail(errorMsg);
                    }
                }
            });
        } else {
            loginPasswordModel.getTabList();
            requestUserInfo();
        }
    }

    /**
     * Stores the full user info text globally and under this presenter's loginId, sets the IM
     * plugin name, then reports success. A null result or failure clears isLogining and reports
     * failure.
     */
    public void requestUserInfo() {
        if (pageControl == null) {
            return;
        }
        loginPasswordModel.requestUserInfo(pageControl.getContext(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    String userInfoStr = result.toString();
                    ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
                    commonInfoProvider.setUserInfo(userInfoStr);
                    // Uses the loginId given at construction, not the loginid inside the fetched
                    // info.
                    LoginUserUtil.setUserInfoByLoginId(LoginPasswordPresenter.this.loginId, userInfoStr);
                    IMAuthUtil.getInstance().setIMPluginName();
                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginSuccess();
                    }
                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                isLogining = false;
                if (loginPasswordView != null) {
                    loginPasswordView.onLoginFail(errorMsg);
                }
            }
        });
    }

    @Override
    public void getSmsCode() {
        // The code is sent to loginId, while the timestamp key below comes from the phone field.
        loginPasswordModel.requestSmsCode(loginId, "", new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                CacheUtil.writeCache(smsGetLastTimekey(phone), String.valueOf(System.currentTimeMillis()), false);
                // A missing result or missing code gives an empty string to sendSmsSuccess.
                String code = (result != null && result.has("code")) ? result.get("code").getAsString() : "";
                loginPasswordView.sendSmsSuccess(code);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (null != data && data.has("errorcode")) {
                    // The quoted and bare comparisons both match 004, since toString keeps a
                    // string primitive's quotes.
                    String code = data.get("errorcode").toString();
                    if (TextUtils.equals(code, "\"004\"") || TextUtils.equals(code, "004")) {
                        // For that code the no-argument sendSmsFail runs first, then the message
                        // variant.
                        loginPasswordView.sendSmsFail();
                        loginPasswordView.sendSmsFail(errorMsg);
                    } else {
                        if (loginPasswordView != null) {
                            loginPasswordView.sendSmsFail(errorMsg);
                        }
                    }
                } else {
                    if (loginPasswordView != null) {
                        loginPasswordView.sendSmsFail(errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void setPhone(String phone) {
        // Null or empty input is ignored, keeping any phone already loaded by getLocalUserInfo.
        if (!TextUtils.isEmpty(phone)) {
            this.phone = phone;
        }
    }

    @Override
    public void onDestroy() {
        if (null != updateApp) {
            updateApp.onDestroy();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * A non-empty number containing "*" is used as is; any other value, empty included, goes
     * through phoneHide before "last_time_" is prefixed.
     */
    public String smsGetLastTimekey(String phone) {
        return !TextUtils.isEmpty(phone) && phone.contains("*") ? "last_time_" + phone : "last_time_" + ExtensionUtilKt.phoneHide(phone);
    }
}
