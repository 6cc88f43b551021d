/*
 * Declares the model, view and presenter contract for the main screen, plus two small drawer
 * interfaces. The model loads the bottom tab list, user and token data, organisation lists and
 * quick-start entries through SimpleCallBack callbacks. It also exposes the tab list and default
 * index through getters. The view shows the tab pages, tip badges and the password-change prompt,
 * and is itself a drawer parent. IDrawerListener gives a page access to that drawer through
 * getDrawerParent.
 */
package com.quaralia.app.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface IMain {
    /**
     * Callback generics vary from call to call: some methods take a raw SimpleCallBack, and others
     * fix it to Void, JsonObject or List<QuickBean>. The payload a caller receives therefore
     * depends on the method. loginIM is overloaded, and only the form with an int type has a typed
     * callback.
     */
    interface IModel {

        /**
         * 添加主页面
         *
         * @param fragmentList
         */
        void addMainPage(List<TabsBean> fragmentList, int tabNum);


        /**
         * 获取默认第几项（第一项）
         *
         * @return
         */
        int getDefaultIndex();

        /**
         * 是第一次设置密码
         *
         * @return
         */
        boolean isFirstSetNot();

        /**
         * 是限制从登录页面过来
         *
         * @return
         */
        boolean isFromLogin();


        /**
         * 检测token
         *
         * @param context
         * @param callBack
         */
        void checkToken(Context context, SimpleCallBack callBack);


        /**
         * 获取tab底部导航信息
         *
         * @param callBack
         */
        void getTabList(SimpleCallBack<Void> callBack);

        /**
         * 获取UserInfo资料
         *
         * @param context
         * @param callBack
         */
        void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack);

        /**
         * Check
         *
         * @param context
         * @param callback
         */
        void checkEMP(Context context, SimpleCallBack callback);

        /**
         * 初始化IM
         */
        void loginIM(Context context, Boolean all, SimpleCallBack call);

        /**
         * 初始化IM
         */
        void loginIM(Context context, Boolean all, int type, SimpleCallBack<JsonObject> call);

        /**
         * 退出IM
         */
        void logoutIM(Context context);

        /**
         * 获取tab列表
         *
         * @return
         */
        List<TabsBean> getTabsBean();

        /**
         * 获取二级组织列表
         *
         * @param callback
         */
        void requestSecondOuList(SimpleCallBack callback);


        /**
         * 处理二级组织
         */
        void dealSecondOuList();


        /**
         * 获取底部tab列表
         *
         * @return
         */
        List<TabsBean> getMainPage();

        /**
         * 设置默认选项
         *
         * @param i
         */
        void setDefaultIndex(int i);


        /**
         * 切换组织
         *
         * @param ou_id
         * @param callback
         */
        void changeOU(int ou_id, SimpleCallBack callback);


        /**
         * 获取切换组织列表
         *
         * @return
         */
        List<Map<String, String>> getChangeOuList();


        /**
         * 检测是否启用了手势密码
         *
         * @param callBack
         */
        void checkIsEnableGesturePassword(SimpleCallBack<Void> callBack);


        /**
         * 快速开始缓存
         *
         * @param callBack
         */
        void getAppQuickStart(SimpleCallBack<List<QuickBean>> callBack);

        /**
         * app 热启动
         *
         * @param callBack
         */
        void appHotStart(SimpleCallBack<JsonObject> callBack);

        /**
         * 检测登录ID
         *
         * @param callBack
         */
        void checkLoginId(SimpleCallBack<JsonObject> callBack);
    }

    /**
     * Because IView extends IDrawerParent, the main view itself must supply openDrawer,
     * closeDrawer and isOpen. A presenter holding the view can therefore drive the drawer without
     * a separate reference.
     */
    interface IView extends IBaseView, IDrawerParent {

        /**
         * 展示默认Fragment
         *
         * @param tabsBeanList
         * @param defaultIndex
         */
        void showPageFragment(List<TabsBean> tabsBeanList, int defaultIndex);

        /**
         * 设置提示
         *
         * @param fragment
         * @param tipIndex
         */
        void setTips(Fragment fragment, int tipIndex);

        /**
         * 去修改密码，并返回信息
         *
         * @param errMsg
         * @param isForce
         */
        void goModifyPwd(String errMsg, boolean isForce);
    }

    /**
     * Several presenter methods mirror the model: getTabsBean, getMainPage and getMainModel give
     * callers the tab data or the model object itself, and onDestroy ends the presenter's work.
     */
    interface IPresenter extends IBasePresenter {

        /**
         * 展示底部页面
         */
        void showPageFragment();


        /**
         * 展示提示
         */
        void showTipDialog();

        List<TabsBean> getTabsBean();


        /**
         * 检测用户登录信息
         */
        void checkUser();

        /**
         * 检测是否需要修改初始密码
         */
        void checkModifyInitPwd();

        /**
         * 设置底部信息
         *
         * @param tabsBeans
         * @param tabLength
         */
        void setPageList(List<TabsBean> tabsBeans, int tabLength);


        /**
         * 获取IModel
         *
         * @return
         */
        IModel getMainModel();


        /**
         * 获取单个底部信息
         *
         * @param defaultIndex
         * @return
         */
        TabsBean getMainPage(int defaultIndex);

        /**
         * 检测是否更新app版本
         */
        void checkUpdateApp();

        /**
         * 检测ID登录
         */
        void checkLoginId();

        /**
         * Unlike IModel.appHotStart, which takes a SimpleCallBack<JsonObject>, this form takes no
         * callback and returns nothing. Its caller gets no result back from this call.
         */
        void appHotStart();

        /**
         * 即时消息中，收到的消息提示
         *
         * @param event
         */
        void onReceiveMsg(MessageEvent event);


        /**
         * 获取快速开始
         */
        void getAppQuickStart();


        /**
         * 销毁操作
         */
        void onDestroy();
    }


    /**
     * This interface is kept separate from IView, so any drawer owner can be handed to a page
     * through IDrawerListener. The main view is only one such owner.
     */
    interface IDrawerParent {
        void openDrawer();

        void closeDrawer();

        boolean isOpen();
    }

    /**
     * Implemented by a page that needs the drawer. getDrawerParent returns the IDrawerParent to
     * act on, and the main view qualifies because IView extends that interface.
     */
    interface IDrawerListener {

        /**
         * 展示父布局
         */
        void showDrawParent();


        /**
         * 获取父布局
         *
         * @return
         */
        IDrawerParent getDrawerParent();

    }
}
