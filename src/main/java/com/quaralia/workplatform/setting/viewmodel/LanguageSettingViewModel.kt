/*
 * Fetches the tab list through SystemApiCall on switched schedulers and reports the outcome
 * through resultLiveData: false on error, true on success. A successful response that holds
 * "tablist" is cached under "tab_list_" plus the user's loginid.
 */
package com.quaralia.workplatform.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaralia.app.restapi.SystemApiCall
import com.quaralia.app.v820.util.CacheUtil
import com.quaralia.core.rxjava.interceptor.Transformer
import com.quaralia.core.rxjava.observer.DataObserver
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject

class LanguageSettingViewModel : ViewModel() {
    private val mCommonInfoProvider: ICommonInfoProvider =
        EpointServiceLoader.get(ICommonInfoProvider::class.java)
    val resultLiveData = MutableLiveData<Boolean>()

    /**
     * 获取tab列表并缓存，结果通过resultLiveData通知
     */
    fun getTabList() {
        SystemApiCall.getTabList()
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<JsonObject>() {
                override fun onError(code: Int, errorMsg: String, info: JsonObject) {
                    resultLiveData.postValue(false)
                }

                override fun onSuccess(data: JsonObject?) {
                    // Success reports true even when data is null or lacks "tablist"; then nothing
                    // is cached.
                    data?.takeIf { it.has("tablist") }?.also {
                        val loginId = mCommonInfoProvider.getUserInfo().optString("loginid")
                        CacheUtil.writeCache("tab_list_$loginId", it.get("tablist"))
                    }
                    resultLiveData.value = true
                }
            })
    }
}
