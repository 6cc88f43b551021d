/*
 * Handles sending SMS codes, checking them and SMS login, for a user given either by phone number
 * or by a stored login id. The time of each successful send is cached under a key built from the
 * phone, and smsTimeLag compares it with the configured interval to tell the view how many seconds
 * remain before another code may be requested. SMS login runs a chain of token, tab list and user
 * info requests. The user info is saved and success reported only when all three succeed, and a
 * failure at any step hides loading and reports a failed login.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.model.LoginCompatibleModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

/**
 * 短信验证码：发送（按手机号或登录名）、校验（重置密码）、短信登录（sso getToken loadtype 32 / 33）。
 * 发送时间按隐藏中间位的手机号记为 "last_time_" + 手机号（与密码登录页相同）
 */
public class LoginSmsValidatePresenter implements ILoginSmsValidate.IPresenter {
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    private final IPageControl pageControl;
    private final ILoginSmsValidate.IView view;
    private final LoginCompatibleModel model = new LoginCompatibleModel();
    /**
     * setLoginId keeps loginId non-null. phone is updated by smsTimeLag and
     * getSmsCodeByPhoneNumber and is used for the cache key when a send succeeds.
     */
    private String loginId = "";
    private String phone = "";

    public LoginSmsValidatePresenter(IPageControl pageControl, ILoginSmsValidate.IView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void setLoginId(String loginId) {
        this.loginId = loginId == null ? "" : loginId;
    }

    private static String lastTimeKey(String phone) {
        // A phone that already contains * is taken as masked and used as it is; any other is
        // passed through phoneHide first, so raw numbers are stored under their masked form.
        return !TextUtils.isEmpty(phone) && phone.contains("*") ? "last_time_" + phone : "last_time_" + ExtensionUtilKt.phoneHide(phone);
    }

    @Override
    public Integer smsTimeLag(String phone) {
        this.phone = phone;
        long lastTime;
        try {
            // A null or non-numeric cache entry throws NumberFormatException, which means no wait
            // is needed.
            lastTime = Long.parseLong(CacheUtil.readCache(lastTimeKey(phone)));
        } catch (NumberFormatException e) {
            return null;
        }
        // The remaining time is the lag minus the whole seconds elapsed; e.g. with a 60 s lag and
        // a send 45.5 s ago, 60 - 45 = 15 is returned, while 0 or less gives null.
        long left = smsTimeLagPlat() - (System.currentTimeMillis() - lastTime) / 1000;
        return left > 0 ? (int) left : null;
    }

    /**
     * 配置 sms-time-lag（秒），缺省 60，至少 30
     */
    @Override
    public int smsTimeLagPlat() {
        int lag = StringUtil.parse2int(LocalKVUtil.INSTANCE.getConfigValue("sms-time-lag"), LoginSmsValidateActivity.DEFAULT_EXPIRE_TIME);
        return Math.max(lag, LoginSmsValidateActivity.DEFAULT_EXPIRE_MIN_TIME);
    }

    @Override
    public void getSmsCodeByPhoneNumber(String phone) {
        this.phone = phone;
        requestSmsCode("", phone);
    }

    @Override
    public void getSmsCodeByLoginId() {
        // The phone is passed empty here, so on success the cache key uses the phone last recorded
        // by smsTimeLag or by a phone send.
        requestSmsCode(loginId, "");
    }

    private void requestSmsCode(String userNo, String phoneNum) {
        model.requestSmsCode(userNo, phoneNum, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Recorded only on success, so a failed send does not start the resend wait.
                CacheUtil.writeCache(lastTimeKey(phone), String.valueOf(System.currentTimeMillis()), false);
                view.sendSmsSuccess();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // An empty message falls back to the view's overload without a message.
                if (TextUtils.isEmpty(msg)) {
                    view.sendSmsFail();
                } else {
                    view.sendSmsFail(msg);
                }
            }
        });
    }

    @Override
    public void verifySms(String code) {
        model.verifySms(loginId, code, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                view.verifySmsSuccess(code);
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject data) {
                view.verifySmsFail();
            }
        });
    }

    @Override
    public void smsLoginByPhone(String phone, String code) {
        model.smsLoginByPhone(pageControl.getContext(), phone, code, loginCallBack());
    }

    @Override
    public void smsLoginByLoginId(String code) {
        model.smsLoginByLoginId(pageControl.getContext(), loginId, code, loginCallBack());
    }

    /**
     * 取得 token 后刷新 tab 列表、取用户信息并保存，然后登录成功
     */
    private SimpleCallBack<JsonObject> loginCallBack() {
        // Each request starts only in the success callback of the one before it, so the order
        // token, tab list, user info is fixed.
        return new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject token) {
                model.getTabList(new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        model.requestUserInfo(pageControl.getContext(), new SimpleCallBack<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject userInfo) {
                                if (userInfo == null) {
                                    // A null user info is sent into this callback's own failure
                                    // path, which ends in loginFail.
                                    onFailure(-1, null, null);
                                    return;
                                }
                                commonInfoProvider.setUserInfo(userInfo.toString());
                                // The login id from the response is used first; the entered one is
                                // used only when the response has no loginid.
                                LoginUserUtil.setUserInfoByLoginId(userInfo.has("loginid") ? userInfo.get("loginid").getAsString() : loginId, userInfo.toString());
                                IMAuthUtil.getInstance().setIMPluginName();
                                view.smsLoginSuccess();
                            }

                            @Override
                            public void onFailure(int code, String msg, JsonObject data) {
                                loginFail();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject data) {
                        loginFail();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                loginFail();
            }
        };
    }

    private void loginFail() {
        pageControl.hideLoading();
        view.smsLoginFail();
    }
}
