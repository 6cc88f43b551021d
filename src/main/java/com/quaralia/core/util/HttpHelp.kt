package com.quaralia.core.util

import android.os.Build
import com.google.gson.JsonObject
import com.quaralia.core.net.OkHttpUtil
import com.quaralia.core.util.common.RuntimeUtil
import com.quaralia.core.util.device.DeviceUtil
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * The header values the framework sends with its requests, for pages that make their own calls.
 */
object HttpHelp {
    /** The Authorization header value ("Bearer <access_token>"). */
    fun obtainUserTokenInfo(): String = OkHttpUtil.getHeaderToken()

    /** The client description: app key, platform type, app version and device. */
    fun obtainMobileFrameInfo(): String {
        val app = EpointUtil.getApplication()
        val provider = EpointServiceLoader.get(ICommonInfoProvider::class.java)
        val info = JsonObject()
        info.addProperty("appguid", provider.getAppKey())
        info.addProperty("platform", provider.getPlatformType())
        info.addProperty("appversion", RuntimeUtil.getVersionName(app))
        info.addProperty("deviceid", DeviceUtil.getDeviceId(app))
        info.addProperty("devicemodel", Build.MODEL)
        info.addProperty("systemversion", Build.VERSION.SDK_INT.toString())
        return info.toString()
    }
}
