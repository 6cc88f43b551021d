package com.quaralia.app.v820.main.message.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quaralia.app.R
import com.quaralia.app.databinding.WplMessageStatusBinding
import com.quaralia.app.v820.main.message.notice.NoticeMessageFragment
import com.google.gson.JsonObject

/**
 * 消息中心的会话（IM）列表：通知列表之上加 PC 在线与 IM 连接状态条
 */
open class IMMessageFragment : NoticeMessageFragment() {
    var statusBar: IMStatusBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val bar = IMStatusBar(WplMessageStatusBinding.inflate(inflater))
        statusBar = bar
        bar.binding.llIMState.setOnClickListener {
            showIMConingState()
            presenter?.loginIM()
        }
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(bar.binding.root, LinearLayout.LayoutParams(-1, -2))
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
        content.addView(binding.root, LinearLayout.LayoutParams(-1, 0, 1f))
        setLayout(content)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.validateIm()
    }

    fun showPcState(deviceString: String?, loginTip: String, mobileNotifyTip: String) {
        statusBar?.showPc(deviceString, loginTip, mobileNotifyTip)
    }

    fun hidePcState() {
        statusBar?.hidePc()
    }

    /**
     * 隐藏 IM 状态条并刷新 IM 消息
     */
    fun hideIMStatus() {
        statusBar?.hideIm()
        presenter?.updateIMMsg()
    }

    fun showIMErrorState() {
        statusBar?.showIm(R.string.ccim_login_error, true)
    }

    fun showIMConingState() {
        statusBar?.showIm(R.string.ccim_relogin, false)
    }

    fun showIMLoginState() {
        statusBar?.showIm(R.string.ccim_login, false)
    }

    fun updateIMHeadPhoto() {
        mainMessageAdapter?.notifyDataSetChanged()
    }

    fun loginSuccess() {
        hideIMStatus()
        presenter?.getPCStatus()
    }

    fun loginError() {
        showIMErrorState()
    }

    /**
     * state 为 "1" 时 PC 在线；mutmobilenoti 为 "0" 时追加手机通知已关闭
     */
    fun dealPCStatus(jsonObject: JsonObject) {
        if (jsonObject.get("state")?.asString == "1") {
            val notify = if (jsonObject.get("mutmobilenoti")?.asString == "0") "," + getString(R.string.ccim_mobile_notify) else ""
            showPcState(jsonObject.get("devicestring")?.asString, getString(R.string.ccim_login_pc), notify)
        } else {
            hidePcState()
        }
    }
}
