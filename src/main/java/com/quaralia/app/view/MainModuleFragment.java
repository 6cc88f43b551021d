/*
 * Shows one portal tab as a vertical list of cards (banner, app grid, web page or plain header
 * card), with a portal switcher, pull-to-refresh and a no-data screen. onActivityCreated sets
 * everything up in order: it registers with EventBus, inflates the binding, reads tabGuid from the
 * arguments, creates the presenter, builds the views and then starts the presenter, which drives
 * showCards, updateCards, showNoCardStatus and the other view callbacks. Each card view is tagged
 * with its CardDetailBean, and onResume and updateApplicationCards use that tag to find
 * application cards again. pageRecord, keyed by card rowguid, keeps each grid card's selected page
 * across rebuilds and refreshes.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.databinding.WplModuleFragmentBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainModuleFragment extends BaseMainFragment implements IMainModule.IView {

    /**
     * Set in onActivityCreated before initView runs, so the listeners wired there and all
     * card-building methods assume it is non-null.
     */
    protected IMainModule.IPresenter presenter;

    /**
     * Read from the "tabguid" argument and null when no arguments exist; it is part of the cache
     * keys for the last shown portal title and guid.
     */
    protected String tabGuid;

    /**
     * Reassigned on every setTitle call to the nav bar's second left TextView; it stays null until
     * the first title is set, which is why showNoCardStatus checks it.
     */
    protected TextView dtTitle;

    protected WplModuleFragmentBinding binding;

    /**
     * Created lazily by showTabNoDataStatus and added as a sibling of the page's content root, not
     * inside this fragment's own layout.
     */
    protected FrameLayout flTabNoDataStatus; //没有数据时的view

    /**
     * Child fragment listing portals to switch to; created in initView and given the same
     * presenter, so both act on one portal selection.
     */
    protected ChangePortalFragment portalFragment;

    //每张卡片,当前选中的是哪个页面
    protected Map<String, Integer> pageRecord = new HashMap<>();

    public IMainModule.IPresenter getPresenter() {
        return presenter;
    }

    public String getTabGuid() {
        return tabGuid;
    }

    public FrameLayout getFlTabNoDataStatus() {
        return flTabNoDataStatus;
    }

    public TextView getDtTitle() {
        return dtTitle;
    }

    public ChangePortalFragment getPortalFragment() {
        return portalFragment;
    }

    public Map<String, Integer> getPageRecord() {
        return pageRecord;
    }

    /**
     * Built through the page router route that onReceiveMsg also compares against; the cast fails
     * if that route resolves to another class.
     */
    public static MainModuleFragment newInstance() {
        return (MainModuleFragment) PageRouter.getsInstance().build("/fragment/mainmodule").navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // it already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Inflated without a parent and handed to setLayout; the binding must exist before
        // initView touches its views.
        binding = WplModuleFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        if (getArguments() != null) {
            tabGuid = getArguments().getString("tabguid");
        }

        // Order matters: the presenter must exist before initView wires listeners and passes it to
        // the portal fragment, and start runs last so its callbacks find the views in place.
        presenter = initPresenter();
        initView();
        presenter.start();
    }

    public IMainModule.IPresenter initPresenter() {
        // Creates the presenter by its registered name, passing the page control, this fragment as
        // its view, and the tab guid read just before.
        return (IMainModule.IPresenter) F.presenter.newInstance("MainModulePresenter", pageControl, this, tabGuid);
    }

    @Override
    public void initView() {
        super.initView();

        setNbLeftShowHeader();
        // The cache key joins the prefix, tabGuid and the user's loginid, so each user and tab
        // keep their own last portal title; tab "t1" with loginid "u9" reads
        // "showing_protaltitle_t1u9", and an empty result falls back to the app name.
        String showingProtalTitle = CacheUtil.readCache("showing_protaltitle_" + tabGuid + EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
        if (TextUtils.isEmpty(showingProtalTitle)) {
            setTitle(R.string.app_name);
        } else {
            setTitle(showingProtalTitle);
        }
        addTitleRightIcon();

        // Pull-to-refresh reloads both the quick-start bar and the cards of the portal currently
        // selected in the presenter.
        binding.customRefreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.refreshAppQuickStart();
            presenter.getCards(presenter.getCurrentProtalGuid());
        });

        binding.qbtnEditCard.setOnClickListener(v -> goEditCardActivity());

        portalFragment = new ChangePortalFragment();
        portalFragment.setPresenter(presenter);
        // Turns the title's arrow icon 180 degrees while the portal list is open and back to 0
        // when it closes.
        portalFragment.setShowViewChangeListener(state -> getNbViewHolder().nbLeftIv2.setRotation(state ? 180 : 0));
        // commit is asynchronous, so the setters below configure the portal fragment object before
        // its own lifecycle has run.
        getChildFragmentManager().beginTransaction().add(R.id.rl_protal_change_container, portalFragment).commit();
        portalFragment.setShowView(false);
        portalFragment.setTabGuid(tabGuid);

        showDrawParent();
        // The edit-card bar starts hidden and appears only when the presenter calls
        // showCardSortView(true).
        showCardSortView(false);
    }

    public void addTitleRightIcon() {
        INbControl.ViewHolder titleViewHolder = getNbViewHolder();
        // The drop-down icon is placed using the id of the title TextView.
        addTitleRightDownIcon(titleViewHolder.nbLeftTv2.getId());

        // Title text and arrow share this toggle: an open list closes directly, while opening goes
        // through the presenter, which decides what the list shows.
        View.OnClickListener viewDownListener = v -> {
            if (portalFragment.getShowView()) {
                portalFragment.setShowView(false);
            } else {
                presenter.clickPortalChange(portalFragment);
            }
        };
        titleViewHolder.nbLeftTv2.setOnClickListener(viewDownListener);
        titleViewHolder.nbLeftIv2.setOnClickListener(viewDownListener);
    }

    @Override
    public void setTitle(String title) {
        // The title view is looked up again on every call instead of reusing a cached reference.
        dtTitle = pageControl.getNbBar().getViewHolder().nbLeftTv2;
        setFragmentBoldTitle(dtTitle, title);
    }

    @Override
    public void currentProtalDeleted() {
        // The portal list is closed first so the confirm dialog does not sit over it.
        portalFragment.setShowView(false);

        // Confirming the dialog asks the presenter to obtain a portal again, passing true.
        DialogUtil.showConfirmDialog(getActivity(), getString(R.string.prompt), getString(R.string.module_portal_deleted), false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.obtainPortal(true);
            }
        });
    }

    @Override
    public void obtainPortalCard() {
        // Passes the cache key of the last shown portal guid, built the same way as the title key
        // in initView from tabGuid and loginid.
        portalFragment.showLastPortal("showing_protalguid_" + tabGuid + EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
    }

    @Override
    public void setTitle(int id) {
        // Resolves the resource and goes through setTitle(String), so the bold title styling is
        // applied the same way.
        setTitle(getResources().getString(id));
    }

    /**
     * Only a RESULT_OK return from the editor makes onActivityResult ask the presenter to refresh
     * the cards.
     */
    public void goEditCardActivity() {
        // This request code is the one handled in onActivityResult.
        EditCardActivity.goForResult(this, presenter.getCurrentProtalGuid(), tabGuid, EditCardActivity.REQUEST_CODE);
    }

    /**
     * 是否展示编辑卡片控件
     */
    @Override
    public void showCardSortView(boolean show) {
        binding.llEditCard.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 比对数据
     *
     * @param oldCardIndexMap 旧数据与新 数据下标对应关系
     */
    @Override
    public void updateCards(SparseIntArray oldCardIndexMap, List<CardDetailBean> cardDetailBeans, boolean oldCardsReuse) {
        // All current children are captured first, walking backwards so that removeViewAt(i) in
        // the non-reuse case never shifts an index still to be read.
        int oldSize = binding.llCardContainer.getChildCount();
        View[] oldCardViews = new View[oldSize];

        for (int i = oldSize - 1; i >= 0; i--) {
            View view = binding.llCardContainer.getChildAt(i);
            if (!oldCardsReuse) {
                binding.llCardContainer.removeViewAt(i);
            }
            oldCardViews[i] = view;
        }
        for (int i = 0; i < cardDetailBeans.size(); i++) {
            // SparseIntArray.get returns 0 for a missing key, so a new card without an entry is
            // matched against old index 0; the range check below only rejects negative or
            // too-large indices.
            int oldIndex = oldCardIndexMap.get(i);

            CardDetailBean newCardDetailBean = cardDetailBeans.get(i);

            boolean canSearchOldCard = oldIndex >= 0 && oldIndex < oldSize;
            View oldView = canSearchOldCard ? oldCardViews[oldIndex] : null;

            // A card is kept when the old view is a CardView and either the old views were
            // detached (no reuse) or it is a WebCardView whose refreshData returns true; otherwise
            // a new view is built. When reusing, an old GridCardView at that index is therefore
            // rebuilt.
            boolean canUpdateCard = false;
            if (oldView instanceof CardView) {
                if (!oldCardsReuse) {
                    canUpdateCard = true;
                } else if (oldView instanceof WebCardView) {
                    WebCardView webCardView = (WebCardView) oldView;
                    canUpdateCard = webCardView.refreshData();
                }

                if (canUpdateCard) {
                    CardView cardView = (CardView) oldView;
                    if (!oldCardsReuse) {
                        //复用旧 View,复用旧 ViewHolder
                        binding.llCardContainer.addView(oldView, i);
                    }
                    // Clearing the slot stops the same old view from being matched to a second new
                    // card, because a null slot fails the instanceof check.
                    oldCardViews[oldIndex] = null;

                    //修改 cardMargin
                    setCardMargin(cardView, newCardDetailBean, i == 0);
                }
            }

            if (!canUpdateCard) {
                // With three old children reused and card 1 rebuilt, child 1 is removed and the
                // new view is inserted at 1, so the container still holds three cards in bean
                // order.
                if (oldCardsReuse && i < binding.llCardContainer.getChildCount()) {
                    //确保新卡片 showCardView 后下标和 cardDetailBeans 中的 index 一致
                    binding.llCardContainer.removeViewAt(i);
                }
                showCardView(newCardDetailBean, i == 0, i);
            }
        }
        // Drops this array's references to the old views once matching is done.
        Arrays.fill(oldCardViews,null);
    }

    @Override
    public void showCards(List<CardDetailBean> cards) {
        // Full rebuild: every card is recreated, and only the card at index 0 gets the first-card
        // top margin.
        binding.llCardContainer.removeAllViews();
        for (int i = 0; i < cards.size(); i++) {
            CardDetailBean cardDetailBean = cards.get(i);
            showCardView(cardDetailBean, i == 0, i);
        }
    }

    /**
     * 是否显示无卡片页面
     */
    @Override
    public void showNoCardStatus(boolean show) {
        if (show) {
            //显示无卡片状态
            if (dtTitle != null) {
                dtTitle.setClickable(true);
            }
            // Refresh stays enabled so the user can pull to retry while there are no cards.
            binding.customRefreshLayout.setEnableRefresh(true);
            hideLoading();
            showCardSortView(false);
            // Passes status 2 to the status fragment; replace keeps a single status fragment in
            // fl_status across repeated calls.
            Fragment mainStatusFragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                    .withInt("status", 2).navigation();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_status, mainStatusFragment);
            binding.flStatus.setVisibility(View.VISIBLE);
            transaction.commit();
        } else {
            //隐藏无卡片状态
            binding.flStatus.setVisibility(View.GONE);
        }
    }

    public void showCardView(CardDetailBean cardDetailBean, boolean isFirst, int cardIndex) {
        List<BannerBean> banner_list = cardDetailBean.getBannerlist();
        List<ApplicationBean> appList = cardDetailBean.getApplicationlist();

        final CardView cardView;
        // A banner card needs a non-empty banner list; with an empty list it falls through to the
        // later checks and can end up as a plain CardView.
        if (cardDetailBean.isBannerCard() && banner_list != null && banner_list.size() > 0) {
            cardView = getBannerCard(banner_list);
            int during = cardDetailBean.getBannerduring();
            SimpleImageBanner<BannerBean> imageBanner = ((BannerCardView) cardView).getImageBanner();
            // A non-positive duration leaves the banner's own timing; a duration of 3000 sets both
            // delay and period to 3000.
            if (during > 0) {
                imageBanner.setDelay(during);
                imageBanner.setPeriod(during);
            }
            imageBanner.startScroll();
            // Banner cards show no header row.
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardDetailBean.isApplicationCard()) {
            //九宫格
            cardView = getGridCard(appList);
        } else if (cardDetailBean.isNormalWebCard() || cardDetailBean.isFoldableWebCard()
                || cardDetailBean.isCustomWebCard() || cardDetailBean.isMiniH5Card()) {
            //普通网页 or 可折叠页面 or 自定义Card
            cardView = getWebCard(cardDetailBean);
        } else {
            //标准卡片样式的热区
            cardView = new CardView(getContext());
        }
        cardView.setHeadLeft1Icon(cardDetailBean.getLefticon());
        cardView.setHeadBtnLeft2Text(cardDetailBean.getLefttitle());
        cardView.setHeadRight1Icon(cardDetailBean.getRighticon());
        cardView.setHeadBtnRight2Text(cardDetailBean.getRighttitle());

        QMUIRoundButton qbtnLeft2 = cardView.getHeaderViewHolder().qbtnLeft2;
        // Color.parseColor throws on an unrecognised string; the catch keeps the default text
        // color instead of failing the whole card.
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getLefttitlecolor())) {
                qbtnLeft2.setTextColor(Color.parseColor(cardDetailBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The size is applied in sp, parsed from the configured string with 12 passed as the
        // default.
        qbtnLeft2.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtil.parse2int(cardDetailBean.getLefttitlesize(), 12));

        QMUIRoundButton qbtnRight2 = cardView.getHeaderViewHolder().qbtnRight2;
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getRighttitlecolor())) {
                qbtnRight2.setTextColor(Color.parseColor(cardDetailBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        qbtnRight2.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtil.parse2int(cardDetailBean.getRighttitlesize(), 12));
        //修改CardView 内部 contentView 高度
        cardView.setCardContentHeight(cardDetailBean.getDefaultHeightPxValue());

        // Inserting at cardIndex rather than appending is what lets updateCards place rebuilt
        // cards between the kept ones.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //将新卡片添加到容器内
        binding.llCardContainer.addView(cardView, cardIndex, layoutParams);
        // Margins, radius and background are applied after the card is in the container.
        setCardMargin(cardView, cardDetailBean, isFirst);
        cardView.setCardRadius(cardDetailBean.getRadius_2());
        cardView.setCardBackgroundColor(cardDetailBean.getBackgroundColor());

        // The right-hand text button and the right-hand icon both open the card's right-corner
        // entrance.
        cardView.setOnClickRightBtnListener(v -> onClickCardRightBtn(cardDetailBean));
        cardView.setOnClickRightIvListener(v -> onClickCardRightBtn(cardDetailBean));

        // Registered when the card is built, so EPH5 pages opened from this card can have their
        // URL templates filled.
        registerPlatformParamsTemplateFun(cardDetailBean);

        if (cardView instanceof GridCardView) {
            GridCardView gridCardView = (GridCardView) cardView;
            // The grid is laid out before its saved page is restored, since restoring reads the
            // page count.
            gridCardView.showGrid();
            listenAndUpdateGridCardPagePosition(gridCardView, cardDetailBean);
        }

        // This tag links the view to its data; onResume and updateApplicationCards find
        // application cards through it.
        cardView.setTag(R.id.card_view_details, cardDetailBean);
    }

    public void listenAndUpdateGridCardPagePosition(GridCardView gridCardView, CardDetailBean cardDetailBean) {
        String rowguid = cardDetailBean.getRowguid();
        // Restores the page this card showed last, defaulting to 0, and clamps it to the last
        // page; a saved page 2 with only 2 pages gives page 1.
        Integer cardPage = pageRecord.get(rowguid);
        if (cardPage == null) {
            cardPage = 0;
        }
        int pageCount = gridCardView.getPageCount();
        gridCardView.setCurrentPage(cardPage < pageCount ? cardPage : (pageCount - 1));
        // Each page change is stored under the card's rowguid, so a rebuild or refresh of the card
        // returns to the same page.
        gridCardView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pageRecord.put(rowguid, position);
            }
        });
    }

    /**
     * Vertical spacing comes from the current portal: half the card space above and below each
     * card, so neighbours are one full card space apart, and the first card's top uses
     * firstCardTop instead. cardSpace 20 with firstCardTop 12 gives the first card 12 top and 10
     * bottom, the rest 10 and 10; with no portal both are 0. Left and right margins come from the
     * card bean.
     */
    public void setCardMargin(CardView cardView, CardDetailBean cardDetailBean, boolean isFirst) {
        int topMargin = 0, bottomMargin = 0;
        PortalChildrenBean portal = presenter.getCurrentPortal();
        if (portal != null) {
            bottomMargin = topMargin = portal.getCardSpace() / 2;
            if (isFirst) {
                topMargin = portal.getFirstCardTop();
            }
        }
        cardView.setCardMargin(cardDetailBean.getMarginLeft(), topMargin, cardDetailBean.getMarginRight(), bottomMargin);
    }

    public BannerCardView getBannerCard(List<BannerBean> banner_list) {
        BannerCardView bannerCardView = new BannerCardView(getContext(), 5, 2);
        bannerCardView.setData(banner_list);
        bannerCardView.getImageBanner().setTitleShow(false);
        bannerCardView.getImageBanner().setIndicatorSelectColor(Color.WHITE);
        Context context = getContext();
        if (context != null) {
            // Setting the unselected indicator color needs a context; without one the banner keeps
            // its default color.
            bannerCardView.getImageBanner().setIndicatorUnselectColor(
                    ContextCompat.getColor(context, R.color.grey_dde1e7));
        }

        // Banner taps go through onClickBanner, which applies the clicktype check.
        bannerCardView.setOnBannerItemClick(new BannerCardView.OnBannerItemClick() {
            @Override
            public void onItemClick(BannerBean bean) {
                onClickBanner(bean);
            }
        });

        return bannerCardView;
    }

    /**
     * 获取 网格式 CardView
     */
    public AbsGridCardView getGridCard(List<ApplicationBean> apps) {
        GridCardView gridCardView = new GridCardView(getContext());
        gridCardView.setAppBeans(apps);
        // Laid out with span count 4 and max line count 2; the paging this produces is what
        // getPageCount reports later.
        gridCardView.setSpanCount(4);
        gridCardView.setMaxLineCount(2);
        gridCardView.setOnClickGridItem(this::onClickGridItem);
        return gridCardView;
    }

    public WebCardView getWebCard(CardDetailBean cardDetailBean) {
        int defaultHeightPxValue = cardDetailBean.getDefaultHeightPxValue();
        int maxHeightPxValue = cardDetailBean.getMaxHeightPxValue();

        // The header height is converted from dp to px so it can be subtracted from the px default
        // height.
        int headerHeight = DensityUtil.dip2px(pageControl.getContext(), CardView.getHeaderHeight());

        WebCardView webCardView;
        // Normal and foldable cards reserve room for the header: a 600px default with a 132px
        // header leaves 468px of web content. Custom and MiniH5 cards hide the header and reset
        // this to the full default height.
        int webCardContentHeight = defaultHeightPxValue - headerHeight;

        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = cardDetailBean.getContenturl();

        // Only the foldable card is given both the default and the maximum height.
        if (cardDetailBean.isFoldableWebCard()) {
            //可折叠 Card
            webCardView = new ExpandableWebCardView(getContext(), defaultHeightPxValue, maxHeightPxValue);
        } else if (cardDetailBean.isCustomWebCard()) {
            //自定义 Card
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
            webCardContentHeight = defaultHeightPxValue;
        } else if (cardDetailBean.isMiniH5Card()) {
            //MiniH5
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
            // MiniH5 cards load the minih5 value instead of contenturl and use page style -1.
            ejsBean.pageUrl = cardDetailBean.getMinih5();
            ejsBean.pageStyle = -1;
            webCardContentHeight = defaultHeightPxValue;
        } else {
            //普通网页展示
            webCardView = new WebCardView(getContext());
        }

        // Every web card type gets the same custom user agent.
        ejsBean.customUserAgent = "primordial";

        // MiniH5 content is added through the EPTH5 path and all other web cards as plain EJS
        // content, both hosted by the child fragment manager.
        if (cardDetailBean.isMiniH5Card()) {
            webCardView.addEpth5EJSContent(getChildFragmentManager(), ejsBean, webCardContentHeight);
        } else {
            webCardView.addEJSContent(getChildFragmentManager(), ejsBean, webCardContentHeight);
        }
        // The card name is kept on the view under the big-card title tag id.
        webCardView.setTag(R.id.card_view_big_card_title_txt,cardDetailBean.getCardname());
        return webCardView;
    }

    public void registerPlatformParamsTemplateFun(CardDetailBean cardDetailBean) {
        // Collects the app ids of every EPH5 target the card can open: the card itself when it is
        // MiniH5, its right-corner entrance, and each grid app; entries whose URI fails to parse
        // are skipped.
        List<String> epth5AppIds = new ArrayList<>();
        if (cardDetailBean.isMiniH5Card()) {
            epth5AppIds.add(cardDetailBean.getCardguid());
        }

        CardDetailBean.RightCornerEntrance rightCornerEntrance = cardDetailBean.getRightCornerEntrance();
        if (rightCornerEntrance.hasEPH5Entrance()) {
            String id = rightCornerEntrance.getEPH5Entrance();
            Epth5UriBean eph5UriBean = Epth5UriBean.parse(id);
            if (eph5UriBean != null) {
                epth5AppIds.add(eph5UriBean.getAppid());
            }
        }

        if (cardDetailBean.isApplicationCard()) {
            List<ApplicationBean> applicationlist = cardDetailBean.getApplicationlist();
            if (applicationlist != null) {
                for (ApplicationBean applicationBean : applicationlist) {
                    if (applicationBean.hasEPH5Entrance()) {
                        String id = applicationBean.getEPH5Entrance();
                        Epth5UriBean eph5UriBean = Epth5UriBean.parse(id);
                        if (eph5UriBean != null) {
                            epth5AppIds.add(eph5UriBean.getAppid());
                        }
                    }
                }
            }
        }

        // A single function instance is registered under each collected id, and nothing is
        // registered when no id was found.
        if (!epth5AppIds.isEmpty()) {
            // Placeholders are filled when the template is used, so the portal guid is the one
            // current at that moment; "a?p={{portalguid}}" with current portal "P1" becomes
            // "a?p=P1". Empty or null templates come back unchanged.
            StorageApi.Epth5PlatformParamTemplateFun fun = epth5UrlTemplate -> {
                if (TextUtils.isEmpty(epth5UrlTemplate)) {
                    return epth5UrlTemplate;
                }
                String portalGuid = "{{portalguid}}";
                if (epth5UrlTemplate.contains(portalGuid)) {
                    epth5UrlTemplate = epth5UrlTemplate.replace(portalGuid, presenter.getCurrentProtalGuid());
                }
                String portalCardGuid = "{{portalcardguid}}";
                if (epth5UrlTemplate.contains(portalCardGuid)) {
                    epth5UrlTemplate = epth5UrlTemplate.replace(portalCardGuid, cardDetailBean.getRowguid());
                }
                return epth5UrlTemplate;
            };

            for (String epth5AppId : epth5AppIds) {
                StorageApi.registerEpth5PlatformParamTemplateFun(epth5AppId, fun);
            }
        }
    }

    public void onClickBanner(BannerBean bean) {
        // Banners with clicktype "-1" do nothing when tapped; others open their entrance only
        // while the fragment has a context.
        if (!TextUtils.equals(bean.getClicktype(), "-1")) {
            Context context = getContext();
            if (context != null) {
                OpenModuleUtil.getInstance().openEntrance(this, context, bean);
            }
        }
    }

    public void onClickGridItem(ApplicationBean bean) {
        // Grid taps are ignored once the fragment has no context.
        Context context = getContext();
        if (context != null) {
            OpenModuleUtil.getInstance().openEntrance(this, context, bean);
        }
    }

    /**
     * 点击右侧的 Button Or ImageView
     */
    public void onClickCardRightBtn(CardDetailBean cardDetailBean) {
        Context context = getContext();
        if (context != null) {
            CardDetailBean.RightCornerEntrance rightCornerEntrance = cardDetailBean.getRightCornerEntrance();
            // The template function is registered again right before opening, so the EPH5 URL is
            // built from this card's data at click time.
            if (rightCornerEntrance.hasEPH5Entrance()) {
                registerPlatformParamsTemplateFun(cardDetailBean);
            }
            OpenModuleUtil.getInstance().openEntrance(this, context, rightCornerEntrance);
        }
    }

    /**
     * 获取个性化快速启动
     */
    @Override
    public void showAppQuickStart(List<QuickBean> dataBeans) {
        // A null list leaves the quick-start bar as it is; an empty list is still passed on.
        if (dataBeans == null) {
            return;
        }
        showQuickStart(dataBeans);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();

        // Hiding loading also ends any pull-to-refresh animation and re-enables the gesture.
        stopSwipeRefresh();
    }

    @Override
    public void stopSwipeRefresh() {
        if (binding.customRefreshLayout != null) {
            binding.customRefreshLayout.finishRefresh();
            binding.customRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void showPortalDatas() {
        // The no-data screen is undone only if showTabNoDataStatus created it; then the content
        // root and nav bar come back.
        if (flTabNoDataStatus != null) {
            flTabNoDataStatus.setVisibility(View.GONE);
            pageControl.getContentRoot().setVisibility(View.VISIBLE);
            pageControl.getNbBar().show();
        }

        // The portal list is refreshed whenever portal data arrives.
        if (portalFragment != null) {
            portalFragment.updatePortalData();
        }
    }

    @Override
    public void showTabNoDataStatus() {
        // The no-data container is built on the first call as a full-size sibling of the content
        // root, so it can cover the page while the content root is hidden; later calls only toggle
        // visibility.
        if (flTabNoDataStatus == null) {
            ViewParent parent = pageControl.getContentRoot().getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                flTabNoDataStatus = new FrmFrameLayout(parentView.getContext());
                flTabNoDataStatus.setId(R.id.fl_tab_no_data_status);
                parentView.addView(flTabNoDataStatus, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                MainStatusFragment fragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                        .withInt("status", 3).navigation();
                // Retrying shows loading and requests the portal and the quick-start bar again.
                fragment.setReloadListener(view1 -> {
                    showLoading();
                    presenter.getPortal("1", false, null, false);
                    presenter.refreshAppQuickStart();
                });
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fl_tab_no_data_status, fragment);
                transaction.commit();
            }
        }

        // If the content root has no ViewGroup parent, nothing is created and this call changes
        // nothing on screen.
        if (flTabNoDataStatus != null) {
            flTabNoDataStatus.setVisibility(View.VISIBLE);
            pageControl.getContentRoot().setVisibility(View.GONE);
            pageControl.getNbBar().hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On returning to the page, each application card on screen is gathered from its view tag
        // and handed to the presenter, and updateApplicationCards applies any new data.
        int childCount = binding.llCardContainer.getChildCount();
        List<CardDetailBean> applicationCards = new ArrayList<>(childCount);

        for (int i = 0; i < childCount; i++) {
            View child = binding.llCardContainer.getChildAt(i);

            Object details = child.getTag(R.id.card_view_details);
            if(details instanceof CardDetailBean) {
                CardDetailBean cardDetailBean = (CardDetailBean) details;
                if (cardDetailBean.isApplicationCard()) {
                    applicationCards.add(cardDetailBean);
                }
            }
        }

        presenter.refreshApplicationCards(applicationCards);
    }

    @Override
    public void updateApplicationCards(List<CardDetailBean> applicationCards) {
        int childCount = binding.llCardContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = binding.llCardContainer.getChildAt(i);
            Object details = child.getTag(R.id.card_view_details);

            if(details instanceof CardDetailBean) {
                CardDetailBean oldData = (CardDetailBean) details;

                // Matching is by rowguid; a matched grid view gets the new bean as its tag and the
                // new apps, and its saved page is restored and clamped again because the page
                // count may have changed. Matches that are not grid views are left unchanged.
                for (CardDetailBean newData : applicationCards) {
                    if (TextUtils.equals(oldData.getRowguid(), newData.getRowguid())) {
                        if (child instanceof GridCardView) {
                            child.setTag(R.id.card_view_details,newData);

                            GridCardView gridCardView = (GridCardView) child;
                            gridCardView.refreshData(newData.getApplicationlist());
                            listenAndUpdateGridCardPagePosition(gridCardView, newData);
                        }
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        super.onReceiveMsg(event);
        // For type 4097 events whose "android" route equals this fragment's route, bartxtcolor
        // picks the status bar icon tone: a non-zero integer makes it dark, parsed with 0 passed
        // as the default.
        if (4097 == event.type) {
            if (event.data != null) {
                String android_path = String.valueOf(event.data.get("android"));
                if (TextUtils.equals(android_path, "/fragment/mainmodule")) {//跳转到自己
                    pageControl.setStatusBarFontIconDark(StringUtil.parse2int(event.data.get("bartxtcolor"), 0) != 0);
                }
            }
        } else if (Constants.TYPE_UPDATE_SHORTCUTVIEW == event.type || Constants.TYPE_IM_SHOW_HIDE == event.type) {
            //更新快速启动栏
            View view = getView();
            // Posting to the root view runs the quick-start update on a later turn of the main
            // thread, and nothing is posted once the view is gone.
            if (view != null) {
                view.post(() -> presenter.updateAppQuickStart());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count, so a cancelled editor leaves the cards untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EditCardActivity.REQUEST_CODE:
                    presenter.refreshCardIfChange();
                    break;

                case 0:
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onActivityCreated.
        EventBus.getDefault().unregister(this);
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            // Lets the presenter release its own work when this view goes away.
            presenter.onDestroy();
        }
    }

    @Override
    public void showLoading() {
    }
}
