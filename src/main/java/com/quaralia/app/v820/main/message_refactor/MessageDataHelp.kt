/*
 * Tells conversation messages apart from other message beans by their type code.
 */
package com.quaralia.app.v820.main.message_refactor

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean

object MessageDataHelp {
    /**
     * emsgType 1 为会话（IM）消息，0 为消息中心通知
     */
    fun isIm(bean: BaseMessageBean): Boolean = bean.emsgType == 1
}
