/*
 * Declares the contract for a portal home module with cards and quick-start entries. The model
 * returns RxJava Observables for portals, cards and card applications. It also offers plain
 * getters and a setter for cached portal and card lists. The presenter loads and refreshes these
 * by portal guid. The view renders cards, empty states, the sort view and swipe-refresh state.
 */
package com.quaralia.app.impl;

import android.util.Pair;
import android.util.SparseIntArray;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.view.ChangePortalFragment;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.interfaces.ILoadingView;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import io.reactivex.Observable;

import java.util.List;

public interface IMainModule {

    interface IView extends IBaseView, ILoadingView{
        void setTitle(String title);

        void showNoCardStatus(boolean isShow);
        void showTabNoDataStatus();

        void showAppQuickStart(List<QuickBean> quickBeans);

        void obtainPortalCard();

        void showCards(List<CardDetailBean> cards);

        /**
         * updateFlags is a SparseIntArray, an int-keyed map of int values, passed along with the
         * card list. isRefresh sets a refresh update apart from other updates.
         */
        void updateCards(SparseIntArray updateFlags, List<CardDetailBean> cards, boolean isRefresh);

        void updateApplicationCards(List<CardDetailBean> cards);

        void showCardSortView(boolean isShow);

        void stopSwipeRefresh();

        void showPortalDatas();

        void currentProtalDeleted();
    }

    interface IModel {
        Observable<List<PortalBean>> getPortal(final String portalGuid, final String currentPortal);

        /**
         * The Pair's second value is a Boolean carried with the card list.
         * getLocalCardByProtalGuid returns the same Pair shape but takes no parent guid.
         */
        Observable<Pair<List<CardDetailBean>, Boolean>> getCardByProtalGuid(final String currentPortal, String parentportalguid);

        Observable<List<ApplicationBean>> getCardApplications(String cardGuid, CardDetailBean cardBean);

        Observable<Pair<List<CardDetailBean>, Boolean>> getLocalCardByProtalGuid(final String currentPortal);

        /**
         * These getters return lists directly rather than through an Observable, so callers read
         * them without subscribing.
         */
        List<CardDetailBean> getLastCardDetailBeans();
        List<PortalBean> getCachedPortalBeans();
        void setCachedPortalBeans(List<PortalBean> cachedPortalBeans);
        List<CardDetailBean> getCachedCardDetailBeans();

        List<QuickBean> getAppQuickStart();
    }

    interface IPresenter extends IBasePresenter {
        void setTitle(String title);

        void obtainPortal(boolean isNulllable);

        void refreshAppQuickStart();

        void getCards(String currentPortal);
        /**
         * The longer overload adds a refresh flag and a SimpleCallBack<Integer>, so the caller
         * gets an integer back when loading ends.
         */
        void getCards(String currentPortal, boolean isRefresh, SimpleCallBack<Integer> callback);

        void updateAppQuickStart();

        void refreshCardIfChange();

        void refreshApplicationCards(List<CardDetailBean> cards);

        /**
         * Takes the ChangePortalFragment to act on, along with separate flags for a refresh and
         * for a portal switch.
         */
        void getPortal(String currentPortal, boolean isRefresh, ChangePortalFragment changePortalFragment, boolean isChangePortal);
        void clickPortalChange(ChangePortalFragment changePortalFragment);

        PortalChildrenBean getCurrentPortal();

        List<PortalBean> getCachedPortalBeans();
        String getCurrentProtalGuid();

        void onDestroy();
    }
}
