/*
 * Contract for the launch screen. The model reports the last used platform URL, appkey and login
 * state, loads app config, tabs and launch images, and runs the startup checks. The presenter
 * picks the launch picture, runs the skip countdown and hot start, and shows the privacy prompt.
 * The view then moves on to main, login, a web page or a status page.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

/**
 * 启动页
 */
public interface IInit {

    interface IModel {
        String getLastPlatformURL();

        String getLastAppKey();

        String getLastPlatformType();

        String getLastSecurityType();

        boolean getIsLogin();

        boolean getIsFirst();

        String getJumpUrl();

        void requestAppConfig(SimpleCallBack callBack);

        /**
         * The default and festival launch images each have their own directory, matched by the two
         * beans below.
         */
        String getDefaultLanuchDir();

        String getFesLanuchDir();

        DefaultLanuchBean getDefaultLanuchBean();

        List<FestivalLanuchBean> getFestivalLanuchBeans();

        void getTabList(SimpleCallBack<Void> callBack);

        void appHotStart(SimpleCallBack<JsonObject> callBack);

        void clearCommonInfo();

        void checkIsEnableGesturePassword(SimpleCallBack<Void> callBack);

        void checkMobileVersion(SimpleCallBack callBack);

        void uploadErrorLog();

        /**
         * A second upload entry next to uploadErrorLog; both take no arguments and return nothing.
         */
        void uploadErrorLog2();

        void startMultiChannel();

        void initData();
    }

    interface IView extends IBaseView {
        void goMain();

        void goLogin();

        void goEJSPage(String pageUrl);

        void goStatus();

        /**
         * Takes the countdown length in seconds when the skip control is shown.
         */
        void setJumpVisibility(int jumpSeconds);

        /**
         * Updates the remaining seconds while the countdown runs.
         */
        void setJumpText(int leftSeconds);

        void showWarning(String msg);

        void showTip(String title, String msg);

        void showWarningStatus();
    }

    interface IPresenter extends IBasePresenter {
        File getLanuchPicFile();

        boolean getIsFull();

        void appHotStart();

        void clickOnJump();

        /**
         * Paired with recoverJumpAdvertiseDeal, which resumes what this one suspends.
         */
        void jumpAdvertiseDeal();

        void recoverJumpAdvertiseDeal();

        void showPrivacy(PrivacyCallBack callBack, String url, String content);

        void onDestroy();
    }

    /**
     * Result of the privacy prompt opened by showPrivacy: exactly one of the two methods reports
     * the user's choice.
     */
    interface PrivacyCallBack {
        void agree();

        void noAgree();
    }
}
