/*
 * Presenter for the personal "mine" screen. It shows the user's name, department, title and avatar
 * from the common info provider, and asks the model whether a secondary OU can be switched to. A
 * switch calls the model, merges the returned OU fields into the stored user info JSON, then
 * reloads the tab list, caches it per login id and posts event 3134 whether or not the tabs load.
 * It also clears caches after a confirm dialog. The view reference is dropped in onDestroy, so
 * asynchronous callbacks check it before use.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.app.model.MainMineModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.core.util.io.GlideUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMinePresenter implements IMainMine.IPresenter {

    /**
     * Event code posted by ouChangedSuccess through EventBus, distinct from the 3134 event posted
     * after changeOU finishes.
     */
    public final static int TYPE_OU_CHANGE = 0x1011;
    private IMainMine.IView settingView;
    private final IMainMine.IModel model;

    private final IPageControl pageControl;
    /**
     * Looked up once when the presenter is built, then shared by start, changeOU and the success
     * callbacks to read and rewrite the same user info.
     */
    ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    public MainMinePresenter(IPageControl iPageControl, IMainMine.IView myInfoView) {
        this.settingView = myInfoView;
        this.model = new MainMineModel(iPageControl.getContext());
        this.pageControl = iPageControl;
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    public IMainMine.IModel getModel() {
        return model;
    }

    public IMainMine.IView getSettingView() {
        return settingView;
    }

    /**
     * 展示用户的姓名、部门、职务和头像，并检查是否可切换ou
     */
    @Override
    public void start() {
        // optString yields an empty string for a missing key, so the view receives "" rather than
        // null for absent fields.
        String name = mCommonInfoProvider.getUserInfo().optString("displayname");
        String deptName = mCommonInfoProvider.getUserInfo().optString("ouname");
        String jobName = mCommonInfoProvider.getUserInfo().optString("title");
        //获取头像
        String headImage = mCommonInfoProvider.getMyHeadUrl();
        if (settingView != null) {
            settingView.showMyInfo(name, deptName, headImage, jobName);
        }
        // Only the V8 user center version triggers the network OU check; other versions tell the
        // view at once that there is no switchable OU list.
        if (VersionUtil.mbFrameVersionUserCenterIsV8()) {
            checkSecondOu();
        } else {
            settingView.onGetCanChangeSecondOuList(null);
        }
    }

    @Override
    public void changeOU(String targetOuGuid) {
        // Loading stays visible across both requests on success and is hidden by the changeOU
        // failure path or by either tab-list callback.
        pageControl.showLoading();
        model.changeOU(targetOuGuid, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject o) {
                if (o != null) {//切换ou成功了。可以获取最新的基本信息。
                    JSONObject userInfo = mCommonInfoProvider.getUserInfo();
                    try {
                        // All five keys are overwritten, and a missing or JSON-null value becomes
                        // "", so no stale value survives; a response of {"ouname":"A"} leaves
                        // ouname "A" and the other four empty.
                        for (String key : new String[]{"baseouguid", "ouguid", "baseouname", "title", "ouname"}) {
                            JsonElement value = o.get(key);
                            userInfo.put(key, value == null || value.isJsonNull() ? "" : value.getAsString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The merged info is saved to the provider first, so the loginid read on the
                    // next line comes from the updated record (loginid itself is not among the
                    // rewritten keys).
                    mCommonInfoProvider.setUserInfo(String.valueOf(userInfo));
                    LoginUserUtil.setUserInfoByLoginId(mCommonInfoProvider.getUserInfo().optString("loginid"), String.valueOf(userInfo));
                    // Called after the user info is saved so the IM plugin picks up the new OU
                    // data.
                    IMAuthUtil.getInstance().setIMPluginName();
                }

                //无论ou信息是否返回，都重新获取tab列表来刷新
                model.getTabList(new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject o) {
                        pageControl.hideLoading();
                        String loginId = mCommonInfoProvider.getUserInfo().optString("loginid");
                        // A response without "tablist" leaves the cached tabs untouched; the cache
                        // key combines "tab_list_" with the login id, and it is written only when
                        // the JSON text actually differs.
                        if (o != null && o.has("tablist")) {
                            String newTabs = o.get("tablist").getAsJsonArray().toString();
                            String oldTabs = LocalKVUtil.INSTANCE.getConfigValue("tab_list_" + loginId);
                            if (!TextUtils.equals(newTabs, oldTabs)) {
                                LocalKVUtil.INSTANCE.setConfigValue("tab_list_" + loginId, newTabs);
                            }
                        }
                        //通知ou切换完成，刷新界面
                        EventBus.getDefault().post(new MessageEvent(3134));
                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject o) {
                        pageControl.hideLoading();
                        //获取tab列表失败也同样发出通知
                        EventBus.getDefault().post(new MessageEvent(3134));
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject o) {
                // Blank error messages produce no toast; loading is hidden either way, and no
                // event is posted on this path.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.toastLong(errorMsg);
                }
                pageControl.hideLoading();
            }
        });

    }

    @Override
    public void ouChangedSuccess() {
        EventBus.getDefault().post(new MessageEvent(TYPE_OU_CHANGE));
    }

    @Override
    public void checkSecondOu() {
        // The Void result carries nothing; whether the OU list is offered is read from model state
        // filled by this request.
        model.requestSecondOuList(new SimpleCallBack<Void>() {
            @Override
            public void onResponse(Void aBoolean) {
                if (settingView != null) {
                    if (model.isCanChangeOu()) {
                        settingView.onGetCanChangeSecondOuList(model.getUserOuList());
                    } else {
                        settingView.onGetCanChangeSecondOuList(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject o) {
                if (settingView != null) {
                    settingView.onGetCanChangeSecondOuList(null);
                }
            }
        });

    }

    public void clearCache() {
        // The dialog message is the cache size text from the model; the clearing below runs only
        // on the positive button, since the negative listener is null.
        DialogUtil.showConfirmDialog(pageControl.getContext(), "\u7acb\u5373\u6e05\u7406\u7f13\u5b58\u6587\u4ef6", model.getAllFileCache(), (dialog, which) -> {
            // Both image loaders are cleared in memory and on disk, plus temp files, the whole app
            // cache directory and the two WebView databases; afterwards the tip view tagged with
            // the clear-cache string plus "_tip" is reset to "0B".
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            FileSavePath.clearTempFile();
            FileUtil.deleteFile(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            GlideUtil.getInstance().clearImageDiskCache();
            GlideUtil.getInstance().clearImageMemoryCache();
            pageControl.toast(pageControl.getContext().getString(R.string.set_clear_cache_success));
            ((TextView) pageControl.getBaseContent().findViewWithTag(pageControl.getContext().getString(R.string.set_clear_cache) + "_tip")).setText("0B");
        }, null);
    }

    @Override
    public void onDestroy() {
        // Dropping the view lets pending callbacks skip UI updates through their null checks.
        if (settingView != null) {
            settingView = null;
        }
    }
}
