/*
 * Contract for the user's own profile screen. The model loads details from local storage or the
 * server, uploads a new photo, and keeps the current value of each row by key. The presenter
 * builds the rows into a container, updates them, masks text for display and logs out.
 */
package com.quaralia.app.impl;

import android.widget.LinearLayout;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 个人信息
 */
public interface IPersonalInfo {

    interface IModel {
        void getLocalData(SimpleCallBack<JsonObject> callBack);

        void getServerData(SimpleCallBack<JsonObject> callBack);

        Map<String, String> getUserDetailInfo();

        void updateHead(String photoUrl, SimpleCallBack callBack);

        /**
         * 记下某一行（key）当前的值
         */
        void setInfoMap(String key, String info);

        String getInfo(String key);
    }

    interface IView extends IBaseView {
        void showUserInfo(String headUrl, String displayName, String ouName);

        void showUserInfo(Map<String, String> userDetailInfo);

        /**
         * Takes the row's map and its current text.
         */
        void editInfo(Map<String, String> item, String info);
    }

    interface IPresenter extends IBasePresenter {
        void addUserInfo(LinearLayout llContent, Map<String, String> data);

        /**
         * type picks the row to update inside the same container that addUserInfo filled.
         */
        void updateInfo(LinearLayout llContent, String type, String content);

        void updatePhoto(String photoUrl);

        /**
         * Returns the masked form of a value for display.
         */
        String maskInfo(String info);

        void quitLogin();

        void onDestroy();
    }
}
