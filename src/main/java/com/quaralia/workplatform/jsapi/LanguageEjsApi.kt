/*
 * Lets web pages in the embedded view ask for the app language. The single bridge method
 * getLanguageType replies with the same LanguageUtil locale the network layer sends as a header.
 */
package com.quaralia.workplatform.jsapi

import androidx.annotation.Keep

import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.jsbridge.IBridgeImpl
import com.quaralia.ejs.view.IEJSFragment
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.workplatform.util.LanguageUtil

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * js获取当前语言类型
 */
@Keep
class LanguageEjsApi : IBridgeImpl {
    override fun provideMethodNames(): ArrayList<String> {
        val methodList = ArrayList<String>()
        methodList.add("getLanguageType")
        return methodList
    }

    override fun callMethod(
        methodName: String?,
        webLoader: IEJSFragment?,
        wv: EJSWebView?,
        param: JSONObject?,
        callback: Callback?
    ) {
        // Any other method name is ignored and the callback is never answered.
        if ("getLanguageType" == methodName) {
            val map = HashMap<String, Any>()
            map["languagetype"] = LanguageUtil.locale
            callback?.applySuccess(map)
        }
    }

    companion object {
        const val REGISTER_NAME = "language"
    }
}
