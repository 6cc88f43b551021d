// Stand-in for the Quaralia platform server (not the product's server code): the contact, IM, message and arcface plugin calls.
package platformserver;

import static platformserver.MobileOps.obj;
import static platformserver.Store.contains;
import static platformserver.Store.fail;
import static platformserver.Store.list;
import static platformserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import platformserver.PlatformServer.Req;

/** Server side of the contact, IM, message and arcface plugin operations; every call needs the token. */
final class PluginOps {

    private static final String CONTACT = "/rest/contact/", IM = "/rest/im/", MESSAGE = "/rest/message/";

    private final Store st;
    /** The user's logged-in PC client (device name) by login id. */
    private final Map<String, String> imPc = new HashMap<>();

    private PluginOps(Store st) {
        this.st = st;
    }

    static void register(PlatformServer s) {
        PluginOps o = new PluginOps(s.store);
        s.on(r -> o.st.userInfo(r.user()), CONTACT + "getuserinfo", CONTACT + "getuserinfo_v8");
        s.on(o::userDetail, CONTACT + "getuserdetail");
        s.on(o::myGroupUsers, CONTACT + "getMyGroupUserList");
        s.on(o::addMyGroupUsers, CONTACT + "addMyGroupUser");
        s.on(r -> {
            JsonObject g = o.myGroup(r);
            g.addProperty("groupname", r.s("groupname"));
            return obj("groupguid", str(g, "groupguid"));
        }, CONTACT + "modifyMyGroupName");
        s.on(r -> {
            list(r.user(), "mygroups").remove(o.myGroup(r));
            return obj("groupguid", r.s("groupguid"));
        }, CONTACT + "deleteMyGroup");
        s.on(o::secondOuList, CONTACT + "getsecondoulist");
        s.on(o::changeSecondOu, CONTACT + "changeSecondOu");
        s.on(o::searchContacts, CONTACT + "searchOuAndUserByCondition", CONTACT + "searchContactsWithKeyword");
        s.on(o::imLogin, IM + "login");
        s.on(r -> end(o.st.imSessions, r), IM + "logout");
        s.on(r -> obj("state", o.st.imSessions.containsValue(str(r.user(), "loginid")) ? "1" : "0"), IM + "getLoginState");
        s.on(r -> o.chatList(r.user(), "group"), IM + "getGroupList");
        s.on(r -> o.chatList(r.user(), "room"), IM + "getRoomList");
        s.on(r -> o.chatInfo(r, "group"), IM + "getGroupInfo");
        s.on(r -> o.chatInfo(r, "room"), IM + "getRoomInfo");
        s.on(o::searchGroup, IM + "searchGroup");
        s.on(o::searchMessage, IM + "searchMessage");
        s.on(r -> o.recentList(r.user()), IM + "getRecentList");
        s.on(r -> o.pcState(r.user()), IM + "getPCLoginState");
        s.on(o::pcLogin, IM + "pcLogin");
        s.on(r -> {
            o.imPc.remove(str(r.user(), "loginid"));
            return o.pcState(r.user());
        }, IM + "logoutPC");
        s.on(o::lastMessages, MESSAGE + "getLastMsg");
        s.on(o::deleteByType, MESSAGE + "deleteMsgByTypeId");
        s.on(r -> o.typeFlag(r, "msgtop", "1".equals(r.s("istop"))), MESSAGE + "setMsgTop");
        // isnodisturb as the message centre sends it: "0" = do not disturb (notifications off), "1" = notifications on
        s.on(r -> o.typeFlag(r, "msgnodisturb", "0".equals(r.s("isnodisturb"))), MESSAGE + "setMsgNoDisturb");
        s.on(o::setStatus, MESSAGE + "setStatusByMessageguid");
        s.on(r -> obj("session", open(o.st.mqttSessions, r.user())), MESSAGE + "registerMqttPush");
        s.on(r -> end(o.st.mqttSessions, r), MESSAGE + "unRegisterMqttPush");
        s.on(r -> o.face(r, true), "/rest/arcface/registerface");
        s.on(r -> o.face(r, false), "/rest/arcface/deleteface");
    }

    // ---- contact ----

    private JsonArray userOus(JsonObject u) {
        JsonArray ous = new JsonArray();
        ous.add(str(u, "ouguid"));
        ous.addAll(list(u, "secondous"));
        return ous;
    }

    private Object secondOuList(Req r) {
        JsonObject u = r.user();
        JsonArray out = new JsonArray();
        for (JsonElement ou : userOus(u)) {
            JsonObject o = obj("ouguid", ou.getAsString());
            o.addProperty("ouname", str(st.find("ous", "ouguid", ou.getAsString()), "ouname"));
            o.addProperty("userguid", str(u, "userguid"));
            o.addProperty("iscurrent", ou.getAsString().equals(str(u, "ouguid")) ? "1" : "0");
            out.add(o);
        }
        JsonObject o = obj("secondoulist", out);
        o.addProperty("isMultiAccountMode", "0");
        return o;
    }

    /** Makes one of the user's OUs the current one; the previous one becomes a second OU. */
    private Object changeSecondOu(Req r) {
        JsonObject u = r.user();
        String ou = r.s("ouguid");
        JsonArray seconds = list(u, "secondous");
        if (!contains(seconds, ou)) {
            throw fail(0, "不属于该部门");
        }
        seconds.remove(new JsonPrimitive(ou));
        seconds.add(str(u, "ouguid"));
        u.addProperty("ouguid", ou);
        return st.userInfo(u);
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonArray page(JsonArray all, int from, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Any user's info, by userguid or (when that is empty) sequenceid. */
    private Object userDetail(Req r) {
        r.user();
        JsonObject u = r.s("userguid").isEmpty() ? st.find("users", "sequenceid", r.s("sequenceid")) : st.find("users", "userguid", r.s("userguid"));
        if (u == null) {
            throw fail(0, "用户不存在");
        }
        return st.userInfo(u);
    }

    /** The user's common-contact group groupguid; "" is the default group, made on first use. */
    private JsonObject myGroup(Req r) {
        JsonArray groups = list(r.user(), "mygroups");
        for (JsonElement e : groups) {
            if (r.s("groupguid").equals(str(e.getAsJsonObject(), "groupguid"))) {
                return e.getAsJsonObject();
            }
        }
        if (!r.s("groupguid").isEmpty()) {
            throw fail(0, "分组不存在");
        }
        JsonObject g = obj("groupguid", "");
        g.addProperty("groupname", "我的分组");
        groups.add(g);
        return g;
    }

    private Object myGroupUsers(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement id : list(myGroup(r), "members")) {
            JsonObject info = st.userInfo(st.find("users", "userguid", id.getAsString()));
            JsonObject o = obj("objectguid", id.getAsString());
            for (String k : new String[]{"displayname", "ouname", "photourl"}) {
                o.add(k, info.get(k));
            }
            out.add(o);
        }
        return obj("list", out);
    }

    /** userguids: ";"-separated; all must be users. */
    private Object addMyGroupUsers(Req r) {
        JsonArray members = list(myGroup(r), "members");
        String[] ids = r.s("userguids").split(";");
        for (String id : ids) {
            if (st.find("users", "userguid", id) == null) {
                throw fail(0, "用户不存在");
            }
        }
        for (String id : ids) {
            if (!contains(members, id)) {
                members.add(id);
            }
        }
        return obj("members", members);
    }

    private Object searchContacts(Req r) {
        r.user();
        String key = r.s("keyword");
        int size = Math.max(1, num(r.s("pagesize"), 20)), index = Math.max(1, num(r.s("currentpageindex"), 1));
        JsonArray users = new JsonArray(), ous = new JsonArray();
        for (JsonElement e : st.arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if ((str(u, "displayname") + " " + str(u, "loginid") + " " + str(u, "mobile")).contains(key)) {
                users.add(st.userInfo(u));
            }
        }
        for (JsonElement e : st.arr("ous")) {
            if (str(e.getAsJsonObject(), "ouname").contains(key)) {
                ous.add(e);
            }
        }
        users = page(users, (index - 1) * size, size);
        if (r.path.endsWith("searchContactsWithKeyword")) {
            return obj("infolist", users);
        }
        JsonObject o = obj("userlist", users);
        o.add("oulist", page(ous, (index - 1) * size, size));
        return o;
    }

    // ---- IM ----

    private Object imLogin(Req r) {
        JsonObject u = r.user();
        if (!r.s("loginid").isEmpty() && !r.s("loginid").equals(str(u, "loginid"))) {
            throw fail(0, "IM账号与当前用户不符");
        }
        JsonObject o = obj("state", "1");
        o.addProperty("loginid", str(u, "loginid"));
        o.addProperty("session", open(st.imSessions, u));
        return o;
    }

    /** Opens a session of the user in sessions (IM or MQTT push); its id, which the plugin keeps. */
    private static String open(Map<String, String> sessions, JsonObject u) {
        String id = Store.newId();
        sessions.put(id, str(u, "loginid"));
        return id;
    }

    /** Ends the session given as "session" (it needs no token); without one, every session of the token's user. */
    private static Object end(Map<String, String> sessions, Req r) {
        if (r.s("session").isEmpty()) {
            sessions.values().removeIf(str(r.user(), "loginid")::equals);
        } else if (sessions.remove(r.s("session")) == null) {
            throw fail(0, "会话不存在");
        }
        return new JsonObject();
    }

    /** The user's chat groups (type "group") or meeting rooms (type "room"). */
    private JsonArray chats(JsonObject u, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.arr("chatgroups")) {
            JsonObject g = e.getAsJsonObject();
            if (type.equals(str(g, "type")) && contains(g.getAsJsonArray("members"), str(u, "loginid"))) {
                out.add(g);
            }
        }
        return out;
    }

    private Object chatList(JsonObject u, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : chats(u, type)) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = obj("groupid", str(g, "groupid"));
            o.addProperty("groupname", str(g, "groupname"));
            if ("room".equals(type)) {
                o.addProperty("roomid", str(g, "groupid"));
                o.addProperty("roomname", str(g, "groupname"));
            }
            o.addProperty("ownerid", str(st.find("users", "loginid", str(g, "ownerid")), "sequenceid"));
            o.addProperty("ismanager", contains(g.getAsJsonArray("managers"), str(u, "loginid")) ? "1" : "0");
            out.add(o);
        }
        return obj("infolist", out);
    }

    private Object chatInfo(Req r, String type) {
        String id = r.s("group".equals(type) ? "groupid" : "roomid");
        for (JsonElement e : chats(r.user(), type)) {
            JsonObject g = e.getAsJsonObject();
            if (id.equals(str(g, "groupid"))) {
                JsonObject o = obj(type + "id", id);
                o.addProperty(type + "name", str(g, "groupname"));
                o.addProperty("ownerid", str(g, "ownerid"));
                o.addProperty("membercount", g.getAsJsonArray("members").size());
                return o;
            }
        }
        throw fail(0, "group".equals(type) ? "群组不存在" : "会议不存在");
    }

    private Object searchGroup(Req r) {
        JsonArray hits = new JsonArray();
        for (JsonElement e : chats(r.user(), "group")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "groupname").contains(r.s("keyword"))) {
                JsonObject o = obj("groupid", str(g, "groupid"));
                o.addProperty("groupname", str(g, "groupname"));
                hits.add(o);
            }
        }
        JsonObject o = obj("grouplist", page(hits, num(r.s("offset"), 0), num(r.s("size"), 20)));
        o.addProperty("totalCount", hits.size());
        return o;
    }

    /** One row per chat with matching messages: id, name, type (2 group, 3 room), lastMessageId, content, resultCount. */
    private Object searchMessage(Req r) {
        JsonObject u = r.user();
        JsonArray hits = new JsonArray();
        for (String type : new String[]{"group", "room"}) {
            for (JsonElement e : chats(u, type)) {
                JsonObject g = e.getAsJsonObject(), last = null;
                int count = 0;
                for (JsonElement m : g.getAsJsonArray("messages")) {
                    if (!r.s("keyword").isEmpty() && str(m.getAsJsonObject(), "content").contains(r.s("keyword"))) {
                        last = m.getAsJsonObject();
                        count++;
                    }
                }
                if (last != null) {
                    JsonObject o = obj("id", str(g, "groupid"));
                    o.addProperty("name", str(g, "groupname"));
                    o.addProperty("type", "group".equals(type) ? "2" : "3");
                    o.addProperty("lastMessageId", str(last, "id"));
                    o.addProperty("content", str(last, "content"));
                    o.addProperty("sendtime", str(last, "sendtime"));
                    o.addProperty("resultCount", String.valueOf(count));
                    hits.add(o);
                }
            }
        }
        JsonObject o = obj("messagelist", page(hits, num(r.s("offset"), 0), num(r.s("size"), 20)));
        o.addProperty("totalCount", hits.size());
        return o;
    }

    /**
     * The user's conversations with messages: sequenceid (chat id), usertype ("2" group, "3" room),
     * name, content / sendtime / lastmessageid of the last message, count of messages from others.
     */
    private Object recentList(JsonObject u) {
        JsonArray out = new JsonArray();
        for (String type : new String[]{"group", "room"}) {
            for (JsonElement e : chats(u, type)) {
                JsonObject g = e.getAsJsonObject(), last = null;
                int count = 0;
                for (JsonElement m : g.getAsJsonArray("messages")) {
                    last = m.getAsJsonObject();
                    count += str(last, "from").equals(str(u, "loginid")) ? 0 : 1;
                }
                if (last != null) {
                    JsonObject o = obj("sequenceid", str(g, "groupid"));
                    o.addProperty("usertype", "group".equals(type) ? "2" : "3");
                    o.addProperty("name", str(g, "groupname"));
                    o.addProperty("content", str(last, "content"));
                    o.addProperty("sendtime", str(last, "sendtime"));
                    o.addProperty("lastmessageid", str(last, "id"));
                    o.addProperty("count", count);
                    out.add(o);
                }
            }
        }
        return obj("infolist", out);
    }

    /** state "1" with the device name while the user's PC client is logged in; mutmobilenoti "1" = phone still notified. */
    private JsonObject pcState(JsonObject u) {
        String device = imPc.get(str(u, "loginid"));
        JsonObject o = obj("state", device == null ? "0" : "1");
        o.addProperty("devicestring", device == null ? "" : device);
        o.addProperty("mutmobilenoti", "1");
        return o;
    }

    /** Logs the PC client in from its QR code "ccim-pclogin:<device name>". */
    private Object pcLogin(Req r) {
        JsonObject u = r.user();
        String qr = r.s("qrcode");
        if (!qr.startsWith("ccim-pclogin:") || qr.length() == 13) {
            throw fail(0, "不是电脑端登录二维码");
        }
        imPc.put(str(u, "loginid"), qr.substring(13));
        return pcState(u);
    }

    // ---- message centre ----

    /** The latest message of each type for the user, pinned types first, then newest first. */
    private Object lastMessages(Req r) {
        JsonObject u = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement t : st.arr("messagetypes")) {
            JsonObject type = t.getAsJsonObject(), last = null;
            String typeid = str(type, "typeid");
            int unread = 0;
            for (JsonElement e : st.arr("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (typeid.equals(str(m, "typeid")) && str(u, "loginid").equals(str(m, "touser"))) {
                    unread += "0".equals(str(m, "status")) ? 1 : 0;
                    last = last == null || str(m, "sendtime").compareTo(str(last, "sendtime")) > 0 ? m : last;
                }
            }
            if (last == null) {
                continue;
            }
            JsonObject push = obj("title", str(last, "title"));
            push.addProperty("content", str(last, "content"));
            push.addProperty("icon", str(type, "icon"));
            JsonObject o = obj("messageguid", str(last, "messageguid"));
            o.addProperty("istop", contains(list(u, "msgtop"), typeid) ? "1" : "0");
            o.addProperty("isenable", contains(list(u, "msgnodisturb"), typeid) ? "0" : "1");
            o.add("pushinfo", push);
            o.addProperty("sendtime", str(last, "sendtime"));
            o.addProperty("tips", String.valueOf(unread));
            o.addProperty("status", str(last, "status"));
            o.addProperty("typeid", typeid);
            o.addProperty("typename", str(type, "typename"));
            o.addProperty("fromusername", str(last, "fromusername"));
            rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "istop") + str(row, "sendtime")).reversed());
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return obj("infolist", out);
    }

    private JsonObject messageType(String typeid) {
        if (st.find("messagetypes", "typeid", typeid) == null) {
            throw fail(0, "消息类型不存在");
        }
        return obj("typeid", typeid);
    }

    private Object deleteByType(Req r) {
        JsonObject u = r.user();
        JsonObject o = messageType(r.s("typeid"));
        int deleted = 0;
        for (Iterator<JsonElement> it = st.arr("messages").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (r.s("typeid").equals(str(m, "typeid")) && str(u, "loginid").equals(str(m, "touser"))) {
                it.remove();
                deleted++;
            }
        }
        o.addProperty("deleted", deleted);
        return o;
    }

    /** Adds the type to (on) or removes it from (off) the user's flag list "msgtop" or "msgnodisturb". */
    private Object typeFlag(Req r, String flag, boolean on) {
        JsonObject u = r.user();
        JsonObject o = messageType(r.s("typeid"));
        JsonArray types = list(u, flag);
        types.remove(new JsonPrimitive(r.s("typeid")));
        if (on) {
            types.add(r.s("typeid"));
        }
        o.addProperty(flag, on ? "1" : "0");
        return o;
    }

    private Object setStatus(Req r) {
        JsonObject u = r.user(), m = st.find("messages", "messageguid", r.s("messageguid"));
        if (m == null || !str(u, "loginid").equals(str(m, "touser"))) {
            throw fail(0, "消息不存在");
        }
        m.addProperty("status", r.s("status"));
        JsonObject o = obj("messageguid", r.s("messageguid"));
        o.addProperty("status", r.s("status"));
        return o;
    }

    // ---- arcface ----

    private Object face(Req r, boolean register) {
        JsonObject u = r.user();
        if (!r.s("uuid").isEmpty() && !r.s("uuid").equals(str(u, "loginid"))) {
            throw fail(0, "只能操作本人的人脸");
        }
        if (register && r.s("facefeature").isEmpty()) {
            throw fail(0, "缺少人脸特征");
        }
        u.addProperty("facefeature", register ? r.s("facefeature") : "");
        return obj("facebinding", register ? 1 : 0);
    }
}
