/*
 * Contract for the message history of one type. The model holds the type id, a page index and the
 * list built up by paging, and refreshes or deletes single entries by position. The presenter
 * drives paging and swipe refresh, and the view gets the whole list on each refresh.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

/**
 * 某一类型的历史消息
 */
public interface IMessageHistory {

    interface IModel {
        void initData(String typeId);

        String getTypeId();

        /**
         * Sets which page getMoreMsgList loads next. The presenter exposes the same setter.
         */
        void setPageIndex(int pageIndex);

        /**
         * 加载下一页，追加到 getMsgList
         */
        void getMoreMsgList(SimpleCallBack callBack);

        List<Map<String, Object>> getMsgList();

        boolean hasMore();

        int getDataType();

        /**
         * 刷新某条消息的状态（已读等）
         */
        void getStatus(int position, SimpleCallBack callBack);

        /**
         * Positions index into getMsgList.
         */
        void delete(int position, SimpleCallBack callBack);

        void deleteAll();
    }

    interface IView extends IBaseView {
        /**
         * Always gets the whole list with its success flag, whether more pages exist, and the data
         * type.
         */
        void refreshListData(boolean isSuccess, boolean hasMore, List<Map<String, Object>> msgList, int dataType);
    }

    interface IPresenter extends IBasePresenter {
        void initData();

        void updateList();

        void updateMessage();

        void onClickNbRight();

        void onMsgItemClick(int position);

        void onMsgItemLongClick(int position);

        void clearData();

        /**
         * Returns a boolean so the caller can tell whether the refresh went ahead.
         */
        boolean swipeRefresh();

        void getMoreMsgList();

        void refreshView(boolean isSuccess);

        void setPageIndex(int pageIndex);

        void onDestroy();
    }
}
