/*
 * Contract for the message list, which merges notification messages with IM conversations, each
 * item a Map of fields. The model loads both lists as Observables, keeps their last results, and
 * applies delete, pin, do-not-disturb and ignore actions to single items. The presenter feeds new
 * items, IM login and PC status updates, and unread counts to the view.
 */
package com.quaralia.app.impl;

import android.content.Context;
import android.util.Pair;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 消息列表（通知 + IM 会话），每条消息是一个字段 Map
 */
public interface IMainMessage {

    interface IModel {
        List<QuickBean> getAppQuickStart();

        /**
         * Message types are pairs of an integer and a string. getTypePair returns the one at a
         * list position.
         */
        List<Pair<Integer, String>> getMessageTypes();

        Pair<Integer, String> getTypePair(int position);

        /**
         * 请求通知消息列表，结果同时缓存（getCachedTipMsgList）
         */
        Observable<List<Map<String, Object>>> requestTipMsg();

        /**
         * 读取本地 IM 会话列表，结果同时缓存（getCachedImMsgList）
         */
        Observable<List<Map<String, Object>>> getLocalIMMsg();

        List<Map<String, Object>> getCachedTipMsgList();

        List<Map<String, Object>> getCachedImMsgList();

        /**
         * updateAll chooses between refreshing every head photo and only some. The result then
         * ends in the view's updateIMHeadPhoto.
         */
        void requestHeadUrl(boolean updateAll, SimpleCallBack<Object> callBack);

        void loginIM(Context context, SimpleCallBack<JsonObject> callBack);

        void getLoginStatus(Context context, SimpleCallBack<JsonObject> callBack);

        void getPCStatus(Context context, SimpleCallBack<JsonObject> callBack);

        /**
         * Each item action takes the item's own field map, not an id, so the list item itself
         * identifies the target.
         */
        void deleteIM(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack);

        void deleteTipMsg(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack);

        void setIMMsgTopOrNot(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack);

        void setTipMsgTopOrNot(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack);

        void setTipMsgNoDisturb(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack);

        void ignoreIM(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack);
    }

    interface IView extends IBaseView {
        void setTitle(String title);

        void showAppQuickStart(List<QuickBean> beanList);

        /**
         * Replaces the whole list. refreshListItem and removeListItem change one item in place.
         */
        void refreshItems(List<Map<String, Object>> items);

        void refreshListItem(Map<String, Object> messageItem);

        void removeListItem(Map<String, Object> messageItem);

        /**
         * Pinned items have their own refresh pair. refreshTopItem's isTop tells whether the item
         * was pinned or unpinned.
         */
        void refreshTopItems(List<Map<String, Object>> items);

        void refreshTopItem(Map<String, Object> messageItem, boolean isTop);

        /**
         * Receives the unread count the presenter also reports through getTips.
         */
        void refreshTip(int tip);

        void stopSwipeRefresh();

        void updateIMHeadPhoto();

        void showIMErrorState();

        void showIMLoginState();

        /**
         * Gets the raw response of getPCStatus.
         */
        void dealPCStatus(JsonObject response);

        void loginSuccess();

        void loginError();
    }

    interface IPresenter extends IBasePresenter {
        void validateIm();

        List<Pair<Integer, String>> getMessageTypes();

        Pair<Integer, String> getTypePair(int position);

        void updateHeadPhoto(boolean updateAll);

        void updateTipMsg();

        void updateIMMsg();

        void loginIM();

        void getPCStatus();

        void onImAuthChange();

        void updateAppQuickStart();

        /**
         * Entry point for messages arriving while the list is shown.
         */
        void dealReceivedMessage(MessageEvent event);

        void onClickMessageItem(Map<String, Object> itemData);

        void onLongClickMessageItem(Map<String, Object> itemData);

        /**
         * which is the index of the menu entry chosen after a long click on that item.
         */
        void onClickMenu(Map<String, Object> itemData, int which);

        int getTips();

        void onDestroy();
    }
}
