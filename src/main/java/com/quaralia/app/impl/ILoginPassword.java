/*
 * Contract for password login of an already known user. The model loads the user's simplified info
 * from cache or the server, and logs in by password, face feature or SMS. The view shows the
 * user's photo and name, which login options apply, and the login, check and SMS results.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 已知用户的密码登录
 */
public interface ILoginPassword {

    interface IModel {
        /**
         * isCache chooses the cached copy over a fresh request.
         */
        void requestSimplifyUserInfo(boolean isCache, SimpleCallBack<JsonObject> callBack);

        void requestToken(Context context, String password, Map<String, String> params, SimpleCallBack<JsonObject> callBack);

        void faceLogin(Context context, String faceFeature, SimpleCallBack<JsonObject> callBack);

        void getFaceFeature(Context context, SimpleCallBack<JsonObject> callBack);

        void requestSmsCode(String userNo, String type, SimpleCallBack<JsonObject> callback);

        void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack);

        void getTabList();

        void getTabList(SimpleCallBack<JsonObject> callBack);
    }

    interface IView extends IBaseView {
        void showPersonInfo(String photoUrl, String displayName);

        /**
         * Tells the view which options to offer: face login, phone SMS with its number, and
         * whether the device is already reliable.
         */
        void showPersonEvent(boolean isFace, boolean isPhone, String phone, boolean isReliableDevice);

        void onGetNetUserInfoFinish();

        void onLoginSuccess();

        void onLoginFail(String error);

        void checkFail(String msg);

        /**
         * Asks the view to start the device verification step.
         */
        void showDeviceCheck();

        void sendSmsSuccess(String code);

        void sendSmsFail();

        void sendSmsFail(String msg);

        void unBindPhone();
    }

    interface IPresenter extends IBasePresenter {
        void getLocalUserInfo();

        void getNetUserInfo();

        /**
         * Extra request fields go with the password, as in ILogin's startLogin.
         */
        void startLogin(String password, Map<String, String> extraParams);

        boolean isLogining();

        void faceLogin();

        void getSmsCode();

        void setPhone(String phone);

        void onDestroy();
    }
}
