/*
 * Shows the contacts home screen as a title bar with two tabs, a search icon and a "more" icon
 * that opens a popup menu. onViewCreated registers with EventBus, then initView wires both header
 * icons, then initHeaderPop builds the popup that the "more" icon shows; the popup is only used on
 * click, so building it after its listener is attached works. The popup's entries depend on a
 * string resource flag and on IM authorization. onReceiveMsg changes the status bar icon colour
 * when an event names this page's route, and onDestroy unregisters from EventBus.
 */
package com.quaralia.app.v820.main.contact.address_book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.main.MainTitleTabFragment;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactCenterFragment extends MainTitleTabFragment {
    /**
     * Built once in initHeaderPop and shown from imgHeader2; it stays null until onViewCreated has
     * run, so getPopupHeaderWindow returns null before then.
     */
    QMUIPopup popupHeaderWindow;

    public QMUIPopup getPopupHeaderWindow() {
        return popupHeaderWindow;
    }

    public static ContactCenterFragment newInstance() {
        // Built from the router path "/fragment/m820contact" and cast; onReceiveMsg matches this
        // same path.
        return (ContactCenterFragment) PageRouter.getsInstance().build("/fragment/m820contact").navigation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        canScroll = true;
        // Guard against a second register call for the same instance, which EventBus rejects with
        // an exception, for example when the view is created again while the fragment lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initHeaderPop();
    }

    @Override
    public List<TabsBean> onInitTabs() {
        // Each tab's android field holds the router path of the fragment that fills it; both tabs
        // use type "0".
        List<TabsBean> tabList = new ArrayList<>();
        TabsBean tabsBean = new TabsBean();
        tabsBean.type = "0";
        tabsBean.name = getString(R.string.contact_name);
        tabsBean.android = "/fragment/newContactFragment";
        tabList.add(tabsBean);

        TabsBean commonTabsBean = new TabsBean();
        commonTabsBean.type = "0";
        commonTabsBean.name = getString(R.string.contact_usual);
        commonTabsBean.android = "/fragment/commonContactFragment";
        tabList.add(commonTabsBean);
        return tabList;
    }

    public void initView() {
        binding.vpFragment.setCanSlide(true);
        binding.imgHeader1.setImageResource(R.drawable.msg_btn_search);
        binding.imgHeader2.setImageResource(R.mipmap.nav_btn_more);

        binding.imgHeader1.setOnClickListener(v -> onSearchClick());
        binding.imgHeader2.setOnClickListener(v -> {
            // Anchors the popup to the icon, then dims the screen behind it to 0.3.
            popupHeaderWindow.show(binding.imgHeader2);
            popupHeaderWindow.dimBehind(0.3f);
        });
    }

    public void onSearchClick() {
        PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                .withInt("TAG", -1)
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            case 4097:
                // String.valueOf turns a missing "android" entry into the text "null", so only an
                // exact route match gets through.
                if (messageEvent.data != null && TextUtils.equals(String.valueOf(messageEvent.data.get("android")), "/fragment/m820contact")) {
                    // Any nonzero value turns on dark status bar icons, for example "1" gives true
                    // and "0" gives false; 0 is the fallback passed to parse2int.
                    int type = StringUtil.parse2int(messageEvent.data.get("bartxtcolor"), 0);
                    pageControl.setStatusBarFontIconDark(type != 0);
                }
                break;
            default:
                break;
        }
    }

    public void initHeaderPop() {
        View view = View.inflate(pageControl.getContext(), R.layout.layout_contact_pop, null);
        LinearLayout linItem1 = view.findViewById(R.id.lin_item1);
        LinearLayout linItem2 = view.findViewById(R.id.lin_item2);
        LinearLayout linItem3 = view.findViewById(R.id.lin_item3);
        LinearLayout linItem4 = view.findViewById(R.id.lin_item4);
        View line3 = view.findViewById(R.id.line3);
        // The string resource acts as a switch: "1" shows item 3 and widens the popup to 165dp;
        // any other value hides it and keeps it at 120dp.
        if ("1".equals(getString(R.string.contact_showoutcontact))) {
            linItem3.setVisibility(View.VISIBLE);
            view.setLayoutParams(new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(EpointUtil.getApplication(), 165), FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            linItem3.setVisibility(View.GONE);
            view.setLayoutParams(new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(EpointUtil.getApplication(), 120), FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // Items 1, 2, 4 and line3 are always made visible first; item 2 is then hidden again when
        // the user lacks IM authorization.
        linItem1.setVisibility(View.VISIBLE);
        linItem2.setVisibility(View.VISIBLE);
        linItem4.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);
        if (!IMAuthUtil.getInstance().isIMAuth()) {
            linItem2.setVisibility(View.GONE);
        }


        // Item 3 only closes the popup here.
        linItem3.setOnClickListener(v -> {
            popupHeaderWindow.dismiss();
        });
        //扫一扫
        linItem1.setOnClickListener(v -> {
            popupHeaderWindow.dismiss();

            PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation();
        });
        //新建讨论组
        linItem2.setOnClickListener(v -> {
            popupHeaderWindow.dismiss();
            PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation();
        });

        //通讯录分组管理
        linItem4.setOnClickListener(v -> {
            popupHeaderWindow.dismiss();
            PageRouter.getsInstance()
                    .build("/activity/contactGroupManagementActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(getActivity());
        });

        // Created after the click listeners that use it; those lambdas only run once the popup has
        // been shown, so the field is set by then.
        popupHeaderWindow = new QMUIPopup(pageControl.getContext(), 1);
        popupHeaderWindow.setPositionOffsetYWhenBottom(QMUIDisplayHelper.dp2px(EpointUtil.getApplication(), -10));
        popupHeaderWindow.setContentView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than when the view is destroyed, which is why
        // onViewCreated checks isRegistered before registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
