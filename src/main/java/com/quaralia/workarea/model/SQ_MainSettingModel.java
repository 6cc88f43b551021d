/*
 * Builds a fixed list of setting items for the personal page at construction, pairing each
 * localized title with an icon. A caller can read the list or replace it.
 */
package com.quaralia.workarea.model;

import android.content.Context;

import com.quaralia.workarea.R;
import com.quaralia.workarea.bean.SQ_SettingItemBean;
import com.quaralia.workarea.impl.SQ_IMainSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 和我相关页面的设置项数据
 */

public class SQ_MainSettingModel implements SQ_IMainSetting.IModel {

    /**
     * Used only while building the default list, to read string resources.
     */
    private Context mContext;

    /**
     * Filled by the constructor. The getter returns this same list object, and the setter swaps
     * the reference.
     */
    private List<SQ_SettingItemBean> settingItemBeans;

    public SQ_MainSettingModel(Context context) {
        this.mContext = context;
        getDefaultItemLists();
    }

    @Override
    public List<SQ_SettingItemBean> getSettingItemBeans() {
        return settingItemBeans;
    }

    @Override
    public void setSettingItemBeans(List<SQ_SettingItemBean> beans) {
        this.settingItemBeans = beans;
    }

    /**
     * Creates a new list with six items added in a fixed order: set_myxy, set_mygjj, set_mysb,
     * feedback_title, set_account_save, about_title. Each item's index is its position in this
     * sequence.
     */
    private void getDefaultItemLists() {

        String st_sb = mContext.getString(R.string.set_mysb);
        String st_gjj = mContext.getString(R.string.set_mygjj);
        String st_xy = mContext.getString(R.string.set_myxy);
        String st_account_save = mContext.getString(R.string.set_account_save);
        String st_feedback = mContext.getString(R.string.feedback_title);
        String st_about = mContext.getString(R.string.about_title);
        settingItemBeans = new ArrayList<>();

        SQ_SettingItemBean xySettingItemBean = new SQ_SettingItemBean(st_xy, R.mipmap.img_xinyong);
        settingItemBeans.add(xySettingItemBean);

        SQ_SettingItemBean gjjSettingItemBean = new SQ_SettingItemBean(st_gjj, R.mipmap.img_gongjj);
        settingItemBeans.add(gjjSettingItemBean);

        SQ_SettingItemBean sbSettingItemBean = new SQ_SettingItemBean(st_sb, R.mipmap.img_shebao);
        settingItemBeans.add(sbSettingItemBean);

        SQ_SettingItemBean feedbackItemBean = new SQ_SettingItemBean(st_feedback, R.mipmap.img_mine_feedback_icon);
        settingItemBeans.add(feedbackItemBean);

        SQ_SettingItemBean accountsavebackItemBean = new SQ_SettingItemBean(st_account_save, R.mipmap.img_mine_about_icon);
        settingItemBeans.add(accountsavebackItemBean);

        SQ_SettingItemBean aboutItemBean = new SQ_SettingItemBean(st_about, R.mipmap.img_mine_setting_icon);
        settingItemBeans.add(aboutItemBean);
    }

}
