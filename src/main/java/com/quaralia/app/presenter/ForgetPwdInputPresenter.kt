/*
 * Checks a login id through SetPasswordModel and reports the result to the forgotten-password
 * input screen. A failure passes the error message to view.checkFail. A non-null response stores
 * the phone and face binding flags under keys for that login id and stores the admin contact under
 * shared keys. It then calls view.checkSuccess with the phone flag and the cellphone. A null
 * response stores nothing and never calls the view.
 */
package com.quaralia.app.presenter

import android.text.TextUtils
import com.quaralia.app.v820.main.set_password.SetPasswordModel
import com.quaralia.app.view.FrogetPwdInputActivity
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.util.LocalKVUtil
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.control.IPageControl
import com.google.gson.JsonObject

class ForgetPwdInputPresenter(private val control: IPageControl, private val view: FrogetPwdInputActivity) {
    /**
     * The model runs the network request, and results come back only through the callback passed
     * to checkLoginId.
     */
    val model: SetPasswordModel = SetPasswordModel()

    fun checkLoginId(loginId: String) {
        model.checkLoginId(loginId, object : SimpleCallBack<JsonObject?>() {
            override fun onFailure(errorCode: Int, errorMsg: String?, o: JsonObject?) {
                view.checkFail(errorMsg)
            }

            override fun onResponse(response: JsonObject?) {
                if (response != null) {
                    if (response.has("facebinding") && response.get("facebinding").asInt == 0
                        && EpointServiceLoader.get(ICommonInfoProvider::class.java).pluginEnable("arcface")) {
                        // the result of this comparison is not used
                        TextUtils.equals(LocalKVUtil.getConfigValue("hasface"), "1")
                    }
                    // Both flags start false, so a missing key reads as not bound, and only the
                    // value 1 counts as bound; for example cellphonebinding 2 gives isPhone false.
                    var isFace = false
                    var isPhone = false
                    if (response.has("cellphonebinding")) {
                        isPhone = response.get("cellphonebinding").asInt == 1
                    }
                    if (response.has("facebinding")) {
                        isFace = response.get("facebinding").asInt == 1
                    }
                    // The key carries the login id, so each account keeps its own flags; loginId
                    // "abc" with face bound stores "true" under "abc_isFace".
                    LocalKVUtil.setConfigValue("$loginId" + "_isFace", "" + isFace)
                    LocalKVUtil.setConfigValue("$loginId" + "_isPhone", "" + isPhone)
                    var admin = ""
                    var adminPhone = ""
                    if (response.has("admin")) {
                        admin = response.get("admin").asString
                    }
                    if (response.has("adminphone")) {
                        adminPhone = response.get("adminphone").asString
                    }
                    // These keys do not include the login id, so each successful check overwrites
                    // the previous admin contact, writing "" when the response lacks the field.
                    LocalKVUtil.setConfigValue("admin", admin)
                    LocalKVUtil.setConfigValue("adminphone", adminPhone)
                    // Without a cellphone field the view still gets success, with an empty number.
                    if (response.has("cellphone")) {
                        val cellphone = response.get("cellphone").asString
                        view.checkSuccess(isPhone, cellphone)
                    } else {
                        view.checkSuccess(isPhone, "")
                    }
                }
            }
        })
    }
}
