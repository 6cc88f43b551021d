/*
 * Contract for verifying a new device. The user proves identity either by an SMS code sent to a
 * bound phone or by a face feature, after which the device is added as reliable. The view reports
 * SMS send results, an unbound phone, and success or failure of adding the device.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

/**
 * 新设备校验
 */
public interface ILoginDeviceCheck {

    interface IModel {
        void addReliableByFace(String loginId, String faceFeature, SimpleCallBack<JsonObject> callBack);

        void getFaceFeature(Context context, SimpleCallBack<JsonObject> callBack);

        void requestSmsCode(String userNo, String type, SimpleCallBack<JsonObject> callback);

        void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack);

        void getTabList();
    }

    interface IView extends IBaseView {
        /**
         * Receives the code string from the send result.
         */
        void sendSmsSuccess(String code);

        void sendSmsFail();

        /**
         * Overload that carries a message.
         */
        void sendSmsFail(String message);

        void unBindPhone();

        void addReliableSuccess();

        void addReliableFail();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * Stores the phone used by the SMS flow. getSmsCode itself only takes the login id.
         */
        void setPhone(String phone);

        void getSmsCode(String loginId);

        void addReliableByFace(String loginId);
    }
}
