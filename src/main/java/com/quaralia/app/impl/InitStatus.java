/*
 * Contract for the page shown when startup fails. The presenter can refresh or request the config
 * again, and the view can go to login.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

/**
 * 启动失败状态页
 */
public interface InitStatus {

    interface IView extends IBaseView {
        void goLogin();
    }

    interface IPresenter extends IBasePresenter {
        void refresh();

        void requestConfig();

        void onDestroy();
    }
}
