/*
 * Builds a log entry for the signed-in user and hands it to the
 * "dailyrecords.provider.localOperation" plugin route. The entry is serialized to JSON and nested
 * as a string inside the route parameters.
 */
package com.quaralia.app.util

import android.os.Build
import com.quaralia.core.util.EpointUtil
import com.quaralia.core.util.device.OsUtil
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.Gson

/**
 * 日志记录
 */
object RecordsUtil {
    /**
     * One Gson instance serves every call.
     */
    val gson = Gson()

    @JvmStatic
    fun recordW(type: String) {
        val userInfo = EpointServiceLoader.get(
            ICommonInfoProvider::class.java
        ).userInfo
        val userName = userInfo?.optString("displayname");
        // A null userInfo or an empty displayname skips recording entirely, so nothing is routed.
        if(!userName.isNullOrEmpty()){
            // The date is the epoch milliseconds as a string, and systemname depends on
            // OsUtil.isHarmonyOS().
            val logMap = hashMapOf<String, Any>(Pair("type", type), Pair("displayname", userName),
                Pair("devicemodel", Build.MODEL), Pair("version", VersionUtil.getWorkAreaVersion()),
                Pair("date", System.currentTimeMillis().toString()), Pair("systemname",if(OsUtil.isHarmonyOS()) "HarmonyOS" else "Android"))
            // The route receives "write" as method and the serialized entry as log.
            val parameter = mapOf(
                Pair("method", "write"),
                Pair("log", gson.toJson(logMap)),
                Pair("type", "6")
            )
            // The callback argument is null, so the caller never learns whether the write
            // succeeded.
            PluginRouter.getInstance()
                .route(EpointUtil.getApplication(), "dailyrecords.provider.localOperation", parameter, null)
        }
    }
}
