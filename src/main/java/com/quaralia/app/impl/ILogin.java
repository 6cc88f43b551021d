/*
 * Contract for the login screen. The model requests a token with login id, password and extra
 * params, then fetches the user info, checks for a gesture password and runs the EMP check. The
 * presenter drives these through startLogin, and the view shows the last login id and the outcome.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 登录
 */
public interface ILogin {

    interface IModel {
        String getLastLoginId();

        void cleanPersonDb();

        void clearLoginInfo();

        /**
         * Extra request fields travel in params next to the id and password.
         */
        void requestToken(Context context, String loginId, String password, Map<String, String> params, SimpleCallBack<JsonObject> callBack);

        void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack);

        void checkEnableGesturePassword(SimpleCallBack<JsonObject> callBack);

        /**
         * Takes the user's id, guid and display name. It uses a raw callback, unlike the
         * JsonObject callbacks beside it.
         */
        void checkEMP(Context context, String loginId, String userGuid, String displayName, SimpleCallBack callBack);
    }

    interface IView extends IBaseView {
        void showLastLoginId(String loginId);

        void onLoginSuccess();

        void onLoginFail(String msg);

        void onCheckFail();
    }

    interface IPresenter extends IBasePresenter {
        void initFaceLoginView(String loginName);

        void startLogin(String loginId, String password, Map<String, String> params);

        void clearLoginInfo();

        /**
         * Lets the view ignore repeated login taps while a login is still running.
         */
        boolean isLogining();

        void onDestroy();
    }
}
