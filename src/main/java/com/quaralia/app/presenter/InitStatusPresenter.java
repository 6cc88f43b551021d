/*
 * Backs the page shown after startup fails. On start it shows loading and asks the init model for
 * the app configuration again, then goes to login on success or shows the error message on
 * failure. onDestroy clears the view and page references, and both callbacks check the view first,
 * so a reply that arrives after the page is gone does nothing.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.IInit;
import com.quaralia.app.impl.InitStatus;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.workarea.model.SQ_InitModel;
import com.google.gson.JsonObject;

/**
 * 启动失败状态页：重新请求启动参数，成功后去登录
 */
public class InitStatusPresenter implements InitStatus.IPresenter {
    private IPageControl pageControl;
    private InitStatus.IView view;
    private final IInit.IModel initModel = new SQ_InitModel();

    public InitStatusPresenter(IPageControl pageControl, InitStatus.IView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        refresh();
        requestConfig();
    }

    @Override
    public void refresh() {
        // refresh only shows the loading indicator; the requestConfig callbacks hide it again.
        pageControl.showLoading();
    }

    @Override
    public void requestConfig() {
        initModel.requestAppConfig(new SimpleCallBack<Object>() {
            @Override
            public void onResponse(Object data) {
                if (view != null) {
                    pageControl.hideLoading();
                    view.goLogin();
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (view != null) {
                    pageControl.hideLoading();
                    pageControl.toast(msg);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        view = null;
        pageControl = null;
    }
}
