package com.quaralia.core.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Entry point to the device functions (phone calls, SMS) the pages hand off to the system.
 */
object DelegatorUtil {
    val deviceFun = DeviceFun()

    class DeviceFun {
        /** Opens the dialer with the number filled in. */
        fun callPhone(context: Context, phone: String?) {
            start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone ?: ""))))
        }

        /** Opens the SMS app addressed to the number, with an optional body. */
        fun sendSMS(context: Context, phone: String?, body: String?) {
            start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone ?: ""))).putExtra("sms_body", body ?: ""))
        }

        private fun start(context: Context, intent: Intent) {
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
