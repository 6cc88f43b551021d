/*
 * Declares the model, view and presenter contract for a contacts group screen. The model requests
 * groups, rooms and members through SimpleCallBack and returns them as lists of string maps.
 * Member lists come nested as one inner list per entry. The view's showGroupAndRoom takes the same
 * two shapes, a parent list and a list of child lists. It also has stopRefreshing to end the
 * refresh indicator.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

/**
 * 通讯录群组
 */
public interface IChatGroup {

    /**
     * SimpleCallBack is used raw here, so this contract does not fix the result type the callback
     * receives.
     */
    interface IModel {

        /**
         * 请求群组信息
         *
         * @param refreshAll    是否刷新数据
         * @param includeMember 是否包含成员信息
         * @param call          回调请求结果。
         */
        void requestGroupList(boolean refreshAll, boolean includeMember, SimpleCallBack call);


        /**
         * Unlike requestGroupList, this request takes no includeMember flag, only refreshAll and
         * the callback.
         */
        void requestGroupAndRoomList(boolean refreshAll, SimpleCallBack call);

        /**
         * 返回群组列表信息
         *
         * @return
         */
        List<Map<String, String>> getGroupList();

        /**
         * 获取房间列表
         *
         * @return
         */
        List<Map<String, String>> getRoomList();


        /**
         * 获取群组下人员列表
         *
         * @return
         */
        List<List<Map<String, String>>> getMemberList();

        /**
         * 获取公众号，组织下人员列表
         *
         * @return
         */
        List<List<Map<String, String>>> getPublicGroupMemberList();

        /**
         * 获得父列表数据
         *
         * @return
         */
        List<Map<String, String>> getParentList();

        /**
         * 获取当前选择插件名称
         *
         * @return
         */
        String getPluginName();
    }

    /**
     * Both data arguments use the string-map row shape that the model's getters return, so model
     * lists can be passed on as they are.
     */
    interface IView extends IBaseView {


        /**
         * 展示分组人员以及聊天房间
         *
         * @param parentList
         * @param childList
         */
        void showGroupAndRoom(List<Map<String, String>> parentList, List<List<Map<String, String>>> childList);

        /**
         * 将滑动条隐藏
         */
        void stopRefreshing();
    }


    /**
     * clickItem is overloaded. One form takes only the group index and position; the other also
     * takes the member list that the opened rows come from.
     */
    interface IPresenter extends IBasePresenter {

        /**
         * 更新数据
         */
        void updateData();


        /**
         * 获取群聊及房间信息成功
         */
        void onGetAllGroupsDone();


        /**
         * 点击item
         *
         * @param ougroup
         * @param position
         */
        void clickItem(int ougroup, int position);

        /**
         * Create and update pass the whole group map. Delete, in contrast, passes a plugin id and
         * a docking project id.
         */
        void onCreateSuccess(Map<String, String> createGroupMap);

        void onUpdate(Map<String, String> updateGroupMap);

        void onDelete(String pluginId, String dockingProjectId);

        /**
         * 点击item打开人员列表
         *
         * @param memberList
         * @param ougroup
         * @param position
         */
        void clickItem(List<List<Map<String, String>>> memberList, int ougroup, int position);

        /**
         * 获取组织，群组，公众号下人员列表
         *
         * @return
         */
        List<List<Map<String, String>>> getMemberList();

        /**
         * 获取公众号，组织下人员列表
         *
         * @return
         */
        List<List<Map<String, String>>> getPublicGroupMemberList();

        /**
         * 销毁操作
         */
        void onDestroy();
    }
}
