package com.quaralia.core.util

import com.tencent.mmkv.MMKV

/**
 * The app's key-value config store (MMKV). A missing key reads as "".
 */
object LocalKVUtil {
    fun getConfigValue(key: String?): String = MMKV.defaultMMKV().decodeString(key, "") ?: ""

    /** A null value removes the key. */
    fun setConfigValue(key: String?, value: String?) {
        if (value == null) deleteConfigValue(key) else MMKV.defaultMMKV().encode(key, value)
    }

    fun deleteConfigValue(key: String?) {
        MMKV.defaultMMKV().removeValueForKey(key)
    }
}
