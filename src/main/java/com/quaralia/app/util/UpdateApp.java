/*
 * Runs update checks for one page. checkUpdate sends the request and stores the UpdateBean, then
 * either hands it to a callback or calls updateOrNot, which shows the prompt. updateBean and
 * waitingUpdate persist between calls, so hasNew and updateOrNot only reflect a successful check.
 * The flags are read when the check starts and again when its result arrives, so set them before
 * calling checkUpdate. After onDestroy, the response callbacks and updateOrNot return early.
 */
package com.quaralia.app.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 版本更新检查：请求 update（启动参数 grayupdate 为 "1" 时请求 grayUpdate），有新版本时提示并打开下载地址。
 * 非关于页的自动检查不再提示用户已选择“以后再说”的版本
 */
public class UpdateApp {
    /**
     * Holds a single postponed version; postponing another version overwrites it.
     */
    private static final String KEY_IGNORED_VERSION = "update_ignored_version";

    private IPageControl pageControl;
    private boolean showProgressDialog;
    /**
     * Unlike the other flags, this one defaults to true, so failures and the up-to-date message
     * show unless it is switched off.
     */
    private boolean showToast = true;
    private boolean fromAbout;
    /**
     * Set when a prompt opens. The forced prompt never clears it, so after a forced prompt it
     * stays true for this instance.
     */
    private boolean waitingUpdate;
    private UpdateBean updateBean;

    public UpdateApp(IPageControl pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * 检查时是否显示加载框
     */
    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * 是否提示“已是最新版本”与检查失败
     */
    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setFromAbout(boolean fromAbout) {
        this.fromAbout = fromAbout;
    }

    /**
     * 新版本提示框显示中、尚未处理
     */
    public boolean isWaitingUpdate() {
        return waitingUpdate;
    }

    public boolean hasNew() {
        return updateBean != null && TextUtils.equals("1", updateBean.hasnew);
    }

    /**
     * 检查并在有新版本时提示
     */
    public void checkUpdate() {
        checkUpdate(null);
    }

    /**
     * 只检查，结果交给 callBack（为 null 时直接 updateOrNot）
     */
    public void checkUpdate(SimpleCallBack<UpdateBean> callBack) {
        // Any config value other than exactly "1", including a missing one, uses the normal update
        // request.
        Observable<BaseData<UpdateBean>> request = TextUtils.equals("1", LocalKVUtil.INSTANCE.getConfigValue("grayupdate"))
                ? SystemApiCall.grayUpdate() : SystemApiCall.update();
        // With no request or no page, nothing is shown and neither callback method runs.
        if (request == null || pageControl == null) {
            return;
        }
        if (showProgressDialog) {
            pageControl.showLoading();
        }
        request.compose(Transformer.switchSchedulers()).subscribe(new DataObserver<UpdateBean>() {
            @Override
            protected void onSuccess(UpdateBean data) {
                // The page may have been destroyed during the request; then the result is dropped
                // and updateBean keeps its old value.
                if (pageControl == null) {
                    return;
                }
                if (showProgressDialog) {
                    pageControl.hideLoading();
                }
                // Stored before the callback runs, so the callback can call hasNew or updateOrNot
                // itself.
                updateBean = data;
                if (callBack != null) {
                    callBack.onResponse(data);
                } else {
                    updateOrNot();
                }
            }

            @Override
            protected void onError(int code, String msg, JsonObject data) {
                if (pageControl == null) {
                    return;
                }
                if (showProgressDialog) {
                    pageControl.hideLoading();
                }
                if (callBack != null) {
                    callBack.onFailure(code, msg, data);
                } else if (showToast && !TextUtils.isEmpty(msg)) {
                    pageControl.toast(msg);
                }
            }
        });
    }

    /**
     * 有新版本时弹出更新提示（强制更新不可取消），否则按 showToast 提示已是最新版本
     */
    public void updateOrNot() {
        if (pageControl == null || pageControl.getActivity() == null || pageControl.getActivity().isFinishing()) {
            return;
        }
        // A null bean or any hasnew other than "1" counts as no update.
        if (!hasNew()) {
            if (showToast) {
                pageControl.toast(pageControl.getContext().getString(R.string.appc_update_latest));
            }
            return;
        }
        boolean force = TextUtils.equals("1", updateBean.forceupdate);
        // Only optional updates outside the About page are skipped. With 2.1 ignored, a non-forced
        // 2.1 stays silent, but a 2.2 or a forced 2.1 prompts again.
        if (!force && !fromAbout && TextUtils.equals(updateBean.version, LocalKVUtil.INSTANCE.getConfigValue(KEY_IGNORED_VERSION))) {
            return;
        }
        String title = pageControl.getContext().getString(R.string.appc_update_title, updateBean.version);
        String info = updateBean.updateinfo == null ? "" : updateBean.updateinfo;
        // Set before the dialog opens, so isWaitingUpdate is already true while it shows.
        waitingUpdate = true;
        if (force) {
            DialogUtil.showConfirmDialog(pageControl.getActivity(), title, info, false, (dialog, which) -> openDownload());
        } else {
            DialogUtil.showConfirmDialog(pageControl.getActivity(), title, info, false,
                    pageControl.getContext().getString(R.string.appc_update_now), pageControl.getContext().getString(R.string.appc_update_later),
                    (dialog, which) -> {
                        waitingUpdate = false;
                        openDownload();
                    },
                    (dialog, which) -> {
                        waitingUpdate = false;
                        // Saving this version is what makes later automatic checks skip it.
                        LocalKVUtil.INSTANCE.setConfigValue(KEY_IGNORED_VERSION, updateBean.version);
                    });
        }
    }

    private void openDownload() {
        // Without a download URL, confirming does nothing.
        if (pageControl != null && !TextUtils.isEmpty(updateBean.downloadurl)) {
            // ACTION_VIEW hands the URL to whichever app handles it, such as a browser.
            pageControl.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateBean.downloadurl)));
        }
    }

    public void onDestroy() {
        // Only drops the page reference. A request in flight still completes, but its callbacks
        // return early.
        pageControl = null;
    }
}
