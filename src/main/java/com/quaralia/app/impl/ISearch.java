/*
 * Contract for global search. The model lists the modules that can be searched and runs a keyword
 * search into a result list it keeps. It also adds or removes an application by id. The presenter
 * starts searches, handles result clicks and messages, and the view shows modules, results and
 * search records.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

/**
 * 全局搜索
 */
public interface ISearch {

    interface IModel {
        int getSearchTag();

        List<ModuleBean> getModuleList();

        List<Map<String, String>> getResultList();

        /**
         * 结果写入 getResultList，回调带回 requestCode
         */
        void search(Context context, String keyword, SimpleCallBack<Integer> callBack, int requestCode);

        /**
         * isDel picks remove over add for the same id.
         */
        void addOrDelApplication(String id, boolean isDel, SimpleCallBack<Void> callBack);

        int getSearchHintResId();
    }

    interface IView extends IBaseView {
        void setResultTitle(String resultTitle);

        void setPromptVisible(boolean visible);

        void showCanSearchModule(List<ModuleBean> canSearchList);

        void showSearchResult(List<Map<String, String>> list);

        /**
         * Redraws one result after an item action.
         */
        void notifyItemChanged(int position);

        void addSearchRecord(String record);
    }

    interface IPresenter extends IBasePresenter {
        void startSearch(String keyword);

        /**
         * clickType tells which part of the result item was tapped.
         */
        void onItemClick(int position, String keyword, int clickType);

        int getSearchHintResId();

        void onReceiveMsg(MessageEvent msg);

        void onDestroy();
    }
}
