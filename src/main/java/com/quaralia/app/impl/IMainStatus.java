/*
 * Model for the main status page: it requests the app start parameters and the tab list, each with
 * a raw callback.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;

/**
 * 主页状态页（空/出错）
 */
public interface IMainStatus {

    interface IModel {
        void appStartParams(SimpleCallBack callBack);

        void getTabList(SimpleCallBack callBack);
    }
}
