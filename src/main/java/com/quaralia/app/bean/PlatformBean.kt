package com.quaralia.app.bean

/**
 * 平台环境：名称、平台地址与 appkey（platform-environment-list 的 JSON 项）
 */
data class PlatformBean(val name: String, val url: String, val appkey: String)
