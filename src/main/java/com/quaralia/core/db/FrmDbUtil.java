package com.quaralia.core.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaralia.core.util.LocalKVUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The framework's local store: config values (the same store as LocalKVUtil, which the start-up
 * params fill) and the crash logs waiting to be uploaded, each row {"time", "log"}.
 */
public class FrmDbUtil {
    private static final String ERROR_LOG_KEY = "frm_error_log";

    public static String getConfigValue(String key) {
        return LocalKVUtil.INSTANCE.getConfigValue(key);
    }

    public static void setConfigValue(String key, String value) {
        LocalKVUtil.INSTANCE.setConfigValue(key, value);
    }

    /** Stores a crash log under the current time ("yyyy-MM-dd HH:mm:ss.SSS"). */
    public static synchronized void setErrorLog(String log) {
        List<Map<String, String>> list = getErrorLogAll();
        Map<String, String> row = new HashMap<>();
        row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()));
        row.put("log", log);
        list.add(row);
        save(list);
    }

    /** All stored crash logs, oldest first; each call returns fresh copies. */
    public static synchronized List<Map<String, String>> getErrorLogAll() {
        List<Map<String, String>> list = new Gson().fromJson(LocalKVUtil.INSTANCE.getConfigValue(ERROR_LOG_KEY),
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static synchronized void deleteErrorLog(String time) {
        List<Map<String, String>> list = getErrorLogAll();
        list.removeIf(row -> time != null && time.equals(row.get("time")));
        save(list);
    }

    private static void save(List<Map<String, String>> list) {
        LocalKVUtil.INSTANCE.setConfigValue(ERROR_LOG_KEY, new Gson().toJson(list));
    }
}
