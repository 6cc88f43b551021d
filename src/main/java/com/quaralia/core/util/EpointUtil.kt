package com.quaralia.core.util

import android.app.Application

/**
 * Holds the application and the debug flag that the app injects at start-up.
 */
object EpointUtil {
    private var app: Application? = null
    private var isDebug = false

    fun inject(application: Application, debug: Boolean) {
        app = application
        isDebug = debug
    }

    @JvmStatic
    fun getApplication(): Application = app ?: throw IllegalStateException("EpointUtil.inject has not run")

    @JvmStatic
    fun getDebug(): Boolean = isDebug
}
