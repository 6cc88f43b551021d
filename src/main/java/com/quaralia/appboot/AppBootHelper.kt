package com.quaralia.appboot

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.core.util.LocalKVUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * App boot check. checkBoot reads the boot description from the check URL
 * (<platform>/pluginjson/appboot, {"version", "enable"}); when it is enabled and its version is new,
 * the plugin description at the update URL (<platform>/pluginjson) is fetched and kept in the config
 * store ("appboot_pluginjson", version in "appboot_version"). The callback then runs on the main
 * thread; a failed check does not hold start-up back.
 */
object AppBootHelper {
    private const val KEY_VERSION = "appboot_version"
    private const val KEY_PLUGIN_JSON = "appboot_pluginjson"
    private var client: OkHttpClient? = null
    var checkJsonUrl: String = ""
    var updateJsonUrl: String = ""

    @JvmStatic
    fun init(context: Context) {
        client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
    }

    /**
     * @param callback gets whether a boot dialog was shown (this helper shows none)
     */
    @JvmStatic
    fun checkBoot(activity: Activity, callback: (Boolean) -> Unit) {
        val http = client
        if (http == null || checkJsonUrl.isEmpty()) {
            callback(false)
            return
        }
        Thread {
            try {
                val boot = fetch(http, checkJsonUrl)
                val version = boot.get("version")?.asString ?: ""
                if (boot.get("enable")?.asString == "1" && version != LocalKVUtil.getConfigValue(KEY_VERSION) && updateJsonUrl.isNotEmpty()) {
                    LocalKVUtil.setConfigValue(KEY_PLUGIN_JSON, fetch(http, updateJsonUrl).toString())
                    LocalKVUtil.setConfigValue(KEY_VERSION, version)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Handler(Looper.getMainLooper()).post {
                if (!activity.isFinishing) callback(false)
            }
        }.start()
    }

    private fun fetch(http: OkHttpClient, url: String): JsonObject =
        http.newCall(Request.Builder().url(url).build()).execute().use { response ->
            JsonParser.parseString(response.body()?.string() ?: "").asJsonObject
        }
}
