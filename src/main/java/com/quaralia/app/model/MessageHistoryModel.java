/*
 * Pages through one message type's history from the message plugin. Each page is added to msgList,
 * and the model tracks the next pageIndex and whether more pages remain. initData restarts at page
 * 1 for a new type. Each successful getMoreMsgList adds a page and advances pageIndex. getStatus
 * and delete work on positions in msgList, so callers must pass positions that match the list's
 * current order.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某一类型的历史消息，按页从 message 插件读取（getHistoryMsgList：typeid、pageindex、pagesize -> infolist）。
 * 每条标记 updatemode "server"，status 转为数值（未读 0.0）
 */
public class MessageHistoryModel implements IMessageHistory.IModel {
    /**
     * Sent as the page size and also used as the threshold for hasMore.
     */
    private static final int PAGE_SIZE = 20;
    private final Context context;
    /**
     * Only stored here and handed back by getDataType.
     */
    private final int dataType;
    private final List<Map<String, Object>> msgList = new ArrayList<>();
    private String typeId;
    /**
     * 1-based index of the next page to request.
     */
    private int pageIndex = 1;
    private boolean hasMore = true;

    public MessageHistoryModel(Context context, String typeId, int dataType) {
        this.context = context;
        this.typeId = typeId;
        this.dataType = dataType;
    }

    @Override
    public void initData(String typeId) {
        this.typeId = typeId;
        pageIndex = 1;
        hasMore = true;
        msgList.clear();
    }

    @Override
    public String getTypeId() {
        return typeId;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Setting 1 makes the next successful load replace the list instead of appending to it.
        this.pageIndex = pageIndex;
    }

    private Map<String, String> params(String method) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("typeid", typeId);
        return params;
    }

    private void route(Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", params, callBack);
    }

    @Override
    public void getMoreMsgList(SimpleCallBack callBack) {
        Map<String, String> params = params("getHistoryMsgList");
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        route(params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                JsonArray array = data != null && data.get("infolist") instanceof JsonArray ? data.getAsJsonArray("infolist") : new JsonArray();
                List<Map<String, Object>> page = new Gson().fromJson(array, new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                for (Map<String, Object> msg : page) {
                    msg.put("updatemode", "server");
                    // status is stored as a Double to match Gson's number type, so getStatus's 1.0
                    // is the same kind of value.
                    msg.put("status", (double) StringUtil.parse2int(msg.get("status"), 0));
                }
                // Example: at pageIndex 1 the list is cleared, 20 items are added, hasMore becomes
                // true and pageIndex becomes 2.
                if (pageIndex <= 1) {
                    msgList.clear();
                }
                msgList.addAll(page);
                // Example: a page of 20 gives true and a page of 7 gives false. A final page of
                // exactly 20 therefore leads to one more request that returns empty.
                hasMore = page.size() >= PAGE_SIZE;
                // Advanced only on success, so a retry after a failure asks for the same page
                // again.
                pageIndex++;
                callBack.onResponse(null);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        });
    }

    @Override
    public List<Map<String, Object>> getMsgList() {
        return msgList;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    /**
     * 打开过的消息记为已读（服务端状态已由打开时的 setStatusByMessageguid 更新）
     */
    @Override
    public void getStatus(int position, SimpleCallBack callBack) {
        // A position past the end answers with a data_error failure and changes nothing.
        if (position < msgList.size()) {
            msgList.get(position).put("status", 1.0);
            callBack.onResponse(null);
        } else {
            callBack.onFailure(-1, context.getString(R.string.data_error), null);
        }
    }

    @Override
    public void delete(int position, SimpleCallBack callBack) {
        if (position >= msgList.size()) {
            callBack.onFailure(-1, context.getString(R.string.data_error), null);
            return;
        }
        Map<String, Object> item = msgList.get(position);
        Map<String, String> params = params("deleteMsgByMessageguid");
        // String.valueOf sends the text "null" when the item has no messageguid.
        params.put("messageguid", String.valueOf(item.get("messageguid")));
        route(params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Removes the item captured before the call, not whatever sits at that position
                // now, so changes to the list during the request do not shift the target.
                msgList.remove(item);
                callBack.onResponse(null);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        });
    }

    @Override
    public void deleteAll() {
        // The local list is emptied at once without waiting for the plugin, and hasMore false
        // stops further paging.
        route(params("deleteMsgByTypeId"), null);
        msgList.clear();
        hasMore = false;
    }
}
