/*
 * Sends each group operation through PluginRouter to contact.provider.serverOperation with a
 * method name and groupguid, showing a loading indicator during the call. On success operate hides
 * it and runs the caller's callback. On failure it also toasts the message and runs the callback's
 * onFailure, which OnSuccess leaves empty unless overridden. After destroy clears view, late
 * results are dropped without touching the screen.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的常用联系人分组（contact 插件服务端操作）：成员列表 getMyGroupUserList（custom 即 ContactData：
 * list[{objectguid, displayname, ouname, photourl}]）、addMyGroupUser、modifyMyGroupName、deleteMyGroup。
 * 默认分组的 groupguid 为空
 */
public class ContactMyGroupDisplayPresenter implements IBasePresenter {
    private IPageControl pageControl;
    private ContactMyGroupDisplayActivity view;

    public ContactMyGroupDisplayPresenter(IPageControl pageControl, ContactMyGroupDisplayActivity view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    /**
     * Loads nothing; the list is fetched only through getContactData.
     */
    @Override
    public void start() {
    }

    private static Map<String, String> params(String method, String groupGuid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        // A null groupGuid becomes "", which selects the default group.
        params.put("groupguid", groupGuid == null ? "" : groupGuid);
        return params;
    }

    /**
     * 带加载提示的操作；成功后执行 onSuccess，失败提示错误
     */
    private void operate(Map<String, String> params, SimpleCallBack<JsonObject> onSuccess) {
        pageControl.showLoading();
        PluginRouter.getInstance().route(pageControl.getContext(), "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // view and pageControl are cleared together in destroy, so this check also guards
                // the pageControl calls; a dropped result leaves the loading indicator as it is.
                if (view != null) {
                    pageControl.hideLoading();
                    onSuccess.onResponse(data);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (view != null) {
                    pageControl.hideLoading();
                    pageControl.toast(msg);
                    onSuccess.onFailure(code, msg, data);
                }
            }
        });
    }

    private abstract static class OnSuccess extends SimpleCallBack<JsonObject> {
        @Override
        public void onFailure(int code, String msg, JsonObject data) {
        }
    }

    public void getContactData() {
        operate(params("getMyGroupUserList", view.getGroupGuid()), new OnSuccess() {
            @Override
            public void onResponse(JsonObject data) {
                // Null data gives null, as does any failure below, so the view gets one value for
                // no list.
                view.updateContactData(data == null ? null : new Gson().fromJson(data, ContactData.class));
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                view.updateContactData(null);
            }
        });
    }

    public void modifyMyGroupName(String groupGuid, String name) {
        Map<String, String> params = params("modifyMyGroupName", groupGuid);
        params.put("groupname", name);
        operate(params, new OnSuccess() {
            @Override
            public void onResponse(JsonObject data) {
                // The title changes on screen only after the server call succeeds.
                view.title = name;
                view.setTitle(name);
            }
        });
    }

    public void delMyGroup(String groupGuid) {
        operate(params("deleteMyGroup", groupGuid), new OnSuccess() {
            @Override
            public void onResponse(JsonObject data) {
                view.finish();
            }
        });
    }

    /**
     * @param userGuids 以 ";" 分隔的 userguid
     */
    public void addContactGroupData(String groupGuid, String userGuids) {
        Map<String, String> params = params("addMyGroupUser", groupGuid);
        // Example: "u1;u2" adds two members in one call.
        params.put("userguids", userGuids);
        operate(params, new OnSuccess() {
            @Override
            public void onResponse(JsonObject data) {
                // Reloads the whole member list after adding, through another loading call.
                getContactData();
            }
        });
    }

    public void destroy() {
        view = null;
        pageControl = null;
    }
}
