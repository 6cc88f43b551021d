/*
 * Reacts to phone call-state changes by searching for the ringing number through the contact
 * plugin's server search. When a contact matches, it shows a long toast with the person's display
 * name and, when present, the unit name. ringingNumber remembers the number already searched, so
 * repeated ringing notifications for the same call do not start a second lookup, and any
 * non-ringing state clears it.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 来电显示：来电响铃时按号码在通讯录（contact 插件 searchContactsWithKeyword）中查找，
 * 找到手机或电话相同的人员时提示其姓名和部门
 */
public class ComingCallPresenter {
    private final Context context;
    private String ringingNumber;

    public ComingCallPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onCallStateChanged(int state, String number) {
        if (state != TelephonyManager.CALL_STATE_RINGING) {
            // Cleared on any other state so a later call from the same number is looked up again.
            ringingNumber = null;
            return;
        }
        if (TextUtils.isEmpty(number) || number.equals(ringingNumber)) {
            return;
        }
        ringingNumber = number;
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchContactsWithKeyword");
        params.put("keyword", number);
        params.put("currentpageindex", "1");
        params.put("pagesize", "20");
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                JsonObject user = findCaller(data, number);
                if (user != null) {
                    String ouName = user.has("ouname") ? user.get("ouname").getAsString() : "";
                    ToastUtil.toastLong(user.get("displayname").getAsString() + (TextUtils.isEmpty(ouName) ? "" : "  " + ouName));
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
            }
        });
    }

    private static JsonObject findCaller(JsonObject data, String number) {
        // A missing or non-array infolist is treated as an empty list, so the search returns null.
        JsonArray users = data != null && data.get("infolist") instanceof JsonArray ? data.getAsJsonArray("infolist") : new JsonArray();
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            // The number must equal one of these three fields exactly as a string, so a stored
            // value with spaces or a country prefix does not match. The first matching user in
            // list order is returned, and displayname is required because the toast reads it
            // without a check.
            for (String key : new String[]{"mobile", "telephoneoffice", "telephonehome"}) {
                if (user.has(key) && number.equals(user.get(key).getAsString()) && user.has("displayname")) {
                    return user;
                }
            }
        }
        return null;
    }
}
