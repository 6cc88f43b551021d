/*
 * Presenter for one main-screen tab, identified by tabGuid, which shows portal groups and the
 * cards of the selected portal. obtainPortal loads portal groups from local key-value caches keyed
 * by tab and login id, falling back to the network through getPortal, and stores them in the model
 * for the view. getCards requests a portal's cards from the network, falls back to local cards on
 * failure, and compares the new list with the model's last list to choose between a full replace
 * and an in-place update. Every RxJava subscription goes into one CompositeDisposable, which
 * onDestroy disposes along with the view and control references.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.model.MainModuleModel;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.app.view.ChangePortalFragment;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.interfaces.ILoadingView;
import com.quaralia.core.rxjava.observer.TObserver;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainModulePresenter implements IMainModule.IPresenter {
    protected IMainModule.IView view;
    protected IPageControl control;
    protected IMainModule.IModel model;
    /**
     * Guid of the tab this presenter serves; it is part of every portal cache key and of each card
     * and portal request.
     */
    protected String tabGuid;
    //当前选中的portal
    protected String currentProtalGuid = "";
    /**
     * Collects every subscription made here so onDestroy can cancel requests still in flight.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public MainModulePresenter(IPageControl iPageControl, IMainModule.IView view, String tabGuid) {
        this.control = iPageControl;
        this.view = view;
        this.tabGuid = tabGuid;
        this.model = new MainModuleModel();
    }


    public IMainModule.IView getView() {
        return view;
    }

    public IPageControl getControl() {
        return control;
    }

    public IMainModule.IModel getModel() {
        return model;
    }

    public String getTabGuid() {
        return tabGuid;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public String getCurrentProtalGuid() {
        return currentProtalGuid;
    }

    @Override
    public PortalChildrenBean getCurrentPortal() {
        // Searches every group's children for the first portalguid equal to the current guid; it
        // returns null when the cache is null or nothing matches, including before any portal has
        // been selected.
        List<PortalBean> portal = model.getCachedPortalBeans();
        if (portal != null) {
            for (PortalBean pt : portal) {
                List<PortalChildrenBean> children = pt.children;
                if (children != null) {
                    for (PortalChildrenBean ch : children) {
                        if (TextUtils.equals(ch.portalguid, currentProtalGuid)) {
                            return ch;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(String title) {
        // Blank titles are ignored, so the view keeps its previous title.
        if (!TextUtils.isEmpty(title) && view != null) {
            view.setTitle(title);
        }
    }

    /**
     * The quick-start bar comes from model data straight away, then portals load from the cache
     * without removing the current one (obtainCard false).
     */
    @Override
    public void start() {
        //获取应用快捷栏
        view.showAppQuickStart(model.getAppQuickStart());
        //获取应用portal列表
        obtainPortal(false);
    }

    @Override
    public void refreshAppQuickStart() {
        // Works only when the hosting activity is MainActivity; otherwise nothing happens. Success
        // here does nothing, since the main model owns the refreshed data, and only a failure
        // message is toasted.
        Activity mainActivity = control.getActivity();
        if (mainActivity instanceof MainActivity) {
            IMain.IPresenter mainPresenter = ((MainActivity) mainActivity).getMainPresenter();
            if (mainPresenter != null) {
                IMain.IModel mainModel = mainPresenter.getMainModel();
                if (mainModel != null) {
                    //刷新应用快捷栏数据
                    mainModel.getAppQuickStart(new SimpleCallBack<List<QuickBean>>() {
                        @Override
                        public void onResponse(List<QuickBean> quickBeans) {
                        }

                        @Override
                        public void onFailure(int code, String msg, JsonObject o) {
                            ToastUtil.toastShort(msg);
                        }
                    });
                }
            }
        }
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return model.getCachedPortalBeans();
    }

    @Override
    public void getCards(String currentProtalGuid) {
        // The guid is stored before loading so later refreshes target the same portal; this
        // overload shows no loading indicator.
        this.currentProtalGuid = currentProtalGuid;
        getCards(currentProtalGuid, view, false, null);
    }

    @Override
    public void getCards(String currentProtalGuid, boolean forceRefresh, SimpleCallBack<Integer> callBackToChangePortalTitle) {
        this.currentProtalGuid = currentProtalGuid;
        if (control != null) {
            control.showLoading();
        }
        getCards(currentProtalGuid, view, forceRefresh, callBackToChangePortalTitle);
    }

    @Override
    public void refreshCardIfChange() {
        // A forced refresh makes an unchanged card set be replaced rather than updated in place.
        getCards(currentProtalGuid, view, true, null);
    }

    //获取自定义卡片列表，网络失败时加载本地数据
    public void getCards(final String portalguid, final ILoadingView view, boolean forceRefresh, SimpleCallBack<Integer> callBackToChangePortalTitle) {
        // The pair holds the card list and a Boolean. An empty list with a null flag means the
        // portal was deleted; an empty list with false shows the no-card state; otherwise the flag
        // is passed to showCardSortView and the cards are shown.
        Consumer<Pair<List<CardDetailBean>, Boolean>> successConsumer = listBooleanPair -> {
            List<CardDetailBean> cards = listBooleanPair.first;
            //当前栏目已被删除
            if (listBooleanPair.first != null && listBooleanPair.first.isEmpty() && listBooleanPair.second == null) {
                this.view.currentProtalDeleted();
                return;
            }
            if (cards.isEmpty() && !listBooleanPair.second) {
                this.view.showNoCardStatus(true);
            } else {
                this.view.showNoCardStatus(false);
                this.view.showCardSortView(listBooleanPair.second);
                List<CardDetailBean> currentCards = model.getLastCardDetailBeans();
                if (currentCards == null) {
                    this.view.showCards(cards);
                } else {
                    // If the count differs or any new card is missing from the old list (-1),
                    // cards are replaced. Old [A,B] and new [B,A] give {0:1,1:0}: same size and no
                    // -1, so an in-place update (true) is used unless forceRefresh is set.
                    SparseIntArray indexDiff = getIndexDiffMapping(currentCards, cards);
                    if (currentCards.size() != cards.size() || indexDiff.indexOfValue(-1) != -1) {
                        //自定义卡片变化了，直接替换
                        this.view.updateCards(indexDiff, cards, false);
                    } else {
                        if (forceRefresh) {
                            this.view.updateCards(indexDiff, cards, false);
                        } else {
                            this.view.updateCards(indexDiff, cards, true);
                        }
                    }
                }

            }

        };
        // The network request runs first with the loading view given to the scheduler transformer;
        // its subscription is added to the shared container on subscribe.
        model.getCardByProtalGuid(portalguid, tabGuid).compose(Transformer.switchSchedulers(view)).doOnSubscribe(compositeDisposable::add).subscribe(new TObserver<Pair<List<CardDetailBean>, Boolean>>() {
            @Override
            protected void onError(int code, String message, JsonObject o) {
                //如果网络请求失败，加载本地数据
                model.getLocalCardByProtalGuid(portalguid).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(compositeDisposable::add).subscribe(new TObserver<Pair<List<CardDetailBean>, Boolean>>() {
                    // Both network and local loads failed: hide loading, show the empty state and
                    // still call the title callback with null.
                    @Override
                    protected void onError(int code, String message, JsonObject o) {
                        if (control != null) {
                            control.hideLoading();
                        }
                        MainModulePresenter.this.view.showNoCardStatus(true);
                        if (callBackToChangePortalTitle != null) {
                            callBackToChangePortalTitle.onResponse(null);
                        }
                    }

                    @Override
                    protected void onSuccess(Pair<List<CardDetailBean>, Boolean> listBooleanPair) {
                        // The local fallback path also hides the ILoadingView passed in, besides
                        // the page control loading.
                        if (MainModulePresenter.this.view != null) {
                            MainModulePresenter.this.view.hideLoading();
                        }
                        cardGetDataSuccessDeal(successConsumer, listBooleanPair, callBackToChangePortalTitle);
                    }
                });
            }

            @Override
            protected void onSuccess(Pair<List<CardDetailBean>, Boolean> listBooleanPair) {
                // The network success path and the local fallback both go through the same
                // handler, so the UI logic stays in one consumer.
                cardGetDataSuccessDeal(successConsumer, listBooleanPair, callBackToChangePortalTitle);
            }
        });
    }

    /**
     * Loading is hidden before the consumer runs. If the consumer throws, the callback gets
     * onFailure(0, null, null); otherwise it gets onResponse(null), so it is called once either
     * way.
     */
    public void cardGetDataSuccessDeal(Consumer<Pair<List<CardDetailBean>, Boolean>> successConsumer, Pair<List<CardDetailBean>, Boolean> listBooleanPair, SimpleCallBack<Integer> callBackToChangePortalTitle) {
        if (control != null) {
            control.hideLoading();
        }
        try {
            successConsumer.accept(listBooleanPair);
            if (callBackToChangePortalTitle != null) {
                callBackToChangePortalTitle.onResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBackToChangePortalTitle != null) {
                callBackToChangePortalTitle.onFailure(0, null, null);
            }
        }
    }

    /**
     * 对新列表的每个下标，记录该元素在旧列表中的下标，如果在旧列表中找不到该元素，存-1
     * 存入SparseIntArray中，键值对表示新列表对照旧列表的差异
     */
    public <T> SparseIntArray getIndexDiffMapping(List<T> oldT, List<T> newT) {
        // indexOf relies on the card's equals. For old [A,B,C] and new [C,D], the result is
        // {0:2,1:-1}, keyed by each new index in ascending order, which is why append is used.
        SparseIntArray indexDiff = new SparseIntArray(newT.size());
        for (int index = 0; index < newT.size(); index++) {
            indexDiff.append(index, oldT.indexOf(newT.get(index)));
        }
        return indexDiff;
    }

    /**
     * 获取portal数据
     *
     * @param obtainCard true：移除当前栏目，切换到下一个栏目并加载卡片
     */
    @Override
    public void obtainPortal(boolean obtainCard) {
        // The map body runs on the io scheduler and reads the login id to build cache keys as
        // prefix + tabGuid + loginId with no separator. With obtainCard true, the current portal
        // is removed from the single cache and the first remaining child becomes the showing
        // portal; otherwise the "all" cache is preferred over the "single" cache.
        Disposable disposable = Observable.just(1).map(o -> {
            String loginId = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
            if (obtainCard) {
                String showingPortal = "showing_protalguid_" + this.tabGuid + loginId;
                String currentGuid = LocalKVUtil.INSTANCE.getConfigValue(showingPortal);
                String keyCurrent = "portal_single_" + this.tabGuid + loginId;
                List<PortalBean> catchPortalRemoveCurrentPortal = obtainCatchPortalRemoveCurrentPortal(keyCurrent, currentGuid);
                boolean isCatch = obtainNextDisplayPortalGuid(showingPortal, catchPortalRemoveCurrentPortal);
                if (isCatch) {
                    return catchPortalRemoveCurrentPortal;
                } else {
                    // No cached portal is left, so the network request continues the switch
                    // (portalChangeType true), and the empty list leaves the subscriber below with
                    // nothing to do.
                    getPortal("1", true, null, true);
                    return new ArrayList<PortalBean>();
                }
            } else {
                String key = "portal_all_" + this.tabGuid + loginId;
                List<PortalBean> portalBeans = obtainCatchPortal(key);
                if (portalBeans != null && !portalBeans.isEmpty()) {
                    return portalBeans;
                } else {
                    String key2 = "portal_single_" + this.tabGuid + loginId;
                    List<PortalBean> portalBeans2 = obtainCatchPortal(key2);
                    if (portalBeans2 != null && !portalBeans2.isEmpty()) {
                        return portalBeans2;
                    } else {
                        // Neither cache holds portals, so the network load takes over the display,
                        // and the empty result is ignored below.
                        getPortal("1", true, null, false);
                        return new ArrayList<PortalBean>();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(portalBeans -> {
            // Only a non-empty list replaces the model's cached portals; card loading is triggered
            // only in switch mode.
            if (portalBeans != null && !portalBeans.isEmpty()) {
                model.setCachedPortalBeans(portalBeans);
                view.showPortalDatas();
                if (obtainCard) {
                    view.obtainPortalCard();
                }
            }
        }, throwable -> {
            // Errors are only logged; the view keeps its current state.
            EpointLogger.d(throwable::getMessage);
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Returns null when the stored value is empty or cannot be parsed.
     */
    public List<PortalBean> obtainCatchPortal(String key) {
        String obtainPortalResult = LocalKVUtil.INSTANCE.getConfigValue(key);
        if (TextUtils.isEmpty(obtainPortalResult)) {
            return null;
        }
        return gPortalBeanHelp(obtainPortalResult);
    }

    /**
     * Records the first child of the first group as the portal to show. It returns false without
     * writing anything when the list, that group, its children or that child is missing or empty.
     */
    public boolean obtainNextDisplayPortalGuid(String key, List<PortalBean> portalBeans) {
        if (portalBeans == null || portalBeans.isEmpty()) {
            return false;
        }
        PortalBean portalBean = portalBeans.get(0);
        if (portalBean == null) {
            return false;
        }
        List<PortalChildrenBean> portalChildrenBeans = portalBean.children;
        if (portalChildrenBeans == null || portalChildrenBeans.isEmpty()) {
            return false;
        }
        PortalChildrenBean portalChildrenBean = portalChildrenBeans.get(0);
        if (portalChildrenBean == null) {
            return false;
        }
        CacheUtil.writeCache(key, portalChildrenBean.portalguid);
        return true;
    }

    /**
     * Removes the child whose guid equals currentGuid, writes the trimmed list back under the same
     * key so later reads no longer include it, and returns it. It returns null when nothing can be
     * parsed.
     */
    public List<PortalBean> obtainCatchPortalRemoveCurrentPortal(String key, String currentGuid) {
        String obtainPortalResult = LocalKVUtil.INSTANCE.getConfigValue(key);
        List<PortalBean> portalBeans = gPortalBeanHelp(obtainPortalResult);
        if (portalBeans == null) {
            return null;
        }
        PortalChildrenBean portalChildrenBeanCurrent = null;
        for (PortalBean value : portalBeans) {
            if (value.children == null) {
                continue;
            }
            for (PortalChildrenBean portalChildrenBean : value.children) {
                if (TextUtils.equals(portalChildrenBean.portalguid, currentGuid)) {
                    portalChildrenBeanCurrent = portalChildrenBean;
                    break;
                }
            }
            if (portalChildrenBeanCurrent != null) {
                value.children.remove(portalChildrenBeanCurrent);
            }
        }
        CacheUtil.writeCache(key, new Gson().toJson(portalBeans));
        return portalBeans;
    }

    /**
     * Parse errors are printed and turned into a null result instead of being thrown.
     */
    public List<PortalBean> gPortalBeanHelp(String json) {
        List<PortalBean> portalBeans = null;
        try {
            Type listType = new TypeToken<List<PortalBean>>() {
            }.getType();
            Gson gson = new Gson();
            portalBeans = gson.fromJson(json, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return portalBeans;
    }

    /**
     * 获取单个卡片的下拉列表
     */
    @Override
    public void refreshApplicationCards(List<CardDetailBean> cards) {
        // Each card's application list is requested in parallel through flatMap and gathered with
        // toList. flatMap does not keep input order, so the list the view gets may be ordered
        // differently from the input. Any single failure hides loading and skips the update.
        if (null != cards && cards.size() > 0) {
            Disposable disposable = Observable.fromIterable(cards)
                    .flatMap(bean -> model.getCardApplications(currentProtalGuid, bean).map(applicationPageBeans -> {
                        bean.setApplicationlist(applicationPageBeans);
                        return bean;
                    })).subscribeOn(Schedulers.io()).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(cards1 -> {
                        view.updateApplicationCards(cards1);
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.hideLoading();
                        }
                    });
            compositeDisposable.add(disposable);
        }

    }

    @Override
    public void updateAppQuickStart() {
        if (view != null) {
            view.showAppQuickStart(model.getAppQuickStart());
        }

    }

    @Override
    public void clickPortalChange(ChangePortalFragment view) {
        // When the "all" cache parses, cached portals are shown and the fragment is toggled at
        // once, then a background refresh runs with a null fragment, so it neither toggles again
        // nor toasts. Without a cache, loading is shown and the fragment is toggled only after the
        // network succeeds.
        String loginId = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        String key = "portal_all_" + this.tabGuid + loginId;
        String obtainPortalResult = LocalKVUtil.INSTANCE.getConfigValue(key);
        if (!TextUtils.isEmpty(obtainPortalResult)) {
            List<PortalBean> portalBeans = gPortalBeanHelp(obtainPortalResult);
            if (portalBeans != null) {
                model.setCachedPortalBeans(portalBeans);
                this.view.showPortalDatas();
                view.setShowView(!view.getShowView());
                getPortal(MainModuleModel.GET_PORTAL_ALL, false, null, false);
                return;
            }
        }
        this.view.showLoading();
        getPortal(MainModuleModel.GET_PORTAL_ALL, false, view, false);
    }

    /**
     * 获取portal
     *
     * @param type             专属："1"，其余为全部
     * @param isMain           true：主栏目加载    false：切换栏目加载
     * @param portalFragment   栏目管理view
     * @param portalChangeType true：栏目变化状态   false：不是栏目变化状态
     */
    @Override
    public void getPortal(String type, boolean isMain, ChangePortalFragment portalFragment, boolean portalChangeType) {
        // Type "1" loads the tab's own portals. On error, in main mode with a portal switch it
        // reports failure and falls back to loading all portals; main mode alone shows the no-data
        // state; otherwise it toasts.
        if (TextUtils.equals("1", type)) {
            model.getPortal(tabGuid, type).compose(Transformer.switchSchedulers(view)).doOnSubscribe(compositeDisposable::add).subscribe(new TObserver<List<PortalBean>>() {
                @Override
                protected void onError(int code, String message, JsonObject o) {
                    if (isMain) {
                        if (portalChangeType) {
                            portalChangeFail();
                            //获取全部同步
                            getPortal(MainModuleModel.GET_PORTAL_ALL, false, null, false);
                        } else {
                            view.showTabNoDataStatus();
                        }
                    } else {
                        ToastUtil.toastShort(message);
                    }

                }

                @Override
                protected void onSuccess(List<PortalBean> portals) {
                    if (view != null) {
                        // The tab counts as empty when there are no groups or the first group has
                        // no children, because that first child is what the switch selects.
                        if (portals.isEmpty() || portals.get(0).children == null || portals.get(0).children.isEmpty()) {
                            view.showTabNoDataStatus();
                            if (portalChangeType) {
                                portalChangeFail();
                                //获取全部同步
                                getPortal(MainModuleModel.GET_PORTAL_ALL, false, null, false);
                            } else {
                                view.showTabNoDataStatus();
                            }
                        } else {
                            view.showPortalDatas();
                            if (portalChangeType) {
                                String loginId = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                                String showingPortal = "showing_protalguid_" + tabGuid + loginId;
                                // The first portal of the first group becomes the showing portal,
                                // and the view is asked to load its cards.
                                CacheUtil.writeCache(showingPortal, portals.get(0).children.get(0).portalguid);
                                view.obtainPortalCard();
                            }
                        }
                    }
                }
            });
        } else {
            // Other types load all portals. Loading is always hidden, and the fragment is toggled
            // or a failure is toasted only when a fragment was passed in.
            model.getPortal(tabGuid, type).compose(Transformer.switchSchedulers(view)).doOnSubscribe(compositeDisposable::add).subscribe(new TObserver<List<PortalBean>>() {
                @Override
                protected void onError(int code, String message, JsonObject o) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (portalFragment != null) {
                        ToastUtil.toastShort(control.getContext().getString(R.string.module_portal_fail));
                    }
                }

                @Override
                protected void onSuccess(List<PortalBean> portals) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (!portals.isEmpty()) {
                        if (portalFragment != null) {
                            if (view != null) {
                                view.showPortalDatas();
                            }
                            portalFragment.setShowView(!portalFragment.getShowView());
                        }
                    } else {
                        if (portalFragment != null) {
                            ToastUtil.toastShort(control.getContext().getString(R.string.module_portal_fail));
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared by both switch-failure branches: empty card state plus a failure toast.
     */
    public void portalChangeFail() {
        view.showNoCardStatus(true);
        ToastUtil.toastShort(control.getContext().getString(R.string.module_portal_change_fail));
    }

    @Override
    public void onDestroy() {
        // Disposing cancels every tracked request. A CompositeDisposable disposed this way also
        // disposes anything added to it later, so late subscriptions do not run.
        compositeDisposable.dispose();
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
