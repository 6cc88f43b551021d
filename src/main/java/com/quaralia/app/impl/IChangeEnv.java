/*
 * Contract for switching the platform environment, a platform URL plus appkey pair. The presenter
 * handles save and reset clicks, and the view shows the current pair and the success or failure
 * result.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

/**
 * 切换平台环境（地址 + appkey）
 */
public interface IChangeEnv {

    interface IView extends IBaseView {
        void showUrlKey(String platformUrl, String appkey);

        /**
         * Overload that also shows a name with the address and appkey.
         */
        void showUrlKey(String name, String platformUrl, String appkey);

        void onChangeEnvSuccess();

        void onChangeEnvFailure(String errorText);
    }

    interface IPresenter extends IBasePresenter {
        void clickSave(String platformUrl, String appkey);

        void clickReset();
    }
}
