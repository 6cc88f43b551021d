/*
 * Serves the contacts home page. It loads recent contacts through the contact plugin's local
 * operation, opens a contact's detail on tap, deletes a recent contact after a confirm dialog on
 * long press, and opens a chat with the user's own computer through the IM plugin. recentContacts
 * holds the rows the view was last given, so click positions index into it, and a successful
 * delete reloads the whole list. onDestroy clears view and pageControl, and the async callbacks
 * check them before touching the page.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.model.ContactDetailModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * 联系人首页：最近联系人（contact 插件本地 getRecentContact / deleteRecentContact）、我的设备
 */
public class MainContactPresenter implements IBasePresenter {
    private IPageControl pageControl;
    private MainContactFragment view;
    /**
     * 交给列表适配器的同一个列表，刷新时原地替换内容
     */
    private final List<Map<String, String>> recentContacts = new ArrayList<>();

    public MainContactPresenter(IPageControl pageControl, MainContactFragment view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        requestRecentContact();
    }

    private void localOperation(Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        // All local contact calls go to the same route, and the method key in params chooses the
        // operation.
        PluginRouter.getInstance().route(pageControl.getContext(), "contact.provider.localOperation", params, callBack);
    }

    public void requestRecentContact() {
        // After onDestroy there is no context to route with, so the request is skipped.
        if (pageControl == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContact");
        localOperation(params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (view == null) {
                    return;
                }
                recentContacts.clear();
                // Each infolist entry is turned into a string map by ContactDetailModel.toMap; a
                // missing or non-array infolist leaves the list empty.
                JsonArray list = data != null && data.get("infolist") instanceof JsonArray ? data.getAsJsonArray("infolist") : new JsonArray();
                for (JsonElement e : list) {
                    recentContacts.add(ContactDetailModel.toMap(e.getAsJsonObject()));
                }
                view.showRecentContact(recentContacts);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (view != null) {
                    view.getRecentFailed(msg);
                }
            }
        });
    }

    public void clickRecentContact(int position) {
        // Positions past the end, e.g. from a tap during a reload, are ignored.
        if (position < recentContacts.size()) {
            Map<String, String> user = recentContacts.get(position);
            ContactDetailActivity.go(pageControl.getContext(), user.get("userguid"), user.get("sequenceid"));
        }
    }

    /**
     * 长按确认后从最近联系人中删除
     */
    public void longClickRecentContact(int position) {
        if (position >= recentContacts.size()) {
            return;
        }
        // The row is captured now, so the delete uses this contact's userguid even if the list
        // reloads while the dialog is open.
        Map<String, String> user = recentContacts.get(position);
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                pageControl.getContext().getString(R.string.appm_recent_contact_delete), (dialog, which) -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "deleteRecentContact");
                    params.put("userguid", user.get("userguid"));
                    localOperation(params, new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            // The list is read again from the plugin instead of the row being
                            // removed locally, so the view shows what was actually stored.
                            requestRecentContact();
                        }

                        @Override
                        public void onFailure(int code, String msg, JsonObject data) {
                            if (pageControl != null) {
                                pageControl.toast(msg);
                            }
                        }
                    });
                }, null);
    }

    /**
     * 打开与“我的电脑”的会话（会话类型 7）
     */
    public void goChatMyDevice() {
        String imPluginName = IMAuthUtil.getInstance().getImPluginName();
        // Without an IM plugin name there is nowhere to route, so nothing happens.
        if (TextUtils.isEmpty(imPluginName)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        // The chat target is the current user's own sequenceid, with the name taken from a string
        // resource and user type 7.
        params.put("sequenceid", EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"));
        params.put("name", pageControl.getContext().getString(R.string.appm_my_computer));
        params.put("usertype", "7");
        // The IM plugin is addressed by name, with provider and action given separately, and no
        // callback is passed.
        PluginRouter.getInstance().route(pageControl.getContext(), imPluginName, "provider", "openNewPage", params, null);
    }

    public void onDestroy() {
        view = null;
        pageControl = null;
    }
}
