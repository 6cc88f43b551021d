// Stand-in for the Quaralia platform server (not the product's server code): the platform REST, frame, OA and SSO calls.
package platformserver;

import static platformserver.Store.contains;
import static platformserver.Store.fail;
import static platformserver.Store.list;
import static platformserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import platformserver.PlatformServer.Req;

/** Platform (/rest/mobile), frame (/rest/frame), OAuth, OA (/gxh) and SSO calls. */
final class MobileOps {

    private static final String MOBILE = "/rest/mobile/", FRAME = "/rest/frame/", OA = "/gxh/";

    private final Store st;
    private final JsonObject seed;
    private final Map<String, Integer> channelTags = new HashMap<>();

    private MobileOps(Store st) {
        this.st = st;
        this.seed = st.seed;
    }

    static void register(PlatformServer s) {
        MobileOps m = new MobileOps(s.store);
        s.on(m::startParams, MOBILE + "getAppStartParams");
        s.on(r -> m.release(m.seed.getAsJsonObject("update"), r.s("version")), MOBILE + "update");
        s.on(m::grayUpdate, MOBILE + "grayUpdate");
        s.on(m::uploadErrorLog, MOBILE + "uploaderrorlog");
        s.on(m::checkLoginId, MOBILE + "checkLoginId");
        s.on(r -> m.st.sendSms(m.smsUser(r)), MOBILE + "sendSmsCode", FRAME + "sendShellSmsVerifyId", FRAME + "sendShellSmsVerifyCode");
        s.on(m::verifySms, MOBILE + "verifySms", FRAME + "verifySmsV8");
        s.on(m::smsLogin, MOBILE + "smsLogin", FRAME + "smsLogin", MOBILE + "addReliableBySms");
        s.on(m::changePasswordBySms, MOBILE + "changePasswordBySms", FRAME + "changePasswordBySmsV8");
        s.on(m::appHotStart, MOBILE + "appHotStart");
        s.on(m::addReliableByDeviceCode, MOBILE + "addReliableByDeviceCode");
        s.on(m::faceLogin, MOBILE + "addReliableByFace", MOBILE + "faceLogin");
        s.on(m::getDeviceCode, MOBILE + "getDeviceCode");
        s.on(m::checkPassword, MOBILE + "checkPassword");
        s.on(m::getPortal, MOBILE + "getPortal");
        s.on(m::getCards, MOBILE + "getCardByProtalGuid");
        s.on(m::getCardApplications, MOBILE + "getCardApplications");
        s.on(r -> {
            r.user();
            return obj("quicklist", m.quickStart());
        }, MOBILE + "getAppQuickStart");
        s.on(r -> {
            r.user();
            return obj("tablist", m.st.arr("tabs"));
        }, MOBILE + "getTabList");
        s.on(m::getCanOperateCard, MOBILE + "getCanOperateCard");
        s.on(m::orderMyCard, MOBILE + "orderMyCard");
        s.on(m::getAllApplication, MOBILE + "getAllApplication");
        s.on(r -> m.myApplication(r, true), MOBILE + "addMyApplication");
        s.on(r -> m.myApplication(r, false), MOBILE + "delMyApplication");
        s.on(m::uploadAppDownloadTag, MOBILE + "uploadAppDownloadTag");
        s.on(m::authCode, "/rest/getUserAuthCode", FRAME + "getUserAuthCodeSoa");
        s.on(r -> obj("enablegesturepassword", r.user().get("gesture")), FRAME + "checkEnableGesturePassword");
        s.on(m::checkUser, MOBILE + "checkUser");
        s.on(m::checkMobileVersion, MOBILE + "checkMobileVersion");
        s.on(m::addReliableDevice, MOBILE + "addReliableDevice");
        s.on(m::headPic, MOBILE + "getHeadPicOrBackgroundColor");
        s.on(m::oaSmsCheck, OA + "gxh_dydl_CheckIsAccountHaveSMSCheck");
        s.on(m::oaSendCheckNum, OA + "gxh_dydl_SendCheckNum");
        s.on(m::oaLogin, OA + "gxh_dydl_UserLogin_V6");
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, value == null ? null : value.toString());
        }
        return o;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- startup, update, logs ----

    private Object startParams(Req r) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"launchpic", "params", "hasface", "hassms"}) {
            o.add(k, seed.get(k));
        }
        return o;
    }

    private JsonObject release(JsonObject rel, String version) {
        JsonObject o = rel.deepCopy();
        o.remove("users");
        o.addProperty("hasnew", compareVersions(str(rel, "version"), version) > 0 ? "1" : "0");
        return o;
    }

    private Object grayUpdate(Req r) {
        JsonObject gray = seed.getAsJsonObject("grayupdate"), u = r.userOrNull();
        boolean listed = u != null && contains(gray.getAsJsonArray("users"), str(u, "loginid"));
        return release(listed ? gray : seed.getAsJsonObject("update"), r.s("version"));
    }

    /** Saves the crash file as <tmp>/platformserver-errorlogs/<deviceid>-<file name>; answers that path. */
    private Object uploadErrorLog(Req r) throws IOException {
        if (r.file == null || r.file.length == 0) {
            throw fail(0, "缺少日志文件");
        }
        Path dir = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "platformserver-errorlogs"));
        Path file = dir.resolve((r.s("deviceid") + "-" + Paths.get(r.fileName).getFileName()).replaceAll("[^\\w.-]", "_"));
        Files.write(file, r.file);
        return file.toString();
    }

    private Object uploadAppDownloadTag(Req r) {
        String tag = r.s("tag");
        if (tag.isEmpty()) {
            throw fail(0, "缺少渠道标识");
        }
        JsonObject o = obj("tag", tag);
        o.addProperty("count", channelTags.merge(tag, 1, Integer::sum));
        return o;
    }

    // ---- login, SMS, devices ----

    private Object checkLoginId(Req r) {
        JsonObject u = st.user(r.s("loginid"));
        JsonObject o = new JsonObject();
        o.addProperty("facebinding", str(u, "facefeature").isEmpty() ? 0 : 1);
        o.addProperty("cellphonebinding", str(u, "mobile").isEmpty() ? 0 : 1);
        o.addProperty("isreliabledevice", Store.reliable(u, Store.deviceId(r.s("deviceinfo"))) ? 1 : 0);
        o.addProperty("admin", str(seed, "admin"));
        o.addProperty("adminphone", str(seed, "adminphone"));
        o.addProperty("cellphone", str(u, "mobile"));
        o.addProperty("loginid", str(u, "loginid"));
        o.addProperty("displayname", str(u, "displayname"));
        o.add("photourl", st.userInfo(u).get("photourl"));
        return o;
    }

    private JsonObject smsUser(Req r) {
        String phone = r.s("phonenum");
        JsonObject u = st.user(r.s("loginid").isEmpty() ? phone : r.s("loginid"));
        if (!phone.isEmpty() && !phone.equals(str(u, "mobile"))) {
            throw fail(0, "手机号与账号不匹配");
        }
        return u;
    }

    private Object verifySms(Req r) {
        JsonObject u = st.user(r.s("loginid"));
        st.checkSms(u, r.s("verifycode"), false);
        return obj("loginid", str(u, "loginid"));
    }

    private Object smsLogin(Req r) {
        JsonObject u = st.user(r.s("loginid"));
        st.checkSms(u, r.s("sms"), true);
        Store.addDevice(u, Store.deviceId(r.s("deviceinfo")));
        return st.issue(u);
    }

    private Object changePasswordBySms(Req r) {
        JsonObject u = st.user(r.s("loginid"));
        String pwd = st.plainOrSm2(r.s("newpwd"));
        if (pwd.isEmpty()) {
            throw fail(0, "新密码不能为空");
        }
        st.checkSms(u, r.s("code"), true);
        u.addProperty("password", pwd);
        u.addProperty("forcemodifypwd", "0");
        return new JsonObject();
    }

    private Object addReliableByDeviceCode(Req r) {
        JsonObject u = st.user(r.s("loginid"));
        st.checkSm2Password(u, r.s("password"));
        if (r.s("code").isEmpty() || !r.s("code").equals(st.deviceCodes.get(str(u, "loginid")))) {
            throw fail(0, "设备码错误");
        }
        st.deviceCodes.remove(str(u, "loginid"));
        Store.addDevice(u, Store.deviceId(r.s("deviceinfo")));
        return st.issue(u);
    }

    /** faceLogin and addReliableByFace: the face feature must match the registered one. */
    private Object faceLogin(Req r) {
        JsonObject u = st.user(r.s("loginid"));
        Store.checkFace(u, st.plainOrSm2(r.s("facefeature")));
        Store.addDevice(u, Store.deviceId(r.s("deviceinfo")));
        return st.issue(u);
    }

    private Object getDeviceCode(Req r) {
        String code = Store.digits();
        st.deviceCodes.put(str(r.user(), "loginid"), code);
        return obj("code", code);
    }

    private Object addReliableDevice(Req r) {
        JsonObject u = r.user();
        if (r.s("code").isEmpty() || !r.s("code").equals(st.deviceCodes.remove(str(u, "loginid")))) {
            throw fail(0, "设备码错误");
        }
        Store.addDevice(u, r.s("deviceid"));
        return obj("deviceid", r.s("deviceid"));
    }

    private Object checkPassword(Req r) {
        JsonObject u = r.user();
        st.checkSm2Password(u, r.s("password"));
        return obj("loginid", str(u, "loginid"));
    }

    private Object appHotStart(Req r) {
        JsonObject u = r.user();
        String device = r.s("deviceid"), state = str(seed.getAsJsonObject("devicestate"), device);
        if ("locked".equals(state)) {
            throw fail(1000, "设备已被锁定");
        }
        if ("wiped".equals(state)) {
            throw fail(1010, "设备数据已被远程清除");
        }
        notBanned(u);
        JsonObject o = obj("deviceid", device);
        o.addProperty("logintime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    /** A banned account is refused with code 1003, at login as at appHotStart. */
    private static void notBanned(JsonObject u) {
        if ("banned".equals(str(u, "status"))) {
            throw fail(1003, "账号已被禁用");
        }
    }

    private Object checkUser(Req r) {
        JsonObject u = r.user();
        int code = "banned".equals(str(u, "status")) ? 1003 : r.s("displayname").equals(str(u, "displayname")) ? 1000 : 1002;
        JsonObject o = obj("code", code);
        o.addProperty("desc", code == 1000 ? "正常" : code == 1003 ? "账号已被禁用" : "用户信息已变更，请重新登录");
        o.addProperty("version", str(seed, "platformversion"));
        return o;
    }

    private Object checkMobileVersion(Req r) {
        if (compareVersions(str(seed, "platformversion"), r.s("version")) < 0) {
            throw fail(0, "平台版本过低，不支持当前客户端");
        }
        return obj("version", str(seed, "platformversion"));
    }

    private Object headPic(Req r) {
        r.user();
        JsonObject u = st.find("users", "userguid", r.s("userguid"));
        u = u != null ? u : st.user(r.s("userguid"));
        String pic = str(seed.getAsJsonObject("images"), str(u, "headpic"));
        JsonObject o = obj("imgUrl", pic.isEmpty() ? "" : "data:image/png;base64," + pic);
        o.addProperty("backgroundcolor", str(u, "backgroundcolor"));
        return o;
    }

    private Object authCode(Req r) {
        r.user();
        JsonObject o = obj("code", Store.newId());
        o.addProperty("client_id", r.s("client_id"));
        return o;
    }

    // ---- tabs, portals, cards, applications ----

    /** The seeded quick-start entries whose application exists. */
    private JsonArray quickStart() {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.arr("quickstart")) {
            String app = str(e.getAsJsonObject(), "applicationguid");
            if (app.isEmpty() || st.find("applications", "applicationguid", app) != null) {
                out.add(e);
            }
        }
        return out;
    }

    private Object getPortal(Req r) {
        r.user();
        String tab = r.s("tabguid");
        if (tab.isEmpty()) {
            tab = str(st.find("tabs", "ismaindefault", "1"), "tabguid");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : st.arr("portals")) {
            JsonObject portal = e.getAsJsonObject();
            if (!tab.equals(str(portal, "tabguid")) || "1".equals(r.s("defaultPortal")) && !"1".equals(str(portal, "isdefault"))) {
                continue;
            }
            JsonArray children = new JsonArray();
            for (JsonElement c : portal.getAsJsonArray("children")) {
                JsonObject child = c.getAsJsonObject().deepCopy();
                child.addProperty("parentportalguid", str(portal, "portalguid"));
                children.add(child);
            }
            JsonObject o = obj("portalguid", str(portal, "portalguid"));
            o.addProperty("portalname", str(portal, "portalname"));
            o.add("children", children);
            out.add(o);
        }
        return obj("portal", out);
    }

    private boolean portalExists(String guid) {
        for (JsonElement e : st.arr("portals")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                if (guid.equals(str(c.getAsJsonObject(), "portalguid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The portal's cards in the user's order; with an order set, only the cards in it. */
    private JsonArray cards(JsonObject u, String portal) {
        JsonArray out = new JsonArray();
        JsonObject orders = u.getAsJsonObject("cardorder");
        if (orders != null && orders.has(portal)) {
            for (JsonElement guid : orders.getAsJsonArray(portal)) {
                JsonObject card = st.find("cards", "rowguid", guid.getAsString());
                if (card != null && portal.equals(str(card, "portalguid"))) {
                    out.add(card);
                }
            }
            return out;
        }
        for (JsonElement e : st.arr("cards")) {
            if (portal.equals(str(e.getAsJsonObject(), "portalguid"))) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonArray apps(JsonObject u, JsonObject card) {
        JsonArray guids = card == null || "app_center".equals(str(card, "cardguid")) ? list(u, "myapps") : card.getAsJsonArray("applications");
        JsonArray out = new JsonArray();
        for (JsonElement g : guids == null ? new JsonArray() : guids) {
            JsonObject app = st.find("applications", "applicationguid", g.getAsString());
            if (app != null) {
                out.add(appView(u, app));
            }
        }
        return out;
    }

    private static JsonObject appView(JsonObject u, JsonObject app) {
        JsonObject o = app.deepCopy();
        o.addProperty("added", contains(list(u, "myapps"), str(app, "applicationguid")) ? 1 : 0);
        return o;
    }

    private Object getCards(Req r) {
        JsonObject u = r.user();
        String portal = r.s("portalguid");
        if (!portalExists(portal)) {
            return obj("portalDel", "1");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : cards(u, portal)) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.remove("applications");
            card.add("applicationlist", apps(u, e.getAsJsonObject()));
            list.add(card);
        }
        JsonObject o = obj("portalDel", "0");
        o.add("cardlist", list);
        o.addProperty("hasorderbtn", "1");
        return o;
    }

    private Object getCardApplications(Req r) {
        JsonObject u = r.user();
        String guid = r.s("portalcardguid");
        JsonObject card = guid.isEmpty() ? null : st.find("cards", "rowguid", guid);
        if (!guid.isEmpty() && card == null) {
            throw fail(0, "卡片不存在");
        }
        return obj("list", apps(u, card));
    }

    private Object getCanOperateCard(Req r) {
        JsonObject u = r.user();
        String portal = r.s("portalguid");
        JsonArray shown = cards(u, portal), out = new JsonArray();
        for (JsonElement e : st.arr("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (portal.equals(str(card, "portalguid"))) {
                JsonObject o = obj("rowguid", str(card, "rowguid"));
                o.addProperty("cardguid", str(card, "cardguid"));
                o.addProperty("cardname", str(card, "cardname"));
                o.addProperty("ischecked", shown.contains(card) ? "1" : "0");
                out.add(o);
            }
        }
        return obj("cardlist", out);
    }

    /** orderresult: a JSON array of card rowguids (or of objects with rowguid), or a comma list. */
    private Object orderMyCard(Req r) {
        JsonObject u = r.user();
        String order = r.s("orderresult").trim();
        JsonArray guids = new JsonArray();
        if (order.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(order).getAsJsonArray()) {
                guids.add(e.isJsonObject() ? str(e.getAsJsonObject(), "rowguid") : e.getAsString());
            }
        } else {
            for (String g : order.split(",")) {
                if (!g.trim().isEmpty()) {
                    guids.add(g.trim());
                }
            }
        }
        if (!u.has("cardorder")) {
            u.add("cardorder", new JsonObject());
        }
        u.getAsJsonObject("cardorder").add(r.s("portalguid"), guids);
        return obj("orderresult", guids);
    }

    private Object getAllApplication(Req r) {
        JsonObject u = r.user();
        String key = r.s("keyword").toLowerCase();
        int size = Math.max(1, parse(r.s("pagesize"))), index = Math.max(1, parse(r.s("pageindex")));
        JsonArray hits = new JsonArray(), page = new JsonArray();
        for (JsonElement e : st.arr("applications")) {
            JsonObject app = e.getAsJsonObject();
            if ((str(app, "applicationname") + " " + str(app, "classifyname")).toLowerCase().contains(key)) {
                hits.add(appView(u, app));
            }
        }
        for (int i = (index - 1) * size; i < Math.min(hits.size(), index * size); i++) {
            page.add(hits.get(i));
        }
        JsonObject o = obj("list", page);
        o.addProperty("total", hits.size());
        return o;
    }

    private Object myApplication(Req r, boolean add) {
        JsonObject u = r.user();
        String guid = r.s("applicationguid");
        if (st.find("applications", "applicationguid", guid) == null) {
            throw fail(0, "应用不存在");
        }
        JsonArray mine = list(u, "myapps");
        mine.remove(new JsonPrimitive(guid));
        if (add) {
            mine.add(guid);
        }
        JsonObject o = obj("applicationguid", guid);
        o.addProperty("added", add ? 1 : 0);
        return o;
    }

    // ---- OA login ----

    private JsonObject oaUser(Req r) {
        JsonObject u = st.find("users", "DY".equals(r.s("LoginType")) ? "idcard" : "loginid", r.s("LoginID"));
        if (u == null) {
            throw fail(0, "账号不存在");
        }
        return u;
    }

    private static boolean oaNeedsSms(JsonObject u, String mac) {
        return "1".equals(str(u, "smscheck")) && !Store.knownDevice(u, mac);
    }

    private Object oaSmsCheck(Req r) {
        JsonObject u = oaUser(r);
        JsonObject o = obj("isaccounthavesmscheck", oaNeedsSms(u, r.s("MacAddress")) ? "0" : "1");
        o.addProperty("mobile", str(u, "mobile"));
        return o;
    }

    private Object oaSendCheckNum(Req r) {
        JsonObject u = oaUser(r);
        if (!r.s("Phone").equals(str(u, "mobile"))) {
            throw fail(0, "手机号与账号不匹配");
        }
        return st.sendSms(u);
    }

    private Object oaLogin(Req r) {
        JsonObject u = oaUser(r);
        String pwd = r.s("Password").replaceFirst("^\\{SM3#:null:null\\}", "");
        if (!pwd.equalsIgnoreCase(Store.sm3(str(u, "password")))) {
            throw fail(0, "账号或密码错误");
        }
        notBanned(u);
        String mac = r.s("MacAddress");
        if (oaNeedsSms(u, mac)) {
            st.checkSms(u, r.s("CheckNum"), true);
            Store.addDevice(u, mac);
        }
        return st.userInfo(u);
    }

    // ---- SSO ----

    /**
     * POST /sso/rest/oauth2/token. loadtype 32/33: password is the SMS code, 34: the face feature
     * (plain or SM2); otherwise the SM2 password. With deviceid, an unreliable device fails with code 1001.
     */
    static JsonObject ssoToken(PlatformServer s, Req r) {
        Store st = s.store;
        JsonObject params = st.seed.getAsJsonObject("params");
        if (!r.f("client_id").equals(str(params, "sso_clientid")) || !r.f("client_secret").equals(str(params, "client_secret"))) {
            throw fail(0, "客户端认证失败");
        }
        if ("refresh_token".equals(r.f("grant_type"))) {
            return st.refresh(r.f("refresh_token"));
        }
        if (!"password".equals(r.f("grant_type"))) {
            throw fail(0, "不支持的grant_type");
        }
        JsonObject u = st.user(r.f("username"));
        String type = r.f("loadtype"), device = r.f("deviceid");
        if (type.equals("32") || type.equals("33")) {
            st.checkSms(u, st.plainOrSm2(r.f("password")), true);
        } else if (type.equals("34")) {
            Store.checkFace(u, st.plainOrSm2(r.f("password")));
        } else {
            st.checkSm2Password(u, r.f("password"));
            if (!device.isEmpty() && !Store.reliable(u, device)) {
                throw fail(1001, "当前设备不是可信设备，请先验证设备");
            }
        }
        Store.addDevice(u, device);
        return st.issue(u);
    }
}
