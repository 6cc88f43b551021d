/*
 * Contract for confirming a reliable device by code. The presenter sends the entered code with the
 * login id and password through addReliableDevice. The model then loads the user info and tab
 * list, and the view shows success or a failure message.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

/**
 * 可信设备校验码
 */
public interface ILoginDeviceCode {

    interface IModel {
        void addReliableDevice(String loginId, String password, String deviceCode, SimpleCallBack<JsonObject> callBack);

        void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack);

        /**
         * Two forms of getTabList: one without a callback and one that reports its result.
         */
        void getTabList();

        void getTabList(SimpleCallBack<JsonObject> callBack);
    }

    interface IView extends IBaseView {
        void addReliableDeviceSuccess();

        void addReliableDeviceFail(String msg);
    }

    interface IPresenter extends IBasePresenter {
        void addReliableDevice(String code);
    }
}
