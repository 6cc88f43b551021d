/*
 * Contract for editing home page cards. The view shows favourite and other cards as two lists, and
 * item clicks go to the presenter's listener. saveData ends in the view's saveSuccess.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;

/**
 * 编辑首页卡片
 */
public interface IEditCard {

    interface IView extends IBaseView {
        void showOrderCards(List<ICardBean> favCards, List<ICardBean> otherCards);

        /**
         * Called after the presenter changes the card lists in place.
         */
        void notifyDataSetChanged();

        void saveSuccess();
    }

    interface IPresenter extends IBasePresenter {
        RvItemClick.OnRvItemClickListener getItemClickListener();

        void saveData();
    }
}
