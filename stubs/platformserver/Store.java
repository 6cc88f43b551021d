// Stand-in for the Quaralia platform server (not the product's server code): the seed data (seed.json) and the state the calls change.
package platformserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

/**
 * The seed data (mutated in place as users change things) and the server state that is not in the
 * seed: sessions and tokens, SMS codes and device codes, IM sessions and MQTT push registrations.
 */
final class Store {

    /** An answer other than success: http 200 with an envelope error code, or http 401/417. */
    static final class Fail extends RuntimeException {
        final int http, code;
        final JsonObject data;

        Fail(int http, int code, String text, JsonObject data) {
            super(text);
            this.http = http;
            this.code = code;
            this.data = data;
        }
    }

    static Fail fail(int code, String text) {
        return new Fail(200, code, text, null);
    }

    private static final class Session {
        final JsonObject user;
        final String access = newId(), refresh = newId();
        final long expires;
        boolean kicked;

        Session(JsonObject user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    final JsonObject seed;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> refreshes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();
    private final Map<String, Integer> smsSent = new HashMap<>();
    final Map<String, String> deviceCodes = new HashMap<>();
    /** The IM sessions opened at IM login and the MQTT push registrations: session id -> login id. */
    final Map<String, String> imSessions = new ConcurrentHashMap<>(), mqttSessions = new ConcurrentHashMap<>();

    Store(String seedJson) {
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
    }

    static String newId() {
        return new BigInteger(128, RANDOM).toString(16);
    }

    static String digits() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static boolean contains(JsonArray a, String value) {
        return a != null && a.contains(new JsonPrimitive(value));
    }

    JsonArray arr(String key) {
        return seed.getAsJsonArray(key);
    }

    JsonObject find(String key, String field, String value) {
        for (JsonElement e : arr(key)) {
            if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A user by login id, ID card number or mobile number; error when there is none. */
    JsonObject user(String id) {
        for (String field : new String[]{"loginid", "idcard", "mobile"}) {
            JsonObject u = find("users", field, id);
            if (u != null) {
                return u;
            }
        }
        throw fail(0, "用户不存在");
    }

    JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"loginid", "userguid", "displayname", "ouguid", "mobile", "telephoneoffice", "telephonehome", "sequenceid"}) {
            o.addProperty(k, str(u, k));
        }
        o.addProperty("ouname", str(find("ous", "ouguid", str(u, "ouguid")), "ouname"));
        o.addProperty("photourl", u.has("headpic") ? "{base}/images?filename=" + str(u, "headpic") : "");
        o.addProperty("previewurl", "{base}/pages/preview.html?url=");
        o.addProperty("forcemodifypwd", u.has("forcemodifypwd") ? str(u, "forcemodifypwd") : "0");
        o.addProperty("pwdmodifymode", str(u, "pwdmodifymode"));
        return o;
    }

    // ---- tokens ----

    /** A new login of the user: every earlier session of that user is superseded (417 from then on). */
    JsonObject issue(JsonObject user) {
        for (Session s : sessions.values()) {
            s.kicked |= s.user == user;
        }
        refreshes.values().removeIf(s -> s.user == user);
        return open(user);
    }

    private JsonObject open(JsonObject user) {
        long ttl = seed.get("token_expires_in").getAsLong();
        Session s = new Session(user, System.currentTimeMillis() + ttl * 1000);
        sessions.put(s.access, s);
        refreshes.put(s.refresh, s);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", s.access);
        t.addProperty("refresh_token", s.refresh);
        t.addProperty("expires_in", ttl);
        t.addProperty("token_type", "bearer");
        return t;
    }

    JsonObject refresh(String refreshToken) {
        Session old = refreshes.remove(refreshToken);
        if (old == null) {
            throw fail(0, "refresh_token无效");
        }
        sessions.remove(old.access);
        return open(old.user);
    }

    void revoke(String access) {
        Session s = sessions.remove(access);
        if (s != null) {
            refreshes.remove(s.refresh);
        }
    }

    static String bearer(String header) {
        return header == null ? "" : header.replaceFirst("(?i)^bearer\\s+", "").trim();
    }

    /** The user of the Authorization header; 401 when missing, unknown or expired, 417 when superseded. */
    JsonObject auth(String header) {
        Session s = sessions.get(bearer(header));
        if (s == null || s.expires < System.currentTimeMillis()) {
            throw new Fail(401, 401, "登录已失效，请重新登录", null);
        }
        if (s.kicked) {
            throw new Fail(417, 417, "账号已在其他设备登录", null);
        }
        return s.user;
    }

    // ---- SMS ----

    JsonObject sendSms(JsonObject u) {
        String id = str(u, "loginid");
        if (smsSent.merge(id, 1, Integer::sum) > seed.get("sms_limit").getAsInt()) {
            JsonObject data = new JsonObject();
            data.addProperty("errorcode", "004");
            throw new Fail(200, 0, "短信发送次数已达上限", data);
        }
        String code = digits();
        smsCodes.put(id, code);
        smsExpiry.put(id, System.currentTimeMillis() + seed.get("sms_expires_in").getAsLong() * 1000);
        System.out.println("SMS to " + str(u, "mobile") + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("phonenum", str(u, "mobile"));
        return o;
    }

    void checkSms(JsonObject u, String code, boolean consume) {
        String id = str(u, "loginid");
        if (code.isEmpty() || !code.equals(smsCodes.get(id)) || smsExpiry.get(id) < System.currentTimeMillis()) {
            throw fail(0, "验证码错误或已过期");
        }
        if (consume) {
            smsCodes.remove(id);
        }
    }

    // ---- devices and face ----

    static String deviceId(String deviceinfo) {
        try {
            return str(JsonParser.parseString(deviceinfo).getAsJsonObject(), "deviceid");
        } catch (RuntimeException e) {
            return deviceinfo;
        }
    }

    static boolean knownDevice(JsonObject u, String device) {
        return contains(list(u, "devices"), device);
    }

    static boolean reliable(JsonObject u, String device) {
        return !"1".equals(str(u, "devicecheck")) || knownDevice(u, device);
    }

    static void addDevice(JsonObject u, String device) {
        if (!device.isEmpty() && !knownDevice(u, device)) {
            list(u, "devices").add(device);
        }
    }

    static void checkFace(JsonObject u, String feature) {
        if (feature.isEmpty() || !feature.equals(str(u, "facefeature"))) {
            throw fail(0, "人脸验证失败");
        }
    }

    // ---- crypto (CONTRACTS §3) ----

    static String sm3(String text) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8), out = new byte[32];
        SM3Digest d = new SM3Digest();
        d.update(in, 0, in.length);
        d.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    /** SM2 (C1C3C2) plaintext of a hex ciphertext, or null when it does not decrypt. */
    String sm2(String hex) {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(str(seed.getAsJsonObject("sm2"), "private"), 16),
                    new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"))));
            byte[] c = Hex.decode(hex.startsWith("04") ? hex : "04" + hex);
            return new String(engine.processBlock(c, 0, c.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Fields that may come SM2-encrypted or plain (SMS codes, face features, new passwords). */
    String plainOrSm2(String value) {
        String p = value.length() >= 194 ? sm2(value) : null;
        return p == null ? value : p;
    }

    void checkSm2Password(JsonObject u, String cipher) {
        if (!str(u, "password").equals(sm2(cipher))) {
            throw fail(0, "账号或密码错误");
        }
    }
}
