/*
 * Contract for the contact detail screen. The model loads a contact's details from local storage
 * or the server, and the presenter fills header widgets and a shortcut menu from them. The view
 * shows the user info and the shortcut menu.
 */
package com.quaralia.app.impl;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.ui.widget.DrawableText;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 联系人详情
 */
public interface IContactDetail {

    interface IModel {
        void getLocalData(SimpleCallBack<JsonObject> callBack);

        void getServerData(SimpleCallBack<JsonObject> callBack);

        /**
         * In ContactDetailModel this is null until getLocalData or getServerData has succeeded, so
         * read it only from their success callbacks.
         */
        Map<String, String> getUserDetailInfo();

        boolean isOffline();

        /**
         * 记入最近联系人
         */
        void addCurrentContact();

        String getIMPluginName();

        String getMailSendUrl();

        String getAllOuPath();
    }

    interface IView extends IBaseView {
        void showUserInfo();

        void showShortcutMenu();
    }

    interface IPresenter extends IBasePresenter {
        String getHeadUrl();

        /**
         * Receives the screen's own widgets and fills them directly.
         */
        void addUserInfo(DrawableText displayname, DrawableText title, ImageView headImage, TextView username, LinearLayout bottomll);

        void addShortcutMenu(LinearLayout ll);

        /**
         * The boolean result lets the caller know whether leaving the page was handled.
         */
        boolean finishPage();

        void onDestroy();
    }
}
