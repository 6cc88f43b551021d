/*
 * Extends the base network service so every request it builds also carries the current app
 * language in a header.
 */
package com.quaralia.workplatform.impl

import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.NetworkServiceImpl
import com.quaralia.workplatform.util.LanguageUtil

import okhttp3.Interceptor

open class WplNetworkServiceImpl : NetworkServiceImpl() {

    override fun provideExtraInterceptors(
        securityParam: SecurityParam,
        isAddToken: Boolean
    ): MutableList<Interceptor> {
        val list = mutableListOf<Interceptor>()
        // Added ahead of the base interceptors, so it runs before them. The locale is read per
        // request, so a language change applies to later calls.
        list.add(Interceptor {
            val builder = it.request().newBuilder()
            builder.addHeader(LANGUAGE_TYPE, LanguageUtil.locale)
            it.proceed(builder.build())
        })
        list.addAll(super.provideExtraInterceptors(securityParam, isAddToken))
        return list
    }

    companion object {
        private const val LANGUAGE_TYPE = "languagetype"
    }
}
