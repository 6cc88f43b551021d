package com.quaralia.ejs.epth5.db;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.util.LocalKVUtil;

/**
 * The platform start params, shared with every applet (read through the JS module "storage").
 */
public class Epth5ShareDbUtil {
    private static final String KEY = "epth5_platform_share_params";

    public static void savePlatformShareParams(JsonObject params) {
        LocalKVUtil.INSTANCE.setConfigValue(KEY, params.toString());
    }

    /**
     * @return the param's text, or null when it was not saved
     */
    public static String getPlatformShareParam(String key) {
        String saved = LocalKVUtil.INSTANCE.getConfigValue(KEY);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        JsonElement value = JsonParser.parseString(saved).getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
