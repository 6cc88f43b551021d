/*
 * Wraps LocalKVUtil config values as a text cache. Any object is stored as its toString text and
 * null as empty text. The writeCache overloads default to compare true and trim false. With
 * compare on, nothing is written when the text already equals the stored value.
 */
package com.quaralia.app.v820.util;

import android.text.TextUtils;

import com.quaralia.core.util.LocalKVUtil;

/**
 * 本地缓存（LocalKVUtil 配置项）。字符串原样保存，其他对象（如 JsonElement）保存其 toString 文本
 */
public class CacheUtil {

    public static String readCache(String key) {
        return LocalKVUtil.INSTANCE.getConfigValue(key);
    }

    public static boolean getCacheIsNull(String key) {
        // A missing or empty stored value counts as no cache.
        return TextUtils.isEmpty(readCache(key));
    }

    /**
     * 新数据与已缓存的数据是否相同
     */
    public static boolean compareNewAndOldData(String key, Object newData) {
        return TextUtils.equals(toText(newData), readCache(key));
    }

    public static void writeCache(String key, Object value) {
        writeCache(key, value, true);
    }

    /**
     * @param compare 为 true 时内容未变化则不写入
     */
    public static void writeCache(String key, Object value, boolean compare) {
        writeCache(key, value, compare, false);
    }

    /**
     * @param trim 是否去掉首尾空白后保存
     */
    public static void writeCache(String key, Object value, boolean compare, boolean trim) {
        // The comparison uses the trimmed text when trim is set, so writing "a " over a stored "a"
        // with trim on writes nothing.
        String text = trim ? toText(value).trim() : toText(value);
        if (!compare || !TextUtils.equals(text, readCache(key))) {
            LocalKVUtil.INSTANCE.setConfigValue(key, text);
        }
    }

    private static String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
