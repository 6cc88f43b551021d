/*
 * Backs the main message list with two caches: notice items from the message plugin and IM
 * conversations from the current IM plugin. A refresh returns an Observable that replaces the
 * matching cache and emits a copy of it. Item actions (delete, pin, do-not-disturb, ignore) send a
 * plugin call and change the cached list or item only after the plugin reports success, through
 * then(). Head-photo lookups scan the IM cache for single-chat partners and write the results into
 * the provider's photo URL cache. The offered filter types depend on whether IM is authorized.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.util.Pair;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表：通知消息来自 message 插件（getLastMsg），IM 会话来自 IM 插件本地（getLastMsg）；
 * 两类各自缓存，列表项为消息字段 Map（见 MainMessagePresenter.MessageDataUtil）
 */
public class MainMessageModel implements IMainMessage.IModel {
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    /**
     * Each successful refresh assigns a new list here rather than filling the old one, so a list
     * returned earlier by getCachedTipMsgList no longer sees later refreshes.
     */
    private List<Map<String, Object>> tipMsgList = new ArrayList<>();
    /**
     * Replaced on each successful IM refresh; when no IM backend is authorized it is instead
     * cleared in place by getLocalIMMsg.
     */
    private List<Map<String, Object>> imMsgList = new ArrayList<>();

    @Override
    public List<QuickBean> getAppQuickStart() {
        // A new MainModuleModel is built on every call; nothing is cached here.
        return new MainModuleModel().getAppQuickStart();
    }

    /**
     * 筛选类型（MainMessageAdapter 的 filterType）：0 全部、1 单聊、2 讨论组、3 未读、4 通知；单聊和讨论组仅在开通 IM 时提供
     */
    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        Context context = EpointUtil.getApplication();
        List<Pair<Integer, String>> types = new ArrayList<>();
        // "All" is always added first, which is why getTypePair falls back to types.get(0).
        types.add(new Pair<>(0, context.getString(R.string.appm_msg_type_all)));
        // Without IM the list holds ids 0, 3 and 4 only, so list index and type id differ. This is
        // why getTypePair searches by id instead of indexing.
        if (IMAuthUtil.getInstance().isIMAuth()) {
            types.add(new Pair<>(1, context.getString(R.string.appm_msg_type_single)));
            types.add(new Pair<>(2, context.getString(R.string.org_im_room)));
        }
        types.add(new Pair<>(3, context.getString(R.string.appm_msg_type_unread)));
        types.add(new Pair<>(4, context.getString(R.string.msg_notic_title)));
        return types;
    }

    /**
     * @param position 筛选类型，未知类型给出“全部”
     */
    @Override
    public Pair<Integer, String> getTypePair(int position) {
        List<Pair<Integer, String>> types = getMessageTypes();
        for (Pair<Integer, String> type : types) {
            // type.first is an Integer compared with an int, so it is unboxed and compared by
            // value. Example: position 2 without IM matches nothing and yields "all".
            if (type.first == position) {
                return type;
            }
        }
        return types.get(0);
    }

    private static List<Map<String, Object>> infoList(JsonObject data) {
        // Null data, a missing infolist or a non-array infolist all give an empty array, so
        // callers get an empty list, never null. Gson turns JSON numbers in these maps into
        // Double.
        JsonArray list = data != null && data.get("infolist") instanceof JsonArray ? data.getAsJsonArray("infolist") : new JsonArray();
        return new Gson().fromJson(list, new TypeToken<ArrayList<Map<String, Object>>>() {
        }.getType());
    }

    /**
     * 以插件操作的 infolist 发出列表（副本），同时作为缓存；插件未启用时发出空列表
     */
    private Observable<List<Map<String, Object>>> requestList(String plugin, String action, boolean isIm) {
        // With the plugin disabled, an empty list is emitted and the cache is left untouched.
        if (!commonInfoProvider.pluginEnable(plugin)) {
            return Observable.just(new ArrayList<>());
        }
        // Observable.create defers the work, so every subscription sends a new plugin request.
        return Observable.create(emitter -> {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getLastMsg");
            PluginRouter.getInstance().route(EpointUtil.getApplication(), plugin, "provider", action, params, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    List<Map<String, Object>> list = infoList(data);
                    if (isIm) {
                        // The cache is replaced before emitting, so subscribers reacting to onNext
                        // already see the new list through getCachedImMsgList.
                        imMsgList = list;
                    } else {
                        tipMsgList = list;
                    }
                    // A copy is emitted so subscribers changing their list do not alter the cache
                    // that the item actions later edit.
                    emitter.onNext(new ArrayList<>(list));
                    emitter.onComplete();
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    // tryOnError drops the error quietly if the subscriber has already been
                    // disposed, instead of passing it to RxJava's global error handler.
                    emitter.tryOnError(new Exception(msg));
                }
            });
        });
    }

    @Override
    public Observable<List<Map<String, Object>>> requestTipMsg() {
        return requestList("message", "serverOperation", false);
    }

    @Override
    public Observable<List<Map<String, Object>>> getLocalIMMsg() {
        // With neither IM backend authorized, the cache is emptied and an empty list is emitted
        // without any plugin call.
        if (!IMAuthUtil.getInstance().isCCIMAuth() && !IMAuthUtil.getInstance().isRongYAuth()) {
            imMsgList.clear();
            return Observable.just(new ArrayList<>());
        }
        // The plugin name comes from IMAuthUtil, so the same code serves whichever IM backend is
        // active.
        return requestList(IMAuthUtil.getInstance().getImPluginName(), "localOperation", true);
    }

    @Override
    public List<Map<String, Object>> getCachedTipMsgList() {
        // Returns the live cache: item deletions made through then() show up in it.
        return tipMsgList;
    }

    @Override
    public List<Map<String, Object>> getCachedImMsgList() {
        return imMsgList;
    }

    /**
     * 由 IM 插件查询会话对方的头像（getHeadUrl，sequenceid 以分号分隔，返回 infolist[{sequenceid, photourl}]），
     * 写入头像缓存；updateAll 为 false 时只查询缓存中没有的
     */
    @Override
    public void requestHeadUrl(boolean updateAll, SimpleCallBack<Object> callBack) {
        // Results are put into the map returned by getPhotoUrlCache; it is also used to skip
        // partners already known when updateAll is false.
        Map<String, Object> cache = commonInfoProvider.getPhotoUrlCache();
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> item : imMsgList) {
            String chatId = MessageDataUtil.getChatId(item);
            // Only chat type 1 is queried. Example: A (type 1, cached), B (type 1, not cached) and
            // C (type 2) with updateAll false give "B;".
            if (MessageDataUtil.getChatType(item) == 1 && (updateAll || !cache.containsKey(chatId))) {
                ids.append(chatId).append(';');
            }
        }
        // When nothing needs a lookup, the callback answers null at once and no plugin call is
        // made.
        if (ids.length() == 0) {
            callBack.onResponse(null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHeadUrl");
        params.put("sequenceid", ids.toString());
        imRoute("serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                for (Map<String, Object> user : infoList(data)) {
                    // String.valueOf turns a missing sequenceid or photourl into the text "null"
                    // rather than skipping the entry.
                    cache.put(String.valueOf(user.get("sequenceid")), commonInfoProvider.convertHeadUrl(String.valueOf(user.get("photourl"))));
                }
                callBack.onResponse(null);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        });
    }

    /**
     * Every IM call goes through the provider of the IM plugin chosen by IMAuthUtil at the time of
     * the call.
     */
    private void imRoute(String action, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        PluginRouter.getInstance().route(EpointUtil.getApplication(), IMAuthUtil.getInstance().getImPluginName(), "provider", action, params, callBack);
    }

    private static Map<String, String> method(String method) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        return params;
    }

    @Override
    public void loginIM(Context context, SimpleCallBack<JsonObject> callBack) {
        Map<String, String> params = method("login");
        params.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
        imRoute("serverOperation", params, callBack);
    }

    @Override
    public void getLoginStatus(Context context, SimpleCallBack<JsonObject> callBack) {
        imRoute("serverOperation", method("getLoginState"), callBack);
    }

    /**
     * 仅在允许多端登录时查询 PC 端登录状态
     */
    @Override
    public void getPCStatus(Context context, SimpleCallBack<JsonObject> callBack) {
        // When multi-terminal login is off, no request is made and the callback is never invoked.
        if (IMAuthUtil.getInstance().enableMulti()) {
            imRoute("serverOperation", method("getPCLoginState"), callBack);
        }
    }

    private static Map<String, String> imChat(String method, Map<String, Object> itemData) {
        Map<String, String> params = method(method);
        params.put("sequenceid", MessageDataUtil.getChatId(itemData));
        // usertype is the item's chat type number written as a string.
        params.put("usertype", String.valueOf(MessageDataUtil.getChatType(itemData)));
        return params;
    }

    private static Map<String, String> tipType(String method, Map<String, Object> itemData) {
        Map<String, String> params = method(method);
        params.put("typeid", MessageDataUtil.getTypeId(itemData));
        return params;
    }

    /**
     * 插件操作成功后执行 onSuccess 再回调
     */
    private static SimpleCallBack<JsonObject> then(Runnable onSuccess, SimpleCallBack<JsonObject> callBack) {
        return new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // onSuccess runs before the callback, so the caller already sees the changed cache
                // or item when it refreshes its view.
                onSuccess.run();
                callBack.onResponse(data);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        };
    }

    @Override
    public void deleteIM(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack) {
        // List.remove(Object) removes the first map equal to itemData, and only after the plugin
        // confirms the deletion.
        imRoute("localOperation", imChat("deleteRecent", itemData), then(() -> imMsgList.remove(itemData), callBack));
    }

    @Override
    public void deleteTipMsg(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack) {
        // This route uses the single "plugin.provider.action" string instead of the separate
        // arguments used by imRoute.
        PluginRouter.getInstance().route(EpointUtil.getApplication(), "message.provider.serverOperation",
                tipType("deleteMsgByTypeId", itemData), then(() -> tipMsgList.remove(itemData), callBack));
    }

    @Override
    public void setIMMsgTopOrNot(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack) {
        // Flips the pin: a pinned item sends "0", an unpinned one "1", and the same value is
        // stored locally as istop. The IM call names the value "state", while the notice call
        // names it "istop".
        String top = MessageDataUtil.getItemIsTop(itemData) ? "0" : "1";
        Map<String, String> params = imChat("setMsgTop", itemData);
        params.put("state", top);
        imRoute("localOperation", params, then(() -> itemData.put("istop", top), callBack));
    }

    @Override
    public void setTipMsgTopOrNot(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack) {
        String top = MessageDataUtil.getItemIsTop(itemData) ? "0" : "1";
        Map<String, String> params = tipType("setMsgTop", itemData);
        params.put("istop", top);
        PluginRouter.getInstance().route(EpointUtil.getApplication(), "message.provider.serverOperation", params,
                then(() -> itemData.put("istop", top), callBack));
    }

    /**
     * 切换免打扰（isnodisturb 为新的通知状态："0" 免打扰，"1" 提醒，同消息中心 BaseMessageModel）：开启免打扰后 isenable 为 "0"
     */
    @Override
    public void setTipMsgNoDisturb(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack) {
        // enable is the new notification state. Example: an item now enabled gives enable false,
        // so isnodisturb is "0" and the local isenable becomes "0".
        boolean enable = !MessageDataUtil.getItemEnable(itemData);
        Map<String, String> params = tipType("setMsgNoDisturb", itemData);
        params.put("isnodisturb", enable ? "1" : "0");
        PluginRouter.getInstance().route(EpointUtil.getApplication(), "message.provider.serverOperation", params,
                then(() -> itemData.put("isenable", enable ? "1" : "0"), callBack));
    }

    @Override
    public void ignoreIM(Map<String, Object> itemData, SimpleCallBack<JsonObject> callBack) {
        // After the plugin confirms, the item's local "tips" field is set to "0".
        imRoute("localOperation", imChat("ignoreMsg", itemData), then(() -> itemData.put("tips", "0"), callBack));
    }
}
