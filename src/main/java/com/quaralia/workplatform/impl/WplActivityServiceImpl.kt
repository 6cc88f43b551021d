/*
 * Wraps each activity's base context in the one LanguageUtil configures for the chosen language,
 * passing a null context through unchanged.
 */
package com.quaralia.workplatform.impl

import android.content.Context

import androidx.annotation.Keep

import com.quaralia.ui.baseactivity.service.IBaseActivityServiceProvider
import com.quaralia.workplatform.util.LanguageUtil

@Keep
open class WplActivityServiceImpl : IBaseActivityServiceProvider {
    override fun attachBaseContext(context: Context?): Context? {
        context?.let {
            return LanguageUtil.getConfigurationContext(it)
        }
        return context
    }
}
