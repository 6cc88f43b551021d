package com.quaralia.platform.log

import timber.log.Timber

/**
 * The app's logger over Timber. Messages are given as lambdas so they are only built when a debug
 * tree is planted (init(true)).
 */
object EpointLogger {
    private var enabled = false

    fun init(debug: Boolean) {
        if (debug && !enabled) {
            Timber.plant(Timber.DebugTree())
        }
        enabled = enabled || debug
    }

    @JvmStatic
    fun d(msg: () -> String?) {
        if (enabled) Timber.d(msg())
    }

    @JvmStatic
    fun dTag(tag: String, msg: () -> String?) {
        if (enabled) Timber.tag(tag).d(msg())
    }

    @JvmStatic
    fun e(msg: () -> String?) {
        if (enabled) Timber.e(msg())
    }

    @JvmStatic
    fun e(msg: String?) {
        if (enabled) Timber.e(msg)
    }

    @JvmStatic
    fun e(t: Throwable?) {
        if (enabled) Timber.e(t)
    }
}
