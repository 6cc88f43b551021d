package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.Map;

public interface ILoginAccount {
    /**
     * Token and user info requests both report raw JsonObject results through SimpleCallBack.
     */
    interface IModel {
        /**
         * 请求token
         *
         * @param context
         * @param account
         * @param password
         * @param meta
         * @param callBack
         */
        void requestToken(Context context, String account, String password, Map<String, String> meta, SimpleCallBack<JsonObject> callBack);

        /**
         * 请求登录用户信息
         *
         * @param context
         * @param callBack
         */
        void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack);

        /**
         * 获取底部tab列表
         *
         * @param callBack
         */
        void getTabList(SimpleCallBack<JsonObject> callBack);
    }

    /**
     * newDevice receives the message, whether the device is new, whether the session can be
     * extended, and a device_type string.
     */
    interface IView extends IBaseView {


        /**
         * 登录成功
         */
        void loginSuccess();

        /**
         * 登录失败
         *
         * @param message
         */
        void loginFail(String message);

        /**
         * 新设备提示
         *
         * @param msg
         * @param isNewLoginDevice
         * @param canExtendSession
         */
        void newDevice(String msg, boolean isNewLoginDevice, boolean canExtendSession, String device_type);

        /**
         * 选中同意协议
         */
        void selectedAgreement();


        /**
         * Counterpart of selectedAgreement, for when the agreement box is not ticked.
         */
        void noSelectAgreement();
    }


    /**
     * isFirstLogin returns a boxed Boolean, so unboxing it directly throws if an implementation
     * returns null.
     */
    interface IPresenter extends IBasePresenter {
        /**
         * 显示隐私协议弹窗
         */
        void showPrivacy();

        /**
         * 设置获取隐私协议状态
         *
         * @param val
         */
        void setPrivacyAgreementState(boolean val);


        /**
         * 获取隐私协议状态
         *
         * @return
         */
        boolean getPrivacyAgreementState();


        /**
         * 开始登录
         *
         * @param tan_id
         * @param code
         */
        void startLogin(String tan_id, String code, Map<String, String> params);

        /**
         * 是否是第一次登录
         *
         * @return
         */
        Boolean isFirstLogin();


        /**
         * Release point for the presenter.
         */
        void onDestroy();
    }


}
