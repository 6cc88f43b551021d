package com.quaralia.app.v820.main.message

import com.quaralia.app.view.TopMessageWindow

/**
 * 置顶弹窗里删除一项后，两处置顶宫格同时移除该项
 */
class TopMessageDeleteListener(private val fragment: MessageCenterFragment) : TopMessageWindow.ItemDeleteListener {
    override fun onItemDelete(itemData: MutableMap<String, Any>?) {
        itemData?.let { fragment.refreshTopItem(it, false) }
    }
}
