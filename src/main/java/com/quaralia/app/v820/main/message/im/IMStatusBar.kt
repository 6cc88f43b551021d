package com.quaralia.app.v820.main.message.im

import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import com.quaralia.app.R
import com.quaralia.app.databinding.WplMessageStatusBinding

/**
 * 消息列表顶部的 PC 在线状态与 IM 连接状态条
 */
class IMStatusBar(val binding: WplMessageStatusBinding) {
    private val loading = AnimationUtils.loadAnimation(binding.root.context, R.anim.frm_loading_animation)

    /**
     * 如 ("pc", "已登录", ",手机通知已关闭") 显示「电脑端 已登录,手机通知已关闭」
     */
    fun showPc(device: String?, loginTip: String, notifyTip: String) {
        val name = when (device) {
            "mac" -> "Mac"
            "web" -> "Web"
            "pc" -> "电脑端"
            else -> device ?: ""
        }
        binding.tvPcState.text = "$name $loginTip$notifyTip"
        setPcVisible(true)
    }

    fun hidePc() = setPcVisible(false)

    /**
     * 连接中显示转动的加载图标，出错显示错误图标
     */
    fun showIm(textRes: Int, error: Boolean) {
        binding.ivIMState.apply {
            if (error) {
                clearAnimation()
                setImageResource(R.mipmap.img_im_status_error)
                clearColorFilter()
            } else {
                startAnimation(loading)
                setImageResource(R.mipmap.img_loading_footer)
                setColorFilter(Color.GRAY)
            }
        }
        binding.tvIMState.setText(textRes)
        setImVisible(true)
    }

    fun hideIm() {
        binding.ivIMState.clearAnimation()
        setImVisible(false)
    }

    private fun setPcVisible(visible: Boolean) {
        val v = if (visible) View.VISIBLE else View.GONE
        binding.llPcState.visibility = v
        binding.linePcState.visibility = v
    }

    private fun setImVisible(visible: Boolean) {
        val v = if (visible) View.VISIBLE else View.GONE
        binding.llIMState.visibility = v
        binding.lineIMState.visibility = v
    }
}
