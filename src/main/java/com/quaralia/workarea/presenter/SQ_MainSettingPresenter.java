/*
 * Fills the settings screen: start shows the stored displayname and mobile, then binds the model's
 * setting items onto the view's prebuilt rows by position and tags each row. A click compares the
 * row tag with localized titles; a match maps to a URL stored under a config key, opened through
 * PluginRouter. pageControl must be non-null at construction; onDestroy drops the view and page
 * references, so later clicks do nothing.
 */
package com.quaralia.workarea.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.workarea.R;
import com.quaralia.workarea.bean.SQ_SettingItemBean;
import com.quaralia.workarea.impl.SQ_IMainSetting;
import com.quaralia.workarea.model.SQ_MainSettingModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQ_MainSettingPresenter implements SQ_IMainSetting.IPresenter, View.OnClickListener {
    private SQ_IMainSetting.IView settingView;
    private SQ_IMainSetting.IModel model;
    private IPageControl pageControl;


    public static final int TYPE_OU_CHANGE = 0x1001;

    public SQ_MainSettingPresenter(IPageControl pageControl, SQ_IMainSetting.IView view) {
        this.pageControl = pageControl;
        this.settingView = view;
        // The model gets the application context, so it does not hold the page's context.
        this.model = new SQ_MainSettingModel(pageControl.getContext().getApplicationContext());
    }

    @Override
    public void start() {
        String displayname = LocalKVUtil.INSTANCE.getConfigValue("displayname");
        String mobile = LocalKVUtil.INSTANCE.getConfigValue("mobile");
        if (settingView != null) {
            settingView.showMyInfo(displayname, mobile, "");
            List<SQ_SettingItemBean> itemData = model.getSettingItemBeans(); //初始化数据
            setListItemData(settingView.getSettingListRl(), itemData);
        }

    }

    private void setListItemData(List<RelativeLayout> relativeLayouts, List<SQ_SettingItemBean> items) {
        int count = relativeLayouts.size();
        // Binds min(rows, items): 5 rows and 3 items fill the first 3 rows, leaving the other 2
        // untouched; extra items are dropped.
        count = items.size() < count ? items.size() : count;
        for (int i = 0; i < count; i++) {
            RelativeLayout itemRlv = relativeLayouts.get(i);
            SQ_SettingItemBean item = items.get(i);
            // An icon of -1 means no icon, and the view's visibility is left as the layout sets
            // it.
            if (item.icon != -1) {
                ImageView icon = itemRlv.findViewById(R.id.icon);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.icon);
            }
            TextView show = itemRlv.findViewById(R.id.tv_text);
            show.setText(item.text);

            if (!TextUtils.isEmpty(item.tip)) {
                TextView tip = itemRlv.findViewById(R.id.tv_tips);
                String tips = item.tip;
                tip.setText(tips);
            }
            // Without a tag the row text becomes the tag, so such a row is handled only if its
            // text equals one of the titles checked in onClick.
            if (!TextUtils.isEmpty(item.tag)) {
                itemRlv.setTag(item.tag);
            } else {
                itemRlv.setTag(item.text);
            }
            itemRlv.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        if (settingView != null) {
            settingView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onClick(View v) {
        // A tag that matches no title, or a null pageControl, makes the click do nothing.
        String tag = (String) v.getTag();
        if (pageControl != null && TextUtils.equals(tag, pageControl.getContext().getString(R.string.set_mysb))) {
            //我的社保
            goUrl(LocalKVUtil.INSTANCE.getConfigValue("ejs_mysb_url"));
        } else if (pageControl != null && TextUtils.equals(tag, pageControl.getContext().getString(R.string.set_mygjj))) {
            //我的公积金
            goUrl(LocalKVUtil.INSTANCE.getConfigValue("ejs_mygjj_url"));
        } else if (pageControl != null && TextUtils.equals(tag, pageControl.getContext().getString(R.string.set_account_save))) {
            //安全
            goUrl(LocalKVUtil.INSTANCE.getConfigValue("ejs_zhyaq_url"));
        } else if (pageControl != null && TextUtils.equals(tag, pageControl.getContext().getString(R.string.feedback_title))) {
            //意见反馈
            goUrl(LocalKVUtil.INSTANCE.getConfigValue("ejs_yjfk_url"));
        } else if (pageControl != null && TextUtils.equals(tag, pageControl.getContext().getString(R.string.about_title))) {
            //关于我们
            goUrl(LocalKVUtil.INSTANCE.getConfigValue("ejs_gywm_url"));
        } else if (pageControl != null && TextUtils.equals(tag, pageControl.getContext().getString(R.string.set_myxy))) {
            //我的协议
            goUrl(LocalKVUtil.INSTANCE.getConfigValue("ejs_myxy_url"));
        }

    }

    /**
     * 跳转页面
     */
    private void goUrl(String url) {
        // The URL goes under "pageurl" to the ejs.provider.openNewPage route with a null callback,
        // so the route's result is not received here.
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", url);
        PluginRouter.getInstance().route(pageControl.getContext(), "ejs.provider.openNewPage", params, null);
    }


}
