/*
 * Contract for the personal center. The model switches the user's organization, reloads the tab
 * list, lists the second-level organizations that can be switched to, and reports the cache size.
 * The presenter checks whether switching is offered, and the view shows the user's info and
 * updates the organization name.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public interface IMainMine {

    interface IModel {
        /**
         * Switches to the organization with this guid; the presenter's changeOU wraps it.
         */
        void changeOU(String targetOuGuid, SimpleCallBack<JsonObject> callBack);

        void getTabList(SimpleCallBack<JsonObject> callBack);

        /**
         * 请求可切换的二级组织，结果经 isCanChangeOu / getUserOuList 读取
         */
        void requestSecondOuList(SimpleCallBack<Void> callBack);

        boolean isCanChangeOu();

        List<Map<String, String>> getUserOuList();

        /**
         * 缓存大小（已格式化）
         */
        String getAllFileCache();
    }

    interface IView extends IBaseView {
        void showMyInfo(String displayname, String ouname, String photoUrl, String title);

        /**
         * @param ouList 可切换的组织，null 表示不可切换
         */
        void onGetCanChangeSecondOuList(List<? extends Map<String, String>> ouList);

        void updateOuName();
    }

    interface IPresenter extends IBasePresenter {
        void changeOU(String targetOuGuid);

        /**
         * Runs after a successful switch; updateOuName is the view's matching refresh.
         */
        void ouChangedSuccess();

        void checkSecondOu();

        void onDestroy();
    }
}
