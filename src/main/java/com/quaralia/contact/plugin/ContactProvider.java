/*
 * Sends server methods on to a ServerOperation with no session pair. It handles the recent-contact
 * list itself: one rebuild loop serves add, get and delete, and the result is always written back
 * to the config store.
 */
package com.quaralia.contact.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;

import java.util.Map;

/**
 * The contact plugin: user info, second OUs and contact search at the server (business-rest-url +
 * "/contact/"); the user's recent contacts are kept on the device (config
 * "contact_recent_&lt;loginid&gt;", a JSON array, newest first, at most 20): localOperation
 * addRecentContact, getRecentContact (infolist), deleteRecentContact (userguid or sequenceid).
 */
public class ContactProvider extends PluginProvider {
    /**
     * The cap includes a newly added contact, so after an add at most 19 older entries remain.
     */
    private static final int RECENT_MAX = 20;

    public ContactProvider() {
        // Only the listed methods reach the server.
        registerAction("serverOperation", new ServerOperation("contact", "getuserinfo", "getuserinfo_v8", "getuserdetail", "getMyGroupUserList", "addMyGroupUser",
                "modifyMyGroupName", "deleteMyGroup", "changeSecondOu",
                "getsecondoulist", "searchOuAndUserByCondition", "searchContactsWithKeyword"));
        registerAction("localOperation", new PluginAction() {
            @Override
            public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                String method = params == null ? null : params.get("method");
                // Passes only for the three local methods; add and delete also need a non-empty
                // userguid or sequenceid. A null params gives a null method, and the first test
                // then short-circuits before params is read.
                if (!"addRecentContact".equals(method) && !"getRecentContact".equals(method) && !"deleteRecentContact".equals(method)
                        || !"getRecentContact".equals(method) && TextUtils.isEmpty(params.get("userguid")) && TextUtils.isEmpty(params.get("sequenceid"))) {
                    dataError(callBack);
                    return;
                }
                // Every param except "method" becomes a property of the contact; for delete and
                // get, this object only serves as the match pattern.
                JsonObject user = new JsonObject();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!"method".equals(e.getKey())) {
                        user.addProperty(e.getKey(), e.getValue());
                    }
                }
                String key = "contact_recent_" + EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                String stored = LocalKVUtil.INSTANCE.getConfigValue(key);
                JsonArray recent = new JsonArray();
                // An added contact goes first, which keeps newest-first order.
                if ("addRecentContact".equals(method)) {
                    recent.add(user);
                }
                // Stored entries keep their order, minus those matching the contact by userguid or
                // sequenceid. Example: stored [A, B, C] and add B gives [B(new), A, C]; delete B
                // gives [A, C].
                for (JsonElement e : TextUtils.isEmpty(stored) ? new JsonArray() : JsonParser.parseString(stored).getAsJsonArray()) {
                    if (recent.size() < RECENT_MAX && !same(e.getAsJsonObject(), user, "userguid") && !same(e.getAsJsonObject(), user, "sequenceid")) {
                        recent.add(e);
                    }
                }
                // Written back on get too, which also cuts an over-long stored list to 20.
                LocalKVUtil.INSTANCE.setConfigValue(key, recent.toString());
                if (callBack != null) {
                    JsonObject list = new JsonObject();
                    list.add("infolist", recent);
                    // Add answers the contact it stored; get and delete answer {"infolist": the
                    // new list}.
                    callBack.onResponse("addRecentContact".equals(method) ? user : list);
                }
            }
        });
    }

    /**
     * An empty or missing value in b never matches, so entries without that id are never dropped
     * on its account.
     */
    private static boolean same(JsonObject a, JsonObject b, String key) {
        String value = b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
        return !value.isEmpty() && a.has(key) && !a.get(key).isJsonNull() && value.equals(a.get(key).getAsString());
    }
}
