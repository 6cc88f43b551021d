package com.quaralia.app.v820.util

/**
 * 框架行为埋点：设置 consumerRecord 后，各处以 (标签, 内容) 记录
 */
object FrameTrackRecord {
    @JvmStatic
    var consumerRecord: ((String, String) -> Unit)? = null
}
