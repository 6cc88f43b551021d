/*
 * Builds the conversation tab of the message centre: createContentView stacks an IM status bar
 * above the base fragment's list, and the presenter's callbacks drive that bar. A successful login
 * hides the IM row, reloads the list and fetches the PC state. Other login states show a prompt
 * instead. The PC-state callback then shows or hides the PC row. statusBar is set in
 * createContentView, so both callbacks need the view to exist first.
 */
package com.quaralia.app.v820.main.message_refactor.im

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.quaralia.app.R
import com.quaralia.app.databinding.WplMessageStatusBinding
import com.quaralia.app.v820.basemessage.BaseMessageFragment
import com.quaralia.app.v820.basemessage.BaseMessagePresenter
import com.quaralia.app.v820.main.message.im.IMStatusBar

/**
 * 消息中心的会话列表，列表上方为 IM 连接与 PC 在线状态条
 */
open class RefactorMessageImFragment : BaseMessageFragment() {
    override val messageType = 1
    lateinit var statusBar: IMStatusBar

    override val tabName: String
        get() = getString(R.string.msg_im_title)

    override fun createContentView(inflater: LayoutInflater): View {
        statusBar = IMStatusBar(WplMessageStatusBinding.inflate(inflater))
        // Tapping the IM row asks the presenter to log in again; nothing happens while presenter
        // is null.
        statusBar.binding.llIMState.setOnClickListener { presenter?.loginIM() }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(statusBar.binding.root, LinearLayout.LayoutParams(-1, -2))
            // Height 0 with weight 1 gives the list all the height the wrap-content status bar
            // leaves.
            addView(binding.root, LinearLayout.LayoutParams(-1, 0, 1f))
        }
    }

    override fun onloginStateChange(code: Int, msg: String) {
        when (code) {
            BaseMessagePresenter.IM_LOGIN_SUCCESS_CODE -> {
                statusBar.hideIm()
                presenter?.updateMessageList()
                presenter?.getPcState()
            }
            BaseMessagePresenter.IM_LOGIN_FAIL_CODE -> statusBar.showIm(R.string.ccim_login_error, true)
            BaseMessagePresenter.IM_LOGIN_CONNECTING_CODE -> statusBar.showIm(R.string.ccim_relogin, false)
            else -> statusBar.showIm(R.string.ccim_login, false)
        }
    }

    override fun onPcStateChange(state: String, deskdev: String, mutmobilenoti: String) {
        if (state == "1") {
            // Only a mutmobilenoti of "0" appends a comma and the mobile-notify text to the PC
            // message.
            val notify = if (mutmobilenoti == "0") "," + getString(R.string.ccim_mobile_notify) else ""
            statusBar.showPc(deskdev, getString(R.string.ccim_login_pc), notify)
        } else {
            statusBar.hidePc()
        }
    }
}
