/*
 * Defines the model, view and presenter contracts for the personal page: the model holds the
 * setting items, the view exposes item row layouts and shows the user's info, and the presenter
 * adds an onDestroy teardown step.
 */
package com.quaralia.workarea.impl;

import android.widget.RelativeLayout;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.workarea.bean.SQ_SettingItemBean;

import java.util.List;

/**
 * 实现和我相关的基本数据的显示交互的业务接口
 */
public interface SQ_IMainSetting {

    interface IModel {
        List<SQ_SettingItemBean> getSettingItemBeans();

        void setSettingItemBeans(List<SQ_SettingItemBean> beans);
    }

    interface IView extends IBaseView {

        List<RelativeLayout> getSettingListRl();

        void showMyInfo(String loginid, String idtype, String guideUrl);
    }

    interface IPresenter extends IBasePresenter {
        void onDestroy();
    }


}
