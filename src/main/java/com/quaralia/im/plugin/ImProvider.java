/*
 * Registers three actions for the IM plugin. "serverOperation" forwards calls to the server and
 * updates device data from the answers. "localOperation" answers from data saved per user in the
 * config store. "openNewPage" opens IM pages or drives the PC client. On login the recent list is
 * fetched and merged with the user's local read, top and deleted marks; conversations() turns that
 * saved map into message-list rows. The static online flag is shared by all instances and changes
 * only on login and logout answers.
 */
package com.quaralia.im.plugin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.contact.plugin.ServerOperation;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.router.PluginRouter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM plugin "ccim" against the IM server (business-rest-url + "/im/").
 * serverOperation: the server calls; login also loads the recent conversations onto the device and
 * keeps the IM session the server opens, with which logout ends it (see ServerOperation.session),
 * getLoginState answers the device's own login state. localOperation: the conversations (getLastMsg,
 * deleteRecent, setMsgTop, ignoreMsg), the group lists last loaded (getGroupList, getRoomList) and
 * the IM file folder (getFileRootPath). openNewPage: the IM pages (goChatting, goSearch,
 * goCreateGroup) open as EJS pages of the IM server; goOtherClientLogin (a "ccim-pclogin:" QR code)
 * and goLogoutPC log the user's PC client in and out and post event 3001 with the PC state.
 * Device data is kept per user in the config store under "ccim_&lt;name&gt;_&lt;loginid&gt;".
 */
public class ImProvider extends PluginProvider {
    static final String NAME = "ccim";
    private static final String PC_QRCODE = "ccim-pclogin:";
    /**
     * Static, so every ImProvider shares one login state. It starts false and is changed only in
     * afterServer.
     */
    private static boolean online;
    private final ServerOperation server;

    public ImProvider() {
        // getLoginState is not among the method names given to ServerOperation. The override below
        // answers it without a server call.
        server = new ServerOperation("im", "login", "logout", "getPCLoginState", "getGroupList", "getRoomList",
                "getGroupInfo", "getRoomInfo", "searchGroup", "searchMessage") {
            @Override
            public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                String method = method(params);
                if ("getLoginState".equals(method)) {
                    JsonObject state = new JsonObject();
                    // "1" when the last login answer succeeded and no logout, or failed login or
                    // logout, came after it; otherwise "0".
                    state.addProperty("state", online ? "1" : "0");
                    answer(callBack, state);
                } else {
                    // Every other method goes to the server with a wrapped callback, so the answer
                    // updates local data before the caller sees it.
                    super.invoke(context, params, afterServer(method, callBack));
                }
            }
        }.session("login", "logout");
        registerAction("serverOperation", server);
        registerAction("localOperation", new PluginAction() {
            @Override
            public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                // An unknown method or unknown conversation gives null, which is reported as
                // dataError.
                JsonObject answer = local(method(params), params);
                if (answer == null) {
                    dataError(callBack);
                } else {
                    answer(callBack, answer);
                }
            }
        });
        registerAction("openNewPage", new PluginAction() {
            @Override
            public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                String method = method(params);
                if ("goChatting".equals(method)) {
                    // Opening a chat marks its conversation read first, so a later getLastMsg
                    // shows tips "0" for it.
                    markRead(params.get("sequenceid"));
                    openPage(context, "imchat", params, callBack);
                } else if ("goSearch".equals(method)) {
                    openPage(context, "imsearch", params, callBack);
                } else if ("goCreateGroup".equals(method)) {
                    openPage(context, "imcreategroup", params, callBack);
                } else if ("goOtherClientLogin".equals(method) && String.valueOf(params.get("qrcoderesult")).startsWith(PC_QRCODE)) {
                    Map<String, String> qr = new HashMap<>();
                    qr.put("qrcode", params.get("qrcoderesult"));
                    pcClient("pcLogin", qr, callBack);
                } else if ("goLogoutPC".equals(method)) {
                    pcClient("logoutPC", new HashMap<>(), callBack);
                } else {
                    dataError(callBack);
                }
            }
        });
    }

    private static String method(Map<String, String> params) {
        // A null map gives "" and a missing method gives "null". Neither matches a name compared
        // in this class.
        return params == null ? "" : String.valueOf(params.get("method"));
    }

    /**
     * A null callback is accepted, and the answer then goes nowhere.
     */
    private static void answer(SimpleCallBack<JsonObject> callBack, JsonObject data) {
        if (callBack != null) {
            callBack.onResponse(data);
        }
    }

    /** Keeps the device's view of the server answers: login state, recent conversations, group lists. */
    private SimpleCallBack<JsonObject> afterServer(String method, SimpleCallBack<JsonObject> callBack) {
        return new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if ("logout".equals(method)) {
                    online = false;
                } else if ("getGroupList".equals(method) || "getRoomList".equals(method)) {
                    save(method, data);
                } else if ("login".equals(method)) {
                    online = true;
                    // The login answer must contain loginid; it is stored under "IM_" plus the
                    // device user's loginid. The caller is answered only after getRecentList
                    // returns, whether it succeeds or fails, so the recent conversations are
                    // already merged when login completes.
                    LocalKVUtil.INSTANCE.setConfigValue("IM_" + loginid(), data.get("loginid").getAsString());
                    ServerOperation.call(server.baseUrl(), "getRecentList", new HashMap<>(), new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject recent) {
                            mergeRecent(recent.getAsJsonArray("infolist"));
                            answer(callBack, data);
                        }

                        @Override
                        public void onFailure(int code, String msg, JsonObject error) {
                            answer(callBack, data);
                        }
                    });
                    // The return skips the general answer below, so the caller is answered once,
                    // from the recent-list callback.
                    return;
                }
                answer(callBack, data);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // A failed login or logout counts as offline. Other failures leave the flag
                // unchanged.
                if ("login".equals(method) || "logout".equals(method)) {
                    online = false;
                }
                if (callBack != null) {
                    callBack.onFailure(code, msg, data);
                }
            }
        };
    }

    /** The answer of a local operation, or null for an unknown method or conversation. */
    private static JsonObject local(String method, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        if ("getLastMsg".equals(method)) {
            answer.add("infolist", conversations());
        } else if ("getGroupList".equals(method) || "getRoomList".equals(method)) {
            // Group lists come from the last server answer saved for that method. Before any is
            // saved, the answer is {"infolist":[]}.
            answer = load(method);
            if (!answer.has("infolist")) {
                answer.add("infolist", new JsonArray());
            }
        } else if ("getFileRootPath".equals(method)) {
            // The folder is a "ccim" subfolder of the storage path. mkdirs' result is ignored, and
            // the path is returned with a trailing slash.
            File folder = new File(FileSavePath.getStoragePath(), NAME);
            //noinspection ResultOfMethodCallIgnored
            folder.mkdirs();
            JsonArray paths = new JsonArray();
            paths.add(folder.getPath() + "/");
            answer.add("infolist", paths);
        } else {
            // The remaining methods work on one saved conversation chosen by sequenceid. A missing
            // id or no match returns null before the method name is checked.
            JsonObject recent = load("recent");
            String id = params == null ? null : params.get("sequenceid");
            JsonObject chat = id == null ? null : recent.getAsJsonObject(id);
            if (chat == null) {
                return null;
            } else if ("deleteRecent".equals(method)) {
                // Deleting records the current lastmessageid as "deleted" and marks every message
                // read. With lastmessageid 42 and deleted 42 the row is hidden; a merge that
                // brings lastmessageid 43 shows it again.
                chat.add("deleted", chat.get("lastmessageid"));
                chat.add("read", chat.get("count"));
            } else if ("setMsgTop".equals(method)) {
                // Any state other than "1", including a missing one, unpins the conversation.
                chat.addProperty("top", "1".equals(params.get("state")) ? "1" : "0");
            } else if ("ignoreMsg".equals(method)) {
                chat.add("read", chat.get("count"));
            } else {
                return null;
            }
            // Only a change that reaches this point is saved. The answer for these methods is an
            // empty object.
            save("recent", recent);
        }
        return answer;
    }

    private static String loginid() {
        return EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
    }

    private static JsonObject load(String name) {
        // With loginid "u1" and name "recent" the key is "ccim_recent_u1". The loginid is read on
        // every call, so each device user has separate data.
        String stored = LocalKVUtil.INSTANCE.getConfigValue(NAME + "_" + name + "_" + loginid());
        return TextUtils.isEmpty(stored) ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
    }

    private static void save(String name, JsonObject data) {
        LocalKVUtil.INSTANCE.setConfigValue(NAME + "_" + name + "_" + loginid(), data.toString());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The server's conversations (sequenceid, usertype, name, content, sendtime, lastmessageid,
     * count of incoming messages) with the device's own marks on them: read (count read), top, deleted
     * (the last message id when removed; a newer message brings the conversation back).
     */
    private static void mergeRecent(JsonArray rows) {
        // The saved map is rebuilt from the server rows, so conversations the server no longer
        // lists are dropped. Each kept row inherits the old read, top and deleted marks, matched
        // by sequenceid.
        JsonObject before = load("recent"), recent = new JsonObject();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            // A row without sequenceid gets the key "", so such rows overwrite one another.
            JsonObject old = before.getAsJsonObject(str(row, "sequenceid"));
            for (String mark : new String[]{"read", "top", "deleted"}) {
                if (old != null && old.has(mark)) {
                    row.add(mark, old.get(mark));
                }
            }
            recent.add(str(row, "sequenceid"), row);
        }
        save("recent", recent);
    }

    private static void markRead(String id) {
        JsonObject recent = load("recent");
        // A null id or an unknown conversation leaves the saved data unchanged.
        JsonObject chat = id == null ? null : recent.getAsJsonObject(id);
        if (chat != null) {
            chat.add("read", chat.get("count"));
            save("recent", recent);
        }
    }

    /**
     * The conversations for both message lists, pinned first, then newest: the keys of
     * MainMessagePresenter.MessageDataUtil (imtype, chatid, chattype, title, content, sendtime, tips,
     * istop) and the fields of BaseMessageBean (emsgType 1, msgId, msgType, msgTitle, msgContent,
     * msgDateTime, tips, isTop).
     */
    private static JsonArray conversations() {
        String[][] keys = {{"chatid", "msgId"}, {"chattype", "msgType"}, {"title", "msgTitle"}, {"content", "msgContent"}, {"sendtime", "msgDateTime"}};
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : load("recent").entrySet()) {
            JsonObject chat = e.getValue().getAsJsonObject();
            // A conversation stays hidden while its last message is still the one recorded when it
            // was deleted.
            if (str(chat, "lastmessageid").equals(str(chat, "deleted"))) {
                continue;
            }
            // values line up with keys by index, and each value is written under both its list key
            // and its bean field name.
            String[] values = {e.getKey(), str(chat, "usertype"), str(chat, "name"), str(chat, "content"), str(chat, "sendtime")};
            JsonObject item = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                item.addProperty(keys[i][0], values[i]);
                item.addProperty(keys[i][1], values[i]);
            }
            boolean top = "1".equals(str(chat, "top"));
            // Unread is count minus read, floored at 0 for tips. Count 5 and read 3 give "2"; read
            // 7 gives "0".
            int unread = chat.get("count").getAsInt() - (chat.has("read") ? chat.get("read").getAsInt() : 0);
            item.addProperty("imtype", "1");
            item.addProperty("emsgType", 1);
            item.addProperty("tips", String.valueOf(Math.max(0, unread)));
            item.addProperty("istop", top ? "1" : "0");
            item.addProperty("isTop", top);
            items.add(item);
        }
        // The sort key is istop followed by sendtime as text, reversed. Rows starting with "1"
        // (pinned) come before rows starting with "0", and within each group larger sendtime
        // strings come first. This orders by time only when the sendtime texts compare in time
        // order.
        items.sort(Comparator.comparing((JsonObject item) -> str(item, "istop") + str(item, "sendtime")).reversed());
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return list;
    }

    /** Opens &lt;IM server&gt;/pages/&lt;page&gt;.html with the params (but method) as query through the ejs plugin. */
    private static void openPage(Context context, String page, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        String rest = EpointServiceLoader.get(ICommonInfoProvider.class).getBusinessRestUrl();
        // Everything from the first "/rest" on is dropped, so server/app/rest/im becomes
        // server/app/pages/imchat.html. Without "/rest" the whole URL is the base.
        int cut = rest.indexOf("/rest");
        Uri.Builder url = Uri.parse((cut < 0 ? rest : rest.substring(0, cut)) + "/pages/" + page + ".html").buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The method key and any null values are left out of the query. All other params are
            // passed to the page.
            if (!"method".equals(e.getKey()) && e.getValue() != null) {
                url.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        Map<String, String> ejs = new HashMap<>();
        ejs.put("pageurl", url.build().toString());
        // Routing goes through the ejs plugin, so its answer reaches this callBack: null once the
        // page starts, or dataError on an empty pageurl.
        PluginRouter.getInstance().route(context, "ejs.provider.openNewPage", ejs, callBack);
    }

    /** pcLogin / logoutPC at the server, then event 3001 with the PC state (state, devicestring, mutmobilenoti). */
    private void pcClient(String method, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        ServerOperation.call(server.baseUrl(), method, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                Map<String, Object> state = new HashMap<>();
                // Each top-level answer value is copied as text into the event map. The event is
                // posted before the caller receives the raw answer.
                for (String key : data.keySet()) {
                    state.put(key, data.get(key).getAsString());
                }
                EventBus.getDefault().post(new MessageEvent(3001, state));
                answer(callBack, data);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callBack != null) {
                    callBack.onFailure(code, msg, data);
                }
            }
        });
    }
}
