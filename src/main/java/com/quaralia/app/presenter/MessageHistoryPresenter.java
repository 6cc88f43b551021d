/*
 * Drives a message history list for one message type. The fragment arguments give the type id,
 * title and a numeric type, which are used to build the model and set the page title. Pages are
 * fetched through the model, and the `isGetting` flag blocks overlapping requests. Each result is
 * pushed to the view through `refreshView`. A tapped item records its index so that
 * `updateMessage` can later reload that item's status. If the item is an unread server message, it
 * is marked read, and then it opens a target described by its `pushinfo` map. `onDestroy` nulls
 * `view` and `control`, and the asynchronous callbacks check those fields before touching the UI.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.app.model.MessageHistoryModel;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageHistoryPresenter implements IMessageHistory.IPresenter {
    /**
     * Supplies the context, fragment, title, loading indicator and toasts; it is set to null in
     * `onDestroy`, which is why callbacks test it first.
     */
    protected IPageControl control;

    protected IMessageHistory.IView view;

    protected String typeId;

    protected String typeName;

    protected IMessageHistory.IModel model;

    // 点击的消息条目索引
    private int lastClickIndex = -1;

    /**
     * Set to true while a page request is pending and reset in both callback branches; for
     * example, two quick load requests issue only one model call.
     */
    protected Boolean isGetting = false;

    public MessageHistoryPresenter(IPageControl control, IMessageHistory.IView view) {
        this.control = control;
        this.view = view;
        // The arguments bundle must exist; a missing "type" key falls back to -1 when the model is
        // built.
        Bundle bundle = control.getFragment().getArguments();
        typeId = bundle.getString("typeid");
        typeName = bundle.getString("typename");
        model = new MessageHistoryModel(control.getContext(), typeId, bundle.getInt("type", -1));
    }

    public IMessageHistory.IModel getModel() {
        return model;
    }

    public IMessageHistory.IView getView() {
        return view;
    }

    public IPageControl getControl() {
        return control;
    }

    public int getLastClickIndex() {
        return lastClickIndex;
    }

    public Boolean getGetting() {
        return isGetting;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public void start() {
        initData();
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void initData() {
        // Resets the model for this type before loading, and clears the click index so a stale
        // `updateMessage` call does nothing.
        model.initData(typeId);
        if (null != control) {
            control.setTitle(typeName);
        }
        lastClickIndex = -1;
        updateList();
    }

    @Override
    public void updateList() {
        getMoreMsgList();
    }

    @Override
    public void updateMessage() {
        // Acts only after `onMsgItemClick` has stored an index; a failed status query is silently
        // ignored and leaves the list as it was.
        if (lastClickIndex >= 0) {
            model.getStatus(lastClickIndex, new SimpleCallBack() {
                @Override
                public void onResponse(Object o) {
                    refreshView(true);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

                }
            });
            // Cleared as soon as the request is issued rather than when it answers, so a second
            // call before the response does not query again.
            lastClickIndex = -1;
        }
    }

    @Override
    public void onClickNbRight() {
        if (control != null) {
            MessageSetActivity.go(control.getFragment(), model.getTypeId(), 1);
        }
    }

    @Override
    public void onMsgItemClick(int position) {
        // Positions at or beyond the current list size are ignored.
        if (position < model.getMsgList().size()) {
            lastClickIndex = position;
            Map<String, Object> msgItem = (Map<String, Object>) model.getMsgList().get(position);
            Object pushinfo = msgItem.get("pushinfo");
            String status = "";
            String updateMode = "";

            if (msgItem.containsKey("status")) {
                // Status is compared by its string form, so only a value that prints exactly as
                // "0.0" triggers the read-marking call below.
                status = msgItem.get("status").toString();
            }
            if (msgItem.containsKey("updatemode")) {
                updateMode = msgItem.get("updatemode").toString();
            }
            //位于服务端的消息，点击该消息后，无论成功失败，都认为消息已读
            if (TextUtils.equals("server", updateMode) && TextUtils.equals(status, "0.0")) {
                String messageguid = "";
                if (msgItem.containsKey("messageguid")) {
                    messageguid = String.valueOf(msgItem.get("messageguid"));
                }
                Map<String, String> params = new HashMap<>(3);
                params.put("method", "setStatusByMessageguid");
                params.put("messageguid", messageguid);
                params.put("status", "1");
                // Passes a null callback, so the result is not awaited; navigation below proceeds
                // whether this call succeeds or not.
                PluginRouter.getInstance().route(EpointUtil.getApplication(), "message.provider.serverOperation", params, null);
            }

            if (pushinfo instanceof Map) {
                Map<String, Object> pushInfoMap = (Map<String, Object>) pushinfo;
                String androidEnter = "";
                if (pushInfoMap.containsKey("androidenter")) {
                    androidEnter = pushInfoMap.get("androidenter").toString();
                }
                String url = "";
                if (pushInfoMap.containsKey("url")) {
                    url = pushInfoMap.get("url").toString();
                }
                String urlType = "";
                if (pushInfoMap.containsKey("urltype")) {
                    urlType = pushInfoMap.get("urltype").toString();
                }

                // The target is chosen in a fixed order. An applet URI is checked first, then
                // urltype "custom" opens the URL as a page, then a class name in androidenter
                // launches that activity, and otherwise a valid URL opens as a page. For example,
                // urltype "custom" with a URL that parses as an applet URI opens the applet.
                Epth5UriBean epth5UriBean = Epth5UriBean.parse(url);
                if (epth5UriBean != null) {
                    Epth5Launcher.openAppletsByEpth5UriBean(control.getContext(), epth5UriBean, true);
                } else if (TextUtils.equals("custom", urlType)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("pageurl", url);
                    PluginRouter.getInstance().route(control.getContext(), "ejs.provider.openNewPage", params, null);
                } else if (!TextUtils.isEmpty(androidEnter)) {
                    Class rc;
                    try {
                        // An unknown class name raises `ClassNotFoundException`, which is printed,
                        // and nothing is opened.
                        rc = Class.forName(androidEnter);
                        if (rc != null && control != null) {
                            Intent androidEnterIntent = new Intent(control.getContext(), rc);
                            Object params = pushInfoMap.get("params");
                            // A params map becomes string extras; each value is converted to a String. A
                            // params list uses entries with a "name" and a "value". Entries
                            // without a name are skipped.
                            if (params instanceof Map) {
                                Map<String, Object> paramsMap = (Map) params;
                                Set<String> keys = paramsMap.keySet();
                                for (String key : keys) {
                                    Object value = paramsMap.get(key);
                                    androidEnterIntent.putExtra(key, value == null ? null : value.toString());
                                }
                            } else if (params instanceof List) {
                                for (Object param : (List) params) {
                                    if (param instanceof Map) {
                                        Map<String, Object> mParam = (Map) param;
                                        if (mParam.get("name") != null) {
                                            androidEnterIntent.putExtra(mParam.get("name").toString(), mParam.get("value") == null ? null : mParam.get("value").toString());
                                        }
                                    }
                                }
                            }

                            control.getContext().startActivity(androidEnterIntent);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or absent url fails this check, so nothing opens.
                    if (URLUtil.isValidUrl(url)) {
                        if (control != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("pageurl", url);
                            PluginRouter.getInstance().route(control.getContext(), "ejs.provider.openNewPage", params, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMsgItemLongClick(final int position) {
        // The menu has one entry, so only index 0, the delete item, does anything.
        DialogUtil.showMenuDialog(control.getContext(), new String[]{control.getContext().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (control != null) {
                        control.showLoading();
                    }
                    // Deletes by the position captured at long-press time; success reloads the
                    // view, and failure shows the error message.
                    model.delete(position, new SimpleCallBack() {
                        @Override
                        public void onResponse(Object o) {
                            if (control != null) {
                                control.hideLoading();
                            }
                            refreshView(true);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            if (control != null) {
                                control.hideLoading();
                                control.toast(errorMsg);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void clearData() {
        // Only the model is cleared here; the view is not refreshed by this method.
        model.deleteAll();
    }

    @Override
    public boolean swipeRefresh() {
        // Resets to the first page before loading; if a load is already pending, `getMoreMsgList`
        // returns early and only the page index changes.
        model.setPageIndex(1);
        getMoreMsgList();
        return true;
    }

    @Override
    public void getMoreMsgList() {
        if (isGetting) {
            return;
        }
        isGetting = true;
        model.getMoreMsgList(new SimpleCallBack() {
            @Override
            public void onResponse(Object result) {
                if (control != null) {
                    control.hideLoading();
                }
                isGetting = false;
                refreshView(true);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isGetting = false;
                if (control != null) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
                // A failure still refreshes the view, passing false, so the view can leave its
                // loading state.
                refreshView(false);
            }
        });
    }

    @Override
    public void refreshView(boolean isSuccess) {
        // After `onDestroy` both fields are null, so late callbacks stop here.
        if (view == null || control == null) {
            return;
        }
        control.hideLoading();
        view.refreshListData(isSuccess, model.hasMore(), model.getMsgList(), model.getDataType());
    }

    @Override
    public void setPageIndex(int pageIndex) {
        model.setPageIndex(pageIndex);
    }
}
