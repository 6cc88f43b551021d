package com.quaralia.platform.log

/**
 * Builds a log line that names its call site: "[Class.method:line] value".
 */
object LogCreator {
    @JvmStatic
    fun create(value: Any?): String {
        val caller = Throwable().stackTrace.getOrNull(1)
        val site = caller?.let { "${it.className.substringAfterLast('.')}.${it.methodName}:${it.lineNumber}" } ?: "?"
        return "[$site] $value"
    }
}
