/*
 * Builds the app's filing number display once, when the object is first touched, from local config
 * values. If a filing number is configured it becomes underlined text and a query URL is chosen;
 * otherwise both fields stay null.
 */
package com.quaralia.workplatform.helper

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan

import com.quaralia.app.R
import com.quaralia.core.util.EpointUtil
import com.quaralia.core.util.LocalKVUtil

/**
 * 备案号辅助类
 */
object WplFilingNumberHelper {

    var filingNumber: SpannableStringBuilder? = null

    var filingNumberQueryUrl: String? = null

    const val PARAMS_APP_FILING_NUMBER = "app_filing_number"

    const val PARAMS_FILING_NUMBER_QUERYURL = "filing_number_queryurl"

    init {
        val configValue = LocalKVUtil.getConfigValue(PARAMS_APP_FILING_NUMBER)
        if (configValue.isNotEmpty()) {
            filingNumberQueryUrl = LocalKVUtil.getConfigValue(PARAMS_FILING_NUMBER_QUERYURL)
            // An empty or absent configured query URL falls back to the bundled string resource.
            if (filingNumberQueryUrl.isNullOrEmpty()) {
                filingNumberQueryUrl =
                    EpointUtil.getApplication().getString(R.string.wpl_filing_number_url)
            }

            filingNumber = SpannableStringBuilder(configValue).apply {
                // Inclusive on both ends, so text later inserted at either edge is underlined too.
                setSpan(
                    UnderlineSpan(),
                    0,
                    configValue.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }
}
