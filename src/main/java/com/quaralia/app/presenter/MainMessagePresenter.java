/*
 * Drives the main message screen, which shows message-center notices and IM conversations in one
 * list. It loads both sources through the model, merges each fresh source with the cached other,
 * and sorts by send time. The view gets the full list, then the pinned subset. Push events, item
 * taps, long-press menus and delete, pin and notification actions go through the model, with
 * results and errors reported back through the view and page control. Rx subscriptions are kept in
 * one composite, disposed together with the view and control references in onDestroy, and the
 * static MessageDataUtil reads fields from the item maps.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.model.ContactDetailModel;
import com.quaralia.app.model.MainMessageModel;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.view.MessageHistoryFragment;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.common.LogcatUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Async callbacks check getView() and getControl() for null before use, because onDestroy clears
 * both references while model requests may still be in flight.
 */
public class MainMessagePresenter implements IMainMessage.IPresenter {

    private final IMainMessage.IModel model;
    /**
     * Set to null in onDestroy.
     */
    private IMainMessage.IView view;
    /**
     * Supplies the Context, loading indicator and toasts; set to null in onDestroy.
     */
    private IPageControl control;
    /**
     * Holds every list-refresh subscription made in onRefreshListData so that onDestroy can cancel
     * them together.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    public MainMessagePresenter(IPageControl control, IMainMessage.IView view) {
        this.control = control;
        this.view = view;
        // The model is created here rather than injected, so each presenter works on its own model
        // instance and caches.
        model = new MainMessageModel();
    }

    public IMainMessage.IModel getModel() {
        return model;
    }

    public IMainMessage.IView getView() {
        return view;
    }

    public IPageControl getControl() {
        return control;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public void start() {
        // The first render shows the quick-start apps and requests the message-center list before
        // any IM check.
        view.showAppQuickStart(getModel().getAppQuickStart());
        updateTipMsg();
        // Only one push registration is routed: the "epointpush" plugin wins when both plugins are
        // enabled, and neither is called when both are off.
        if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("epointpush")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "registerPush");
            PluginRouter.getInstance().route(control.getContext(), "epointpush.provider.operation", param, null);
        } else if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("push")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "registerXG");
            PluginRouter.getInstance().route(control.getContext(), "push.provider.operation", param, null);
        }

        // Runs last, so the IM status check starts after the notice list request has been issued.
        validateIm();
    }

    @Override
    public void validateIm() {
        // Skipped entirely unless one of the two IM auth modes is active, so without IM auth the
        // list holds only message-center notices.
        if (IMAuthUtil.getInstance().isCCIMAuth() || IMAuthUtil.getInstance().isRongYAuth()) {

            //验证im的相关信息
            getModel().getLoginStatus(control.getContext(), new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (response != null && response.get("state") != null && getView() != null && getControl() != null) {
                        // A state of "0" asks the view to show the IM login state; any other
                        // non-null state refreshes the IM conversation list and the desktop-client
                        // status. A failed request is ignored, so nothing changes on screen.
                        if ("0".equals(response.get("state").getAsString())) {
                            getView().showIMLoginState();
                        } else {
                            updateIMMsg();
                            getPCStatus();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject response) {

                }
            });
        }
    }

    /**
     * Four stages run on alternating threads: sort on io, give the full list to the view on main,
     * filter pinned items on io, then deliver the pinned list and end the loading and swipe
     * indicators on main. The sort is in place, so the list the view receives is the same sorted
     * object. The subscription goes into disposables.
     */
    public void onRefreshListData(Observable<List<Map<String, Object>>> mapObservable) {
        Disposable disposable = mapObservable.observeOn(Schedulers.io()).map(msgList -> {
            sortList(msgList);
            return msgList;
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(msgList -> {
            getView().refreshItems(msgList);
        }).observeOn(Schedulers.io()).map(msgList -> {
            // 读取置顶数据
            List<Map<String, Object>> topList = new ArrayList<>();
            for (Map<String, Object> msg : msgList) {
                // Pinned items are picked from the already sorted list, so the pinned section
                // keeps the same newest-first order.
                if (MessageDataUtil.getItemIsTop(msg)) {
                    topList.add(msg);
                }
            }
            return topList;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(topList -> {
            getView().refreshTopItems(topList);
            getControl().hideLoading();
            getView().stopSwipeRefresh();
        }, e -> {
            e.printStackTrace();
            if (getControl() != null && getView() != null) {
                getControl().hideLoading();
                getView().stopSwipeRefresh();
                String msg = e.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = getControl().getContext().getString(R.string.toast_data_get_error);
                }
                getControl().toast(msg);
            }
        });
        disposables.add(disposable);
    }

    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        return getModel().getMessageTypes();
    }

    @Override
    public Pair<Integer, String> getTypePair(int position) {
        return getModel().getTypePair(position);
    }

    @Override
    public void updateHeadPhoto(boolean rebuild) {
        // rebuild is passed straight to the model. On success the view reloads the IM head photo;
        // on failure the model's message is shown as a toast.
        getModel().requestHeadUrl(rebuild, new SimpleCallBack() {
            @Override
            public void onResponse(Object t) {
                if (getView() != null) {
                    getView().updateIMHeadPhoto();
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                if (getControl() != null) {
                    getControl().toast(msg);
                }
            }
        });
    }

    // 获取消息中心列表数据
    @Override
    public void updateTipMsg() {
        // A fresh notice list is merged with the model's cached IM list so that refreshing one
        // source does not drop the other from the screen.
        Observable<List<Map<String, Object>>> observable = getModel().requestTipMsg().map(msgList -> {
            // Copying the incoming list means the later in-place sort and addAll work on this new
            // list, not on the list the model emitted.
            List<Map<String, Object>> msgAddList = new ArrayList<>(msgList);
            // 读取沟通提醒数据
            List<Map<String, Object>> imList = getModel().getCachedImMsgList();
            // 如果沟通为空 return
            if (imList == null || imList.isEmpty()) {
                return msgAddList;
            }
            // 往消息流中加入沟通
            msgAddList.addAll(imList);
            return msgAddList;
        });
        onRefreshListData(observable);
    }

    //获取沟通列表数据
    @Override
    public void updateIMMsg() {
        // Mirror of updateTipMsg: fresh local IM conversations plus the cached notice list, so
        // both kinds still appear together after an IM-only refresh.
        Observable<List<Map<String, Object>>> observable = getModel().getLocalIMMsg().map(imList -> {
            List<Map<String, Object>> msgAddList = new ArrayList<>(imList);
            // 读取消息中心数据
            List<Map<String, Object>> tipList = getModel().getCachedTipMsgList();
            // 如果消息中心为空 return
            if (tipList == null || tipList.isEmpty()) {
                return msgAddList;
            }
            // 往消息流中加入消息中心
            msgAddList.addAll(tipList);
            return msgAddList;
        });
        onRefreshListData(observable);
    }

    @Override
    public void loginIM() {
        // The login result only reaches the view as loginSuccess or loginError; the response body
        // is not passed on.
        getModel().loginIM(control.getContext(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (getView() != null) {
                    getView().loginSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                if (getView() != null) {
                    getView().loginError();
                }
            }
        });
    }

    @Override
    public void getPCStatus() {
        // The whole JSON response goes to the view to interpret. A failure is ignored, so the
        // previous status stays on screen.
        getModel().getPCStatus(control.getContext(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (getView() != null) {
                    getView().dealPCStatus(jsonObject);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {

            }
        });
    }

    @Override
    public void onImAuthChange() {
        // Called when IM auth changes because the quick-start entries come from the model and are
        // re-read here.
        view.showAppQuickStart(getModel().getAppQuickStart());
    }

    //监听处理
    @Override
    public void dealReceivedMessage(MessageEvent msg) {
        // Type 4098 refreshes the notices and the desktop-client status, and the login-show
        // constant refreshes only the notices. Type 8193 with no data clears the cached IM list in
        // memory and reloads notices alone, so IM rows disappear; with data it reloads
        // conversations. Type 4099 routes by the topic in its data.
        if (4098 == msg.type) {
            //刷新消息中心数据
            updateTipMsg();
            getPCStatus();
        } else if (Constants.TYPE_MAIN_FROMLOGIN_SHOW == msg.type) {
            //刷新消息中心新消息列表
            updateTipMsg();
        } else if (8193 == msg.type) {
            //刷新所有IM沟通未读数量
            if (msg.data == null && view != null) {
                //清本地消息数量...
                List<Map<String, Object>> mapList = getModel().getCachedImMsgList();
                if (mapList != null) {
                    // Only the in-memory list is cleared, so a later updateTipMsg merges an empty
                    // IM list and a later updateIMMsg reloads the conversations from local
                    // storage.
                    mapList.clear();//这里仅清除内存的数据
                }
                //刷新
                onRefreshListData(getModel().requestTipMsg());
            } else {
                //刷新会话列表
                updateIMMsg();
            }
        } else if (4099 == msg.type && msg.data != null) {
            String topic = msg.data.get("topic").toString();
            // Any topic with this prefix counts as a message-center push. Only the exact client
            // topic name refreshes IM; other topics are ignored.
            if (topic.startsWith("topic-common-message-")) { // 公共推送通道,消息中心的消息
                updateTipMsg();
            } else if ("EpointMsgClientTopic".equals(topic)) { // IM沟通的消息
                updateIMMsg();
            }
        }
    }

    @Override
    public void onClickMessageItem(Map<String, Object> itemData) {
        // Items are classified by the presence of the "imtype" key, so a map carrying that key,
        // even with a null value, opens a chat instead of the history page.
        if (MessageDataUtil.isImData(itemData)) {
            onClickImItem(itemData);
        } else {
            onClickTipItem(itemData);
        }
    }

    public void onClickTipItem(Map<String, Object> itemData) {
        String typeId = MessageDataUtil.getTypeId(itemData);
        String title = MessageDataUtil.getTitle(itemData);

        // "0".endsWith(x) is true only for x equal to "0" or empty. A stored config value of "0"
        // chooses the classic fragment page, and with no stored value the message_show resource
        // decides the same way. Any other value goes through the page router.
        String classic = LocalKVUtil.INSTANCE.getConfigValue(Constants.CLASSIC);
        boolean isClassic = TextUtils.isEmpty(classic) ? "0".endsWith(getControl().getContext().getString(R.string.message_show)) : "0".endsWith(classic);
        if (isClassic) {
            Bundle bundle = new Bundle();
            bundle.putString("typeid", typeId);
            bundle.putString("typename", title);
            FrmFragmentActivity.go(getControl().getContext(), MessageHistoryFragment.class, bundle);
        } else {
            // Both routes pass the same two extras, typeid and typename, so the target page
            // receives identical arguments either way.
            PageRouter.getsInstance().build("/activity/messagehistory")
                    .withString("typeid", typeId)
                    .withString("typename", title)
                    .navigation(getControl().getContext());
        }
    }

    @Override
    public void onClickMenu(Map<String, Object> itemData, int which) {
        // Indexes match the IM long-press menu: 0 deletes, 1 pins or unpins, and 2 ignores unread
        // messages. Any other index does nothing.
        if (which == 0) {
            deleteMessage(true, itemData);
        } else if (which == 1) {
            setTopOrNotMessage(true, itemData);
        } else if (which == 2) {
            ignoreIm(itemData);
        }
    }

    public void onClickImItem(Map<String, Object> itemData) {
        int itemType = MessageDataUtil.getChatType(itemData);
        // The chat type goes to the IM plugin as a string in "usertype", next to the chat id and
        // title.
        Map<String, String> param = new HashMap<>(4);
        param.put("method", "goChatting");
        param.put("sequenceid", MessageDataUtil.getChatId(itemData));
        param.put("name", MessageDataUtil.getTitle(itemData));
        param.put("usertype", "" + itemType);
        PluginRouter.getInstance().route(control.getContext(), IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", param, null);
        // Only chat type 1 (single person, per getChatType) goes on to record the peer as a recent
        // contact; every other type ends after opening the chat.
        if (itemType != 1) {
            return;
        }
        // The application context is captured for the asynchronous contact request and the plugin
        // call in its callback, instead of the page context held by control.
        final Context appContext = getControl().getContext().getApplicationContext();
        final ContactDetailModel contactDetailModel = new ContactDetailModel(appContext, "", MessageDataUtil.getChatId(itemData), false);
        contactDetailModel.getServerData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject o) {
                Map params1 = new HashMap<>(16);
                params1.put("method", "addRecentContact");
                // The fetched user details are merged into the route parameters after "method", so
                // a detail key named "method" would replace it.
                params1.putAll(contactDetailModel.getUserDetailInfo());
                PluginRouter.getInstance().route(appContext, "contact.provider.localOperation", params1, null);
                // After the recent contact is stored, an event is posted on the default EventBus
                // so its subscribers can refresh recent contacts.
                MessageEvent messageEvent = new MessageEvent(ContactDetailPresenter.RecentUpdate);
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                LogcatUtil.e("onFailure onFailure" + msg);
            }
        });
    }

    @Override
    public void onLongClickMessageItem(Map<String, Object> itemData) {
        if (MessageDataUtil.isImData(itemData)) {
            onLongClickImItem(itemData);
        } else {
            onLongClickTipItem(itemData);
        }
    }

    public void onLongClickImItem(final Map<String, Object> itemData) {
        String title = MessageDataUtil.getTitle(itemData);
        boolean isTop = MessageDataUtil.getItemIsTop(itemData);
        // A tip count of zero means no unread messages, so the ignore entry is left out of the
        // menu.
        int tips = MessageDataUtil.getTips(itemData);

        if (control != null) {
            String[] menuArr;
            if (tips == 0) {// 是否存在未读信息
                // The two-entry and three-entry menus share positions 0 and 1. onClickMenu can
                // therefore use the selected index directly, and index 2 only exists when ignore
                // is offered.
                menuArr = new String[2];
                menuArr[0] = control.getContext().getString(R.string.msg_remove);
                menuArr[1] = isTop ? this.control.getContext().getString(R.string.msg_cancel_top) : this.control.getContext().getString(R.string.msg_top);
            } else {
                menuArr = new String[3];
                menuArr[0] = control.getContext().getString(R.string.msg_remove);
                menuArr[1] = isTop ? this.control.getContext().getString(R.string.msg_cancel_top) : this.control.getContext().getString(R.string.msg_top);
                menuArr[2] = control.getContext().getString(R.string.msg_ingnore);
            }

            DialogUtil.showMenuDialog(this.control.getContext(), title, true, menuArr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog closes before the action runs, so a loading indicator from that
                    // action is not covered by the menu.
                    onClickMenu(itemData, which);
                }
            });
        }
    }

    public void onLongClickTipItem(Map<String, Object> itemData) {
        if (control != null) {
            String title = MessageDataUtil.getTitle(itemData);
            boolean isTop = MessageDataUtil.getItemIsTop(itemData);
            boolean isEnable = MessageDataUtil.getItemEnable(itemData);

            // Notice menus always have three entries. The third toggles notifications and is
            // labelled from the item's current isenable state; an item without that field counts
            // as enabled.
            String[] menuArr = new String[3];
            menuArr[0] = control.getContext().getString(R.string.msg_remove);
            menuArr[1] = isTop ? control.getContext().getString(R.string.msg_cancel_top) : control.getContext().getString(R.string.msg_top);
            menuArr[2] = isEnable ? control.getContext().getString(R.string.msg_notification_close) : control.getContext().getString(R.string.msg_notification_open);
            DialogUtil.showMenuDialog(control.getContext(), title, true, menuArr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (which == 0) {
                        deleteMessage(false, itemData);
                    } else if (which == 1) {
                        setTopOrNotMessage(false, itemData);
                    } else if (which == 2) {
                        setEnable(itemData);
                    }
                }
            });
        }
    }

    //删除
    public void deleteMessage(boolean isIm, Map<String, Object> itemData) {
        // One callback serves both kinds of item. On success the item is removed from the view
        // without reloading either list; on failure the loading indicator is hidden and the
        // model's message is toasted.
        SimpleCallBack callBack = new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                //直接刷新列表
                if (getView() != null) {
                    getView().removeListItem(itemData);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                if (getControl() != null) {
                    getControl().hideLoading();
                    getControl().toast(msg);
                }
            }
        };
        if (isIm) {
            getModel().deleteIM(itemData, callBack);
        } else {
            getModel().deleteTipMsg(itemData, callBack);
        }

    }

    //置顶取消置顶
    public void setTopOrNotMessage(boolean isIM, Map<String, Object> dataMap) {
        if (getControl() != null) {
            getControl().showLoading();
        }
        SimpleCallBack callBack = new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (getControl() != null && getView() != null) {
                    getControl().hideLoading();
                    getView().refreshListItem(dataMap);
                    boolean isTop = MessageDataUtil.getItemIsTop(dataMap);
                    getView().refreshTopItem(dataMap, isTop);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                if (getControl() != null) {
                    getControl().hideLoading();
                    getControl().toast(msg);
                }
            }
        };
        if (isIM) {
            getModel().setIMMsgTopOrNot(dataMap, callBack);
        } else {
            getModel().setTipMsgTopOrNot(dataMap, callBack);
        }
    }

    //开关通知
    public void setEnable(final Map<String, Object> dataMap) {
        if (getControl() != null) {
            getControl().showLoading();
        }
        // Success only redraws the row from dataMap, so the new isenable value shows once it is in
        // that map.
        getModel().setTipMsgNoDisturb(dataMap, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (getControl() != null && getView() != null) {
                    getControl().hideLoading();
                    getView().refreshListItem(dataMap);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                if (getControl() != null) {
                    getControl().hideLoading();
                    getControl().toast(msg);
                }
            }
        });
    }

    /**
     * Reached only from menu index 2, which is offered only when the item has unread tips. Success
     * redraws the row from the same map.
     */
    public void ignoreIm(Map<String, Object> dataMap) {
        getControl().showLoading();
        getModel().ignoreIM(dataMap, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (getView() != null && getControl() != null) {
                    getControl().hideLoading();
                    getView().refreshListItem(dataMap);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                if (getControl() != null) {
                    getControl().hideLoading();
                    getControl().toast(msg);
                }
            }
        });
    }

    public void sortList(List<Map<String, Object>> msgList) {
        // Newest first by descending string comparison of the raw sendtime values, not the
        // relative display form. An item with no sendtime gives "", which is less than any
        // non-empty string, so it sorts after all timed items.
        Collections.sort(msgList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> first, Map<String, Object> second) {
                String str1 = MessageDataUtil.getTimeStr(first, false);
                String str2 = MessageDataUtil.getTimeStr(second, false);
                return str2.compareTo(str1);
            }
        });
    }


    // app应用快速启动
    @Override
    public void updateAppQuickStart() {
        // Same refresh as onImAuthChange, exposed under its own interface method.
        view.showAppQuickStart(getModel().getAppQuickStart());
    }

    @Override
    public int getTips() {
        // Unread badge total over both cached lists, counting only items whose notifications are
        // enabled. For example, IM items with tips 3 (enabled) and 2 (disabled) plus a notice with
        // tips 4 (enabled) give 7. A null cache contributes 0.
        int number = 0;

        // 读取沟通提醒数据
        List<Map<String, Object>> imList = getModel().getCachedImMsgList();
        if (imList != null) {
            for (Map<String, Object> item : imList) {
                if (MessageDataUtil.getItemEnable(item)) {
                    number += MessageDataUtil.getTips(item);
                }
            }
        }
        // 读取消息中心数据
        List<Map<String, Object>> tipList = getModel().getCachedTipMsgList();
        if (tipList != null) {
            for (Map<String, Object> item : tipList) {
                if (MessageDataUtil.getItemEnable(item)) {
                    number += MessageDataUtil.getTips(item);
                }
            }
        }

        return number;
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        // Disposing the composite cancels every pending list refresh so no stage can reach the
        // cleared view. The composite cannot accept new subscriptions after this.
        disposables.dispose();
        if (control != null) {
            control = null;
        }
    }

    /**
     * Static readers for the loosely typed item maps shared by IM conversations and message-center
     * notices. Most accessors read the top-level field first and then the nested "pushinfo" map.
     */
    public static class MessageDataUtil {
        /**
         * 获取会话ID
         *
         * @param messageData 消息对象
         * @return 会话ID
         */
        public static String getChatId(Map<String, Object> messageData) {
            // Returns "" rather than null when "chatid" is absent, so callers can pass it straight
            // into route parameters.
            String ret = getField(messageData, "chatid");
            return (ret != null) ? ret : "";
        }

        public static String getTypeId(Map<String, Object> messageData) {
            String ret = getField(messageData, "typeid");
            return (ret != null) ? ret : "";
        }

        /**
         * 获取消息的题目
         *
         * @param messageData 消息数据对象
         * @return 消息题目
         */
        public static String getTitle(Map<String, Object> messageData) {
            // "typename" is read before "title", so a map holding both shows typename.
            String ret = getField(messageData, "typename", "title");
            return (ret != null) ? ret : "";
        }

        /**
         * 获取icon
         *
         * @param messageData 消息数据对象
         * @return icon URL
         */
        public static String getIcon(Map<String, Object> messageData) {
            // Fallback order: "icon" on the item, then "icon" inside pushinfo, then the cached
            // photo URL for the chat id, then "".
            String ret = getFieldElsePushInfo(messageData, "icon");

            if (TextUtils.isEmpty(ret)) {
                String chatId = getChatId(messageData);
                // 头像
                if (TextUtils.isEmpty(ret) && !TextUtils.isEmpty(chatId)) {
                    ret = (String) EpointServiceLoader.get(ICommonInfoProvider.class).getPhotoUrlCache().get(chatId);
                }
            }

            return ret == null ? "" : ret;
        }

        /**
         * 获取消息的时间表达形式（相对时间）
         *
         * @param messageData 消息对象
         * @return 消息的时间表达形式
         */
        public static String getTimeStr(Map<String, Object> messageData) {
            String ret = getFieldElsePushInfo(messageData, "sendtime");
            // Same lookup as the two-argument form, always converted by DateUtil to its relative
            // date string.
            return (ret != null) ? DateUtil.getDateStr(ret) : "";

        }

        /**
         * 获取消息的时间表达展示
         *
         * @param messageData     消息对象
         * @param isRelativePress 是否需要相对时间表达
         * @return 消息的时间表达展示
         */
        public static String getTimeStr(Map<String, Object> messageData, boolean isRelativePress) {
            String ret = getFieldElsePushInfo(messageData, "sendtime");
            // With isRelativePress false the raw sendtime string is returned unchanged; sortList
            // relies on this form for ordering.
            return (ret != null) ? (isRelativePress ? DateUtil.getDateStr(ret) : ret) : "";
        }

        /**
         * 获取消息的待办数据（总待办数或单次待办数）
         *
         * @param messageData 消息数据对象
         * @return 待办数
         */
        public static int getTips(Map<String, Object> messageData) {
            Object ret = getFieldElsePushInfo(messageData, "tips");
            // An absent field counts as 0 tips. Otherwise the value is parsed with 0 passed as the
            // fallback.
            return (ret == null) ? 0 : StringUtil.parse2int(ret, 0);
        }

        /**
         * 获取消息的是否启用通知
         *
         * @param messageData 消息数据对象
         * @return true 启用通知，false不启用通知
         */
        public static boolean getItemEnable(Map<String, Object> messageData) {
            Object ret = getFieldElsePushInfo(messageData, "isenable");
            // An absent field counts as enabled. Otherwise only a value parsing to 1 is enabled,
            // with 1 passed as the fallback, so "0" is disabled.
            return ((ret == null) ? true : (1 == StringUtil.parse2int(ret, 1)));
        }

        /**
         * 获取消息顶的是否顶置
         *
         * @param messageData 消息数据对象
         * @return true 顶置，false 不顶置
         */
        public static boolean getItemIsTop(Map<String, Object> messageData) {
            Object ret = getFieldElsePushInfo(messageData, "istop");
            // An absent field counts as not pinned. A value parsing to 1 is pinned, and 1 is also
            // the fallback passed to parse2int.
            return ((ret == null) ? false : (1 == StringUtil.parse2int(ret, 1)));
        }

        /**
         * 获取会话类型
         *
         * @param messageData 消息数据对象
         * @return 会话类型 1 单人/ 2 讨论组/ 3 群/ 5 群发/ 6 视频会议/ 7 我的电脑/ 9 好友申请
         */
        public static int getChatType(Map<String, Object> messageData) {
            // The field is cast to String before parsing, with 0 as the fallback when parsing
            // fails.
            return StringUtil.parse2int((String) getField(messageData, "chattype"), 0);
        }

        /**
         * 获取消息类型的默认图片ID
         *
         * @param messageData 消息数据对象
         * @return 默认图片ID（ 与类型对应的静态资源图片ID）
         */
        public static int getDefaultIcon(Map<String, Object> messageData) {
            // IM items map their chat type to a placeholder image. Types 7 and 10 pick a different
            // image depending on the IM auth mode, and any other type returns 0. Every notice gets
            // the same generic image.
            if (isImData(messageData)) {// im
                switch (getChatType(messageData)) {
                    case 2:
                        //讨论组
                        return R.mipmap.img_flock_head_bg;
                    case 3:
                        //群组
                        return R.mipmap.img_group_head_bg;
                    case 5:
                        //多发
                        return R.mipmap.img_multi_sent_head_bg;
                    case 6:
                        //视频会议
                        return R.mipmap.img_video_meeting_head_bg;
                    case 7:
                        //我的电脑
                        return IMAuthUtil.getInstance().isRongYAuth() ? R.drawable.rce_file_help : R.mipmap.img_im_recent_my_pc_icon;
                    case 9:
                        //好友申请
                        return R.mipmap.img_friend_apply_head_bg;
                    case 10:
                        //群申请
                        return IMAuthUtil.getInstance().isRongYAuth() ? R.mipmap.rce_group_approval_icon : R.mipmap.img_im_group_apply_head_bg;
                    default:
                        return 0;
                }

            }// 消息中心
            else {
                return R.mipmap.img_apply_normal;
            }
        }

        /**
         * 获取消息的副题
         *
         * @param messageData 消息数据对象
         * @return 消息副题
         */
        public static String getSubTitle(Map<String, Object> messageData) {
            Object ret = null;

            // IM rows use the top-level "content". Notices use only "title" inside pushinfo, never
            // the top-level title.
            if (isImData(messageData)) {
                ret = getField(messageData, "content");
            } else {
                ret = getField(getPushInfo(messageData), "title");
            }

            return (ret != null) ? (String) ret : "";
        }

        /**
         * 判断是否是会话数据
         *
         * @param messageData 消息数据对象
         * @return true 会话数据，false 消息数据
         */
        public static boolean isImData(Map<String, Object> messageData) {
            // The key's presence decides, whatever its value.
            return messageData.containsKey("imtype");
        }

        /**
         * 从消息对象中获取字段值，不存在时从pushinfo字段中获取
         *
         * @param messageData 消息数据
         * @return 消息对象或其pushinfo字段中指定字段的字段值
         */
        @SuppressWarnings("unchecked")
        public static <T> T getFieldElsePushInfo(Map<String, Object> messageData, String... fields) {
            // Several names can be passed. The first non-null value among them at the top level
            // wins, and pushinfo is searched only when none of them is found there. The cast to T
            // is unchecked, so a wrong expected type fails at the caller.
            T ret = getField(messageData, fields);
            ret = (ret != null) ? ret : (T) getField(getPushInfo(messageData), fields);
            return ret;
        }

        /**
         * 从消息对象中获取pushinfo字段的字段值
         *
         * @param messageData 消息对象
         * @return pushinfo字段的字段值
         */
        @SuppressWarnings("unchecked")
        public static Map<String, Object> getPushInfo(Map<String, Object> messageData) {
            Map<String, Object> ret = (Map<String, Object>) getField(messageData, "pushinfo");
            // An empty map instead of null lets callers chain getField on the result without a
            // null check; Collections.emptyMap is immutable.
            return (ret != null) ? ret : Collections.emptyMap();
        }

        /**
         * 从消息对象中获取指定字段的字段值
         *
         * @param messageData 消息对象
         * @param fields      指字的字段名称
         * @param <T>         指定的字段类型
         * @return 消息对象中的指定字段的字段值
         */
        @SuppressWarnings("unchecked")
        public static <T> T getField(Map<String, Object> messageData, String... fields) {
            // A null map yields null. Otherwise names are tried in order and the first non-null
            // value is returned, so a key present with a null value is treated like a missing one.
            if (messageData != null) {
                for (String field : fields) {
                    Object ret = messageData.get(field);

                    if (ret != null) {
                        return (T) ret;
                    }

                }
            }
            return null;
        }

    }
}
