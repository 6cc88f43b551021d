/*
 * Contract for SMS code validation, used both to log in and to reset a password. The model sends
 * codes, verifies them, and logs in by phone number or by login id. The presenter also reports
 * send cooldowns, and the view shows send, verify and login results.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

/**
 * 短信验证码（登录 / 重置密码）
 */
public interface ILoginSmsValidate {

    interface IModel {
        void requestSmsCode(String userNo, String type, SimpleCallBack<JsonObject> callback);

        void verifySms(String userNo, String authCode, SimpleCallBack<JsonObject> callback);

        /**
         * Two login forms that differ only in whether userNo holds a phone number or a login id.
         */
        void smsLoginByPhone(Context context, String userNo, String password, SimpleCallBack<JsonObject> callBack);

        void smsLoginByLoginId(Context context, String userNo, String password, SimpleCallBack<JsonObject> callBack);

        void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack);

        void getTabList(SimpleCallBack<JsonObject> callBack);
    }

    interface IView extends IBaseView {
        void sendSmsSuccess();

        void sendSmsFail();

        void sendSmsFail(String msg);

        /**
         * Gets the code that passed verification.
         */
        void verifySmsSuccess(String code);

        void verifySmsFail();

        void smsLoginSuccess();

        void smsLoginFail();

        void unBindPhone();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * Sets the login id that getSmsCodeByLoginId and smsLoginByLoginId use, since neither
         * takes it as an argument.
         */
        void setLoginId(String loginId);

        /**
         * 距该手机号上次发送剩余的等待秒数，未知返回 null
         */
        Integer smsTimeLag(String phone);

        /**
         * 平台配置的重发间隔秒数
         */
        int smsTimeLagPlat();

        /**
         * Sends the code to a phone typed in.
         */
        void getSmsCodeByPhoneNumber(String phone);

        /**
         * Sends the code for the login id stored by setLoginId.
         */
        void getSmsCodeByLoginId();

        void verifySms(String code);

        void smsLoginByPhone(String phone, String code);

        void smsLoginByLoginId(String code);
    }
}
