package com.quaralia.app.v820.main.message

import com.quaralia.app.model.ContactDetailModel
import com.quaralia.core.net.SimpleCallBack
import com.google.gson.JsonObject

/**
 * 点开单聊后取到联系人详情时，把对方记入最近联系人；失败时提示
 */
class OnClickImItemCallBack(
    private val model: ContactDetailModel,
    private val presenter: MessageCenterPresenter
) : SimpleCallBack<JsonObject>() {
    override fun onResponse(data: JsonObject?) {
        model.addCurrentContact()
    }

    override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
        if (!msg.isNullOrEmpty()) {
            presenter.control?.toast(msg)
        }
    }
}
