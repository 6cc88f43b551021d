/*
 * Notification tab of the message centre: the base message fragment with messageType 0 and its own
 * tab title.
 */
package com.quaralia.app.v820.main.message_refactor.notice

import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.BaseMessageFragment

/**
 * 消息中心的通知列表
 */
open class RefactorMessageNoticeFragment : BaseMessageFragment() {
    override val messageType = 0

    override val tabName: String
        get() = getString(R.string.msg_notic_title)
}
