/*
 * Holds one quick-entry item: its display data (image URL, icon resource, name) and its jump
 * targets. The Entrance getters return the clicktype, h5, android and minih5 fields. The companion
 * adds one shared "more" entry.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import com.quaralia.app.R
import java.io.Serializable

/**
 * @des:业务的基类
 */
open class QuickBean : Entrance, Serializable {
    /**
     * Always returns the empty string, so every instance reports the same guid whatever rowguid or
     * applicationguid hold.
     */
    override fun getGuid() = ""

    var imgurl = ""
    /**
     * Defaults to the load-failure picture, so an item whose icon is never assigned still carries
     * a drawable id.
     */
    var iconRes = R.mipmap.frm_pic_load_fail
    var name = ""
    var clicktype = ""
    var h5 = ""
    var minih5 = ""
    var android = ""
    var rowguid = ""
    var applicationguid = ""

    override fun getEntranceType() = this.clicktype

    override fun getH5Entrance() = this.h5

    override fun getAndroidEntrance() = this.android

    /**
     * The mini-program H5 entrance is read from minih5, not from h5.
     */
    override fun getEPH5Entrance(): String {
        return this.minih5
    }

    override fun toString(): String {
        return "QuickBean(imgurl='$imgurl', iconRes=$iconRes, name='$name', clicktype='$clicktype', h5='$h5', minih5='$minih5', android='$android', rowguid='$rowguid', applicationguid='$applicationguid', guid='$guid')"
    }


    companion object {
        const val SHOW_MORE_GUID = "show_more"

        // 共享的“更多”入口
        @JvmStatic
        val SHOW_MORE_BEAN: QuickBean = QuickBean().apply {
            // Only one instance exists, and its fields are mutable vars. Writing to it changes the
            // "more" entry for every caller. Code can recognise it by the rowguid SHOW_MORE_GUID.
            rowguid = SHOW_MORE_GUID
            name = "更多"
            iconRes = R.mipmap.img_more_add
        }
    }

    /**
     * 是否是创建群聊的跳转
     */
    @Deprecated("使用func路由")
    val isCreateGroup: Boolean
        get() = this.hasAndroidEntrance() && this.android.contains("creatGroup")

    /**
     * 是否关联的是扫一扫
     */
    @Deprecated("使用func路由")
    val isScanCapture: Boolean
        get() = this.hasAndroidEntrance() && TextUtils.equals(
            this.android,
            "com.quaralia.ui.component.scan.ScanCaptureActivity"
        )
}
