/*
 * Small Kotlin helpers for dp-to-pixel conversion, emptiness checks, lenient boolean parsing and
 * phone masking.
 */
package com.quaralia.app.v820.util

import android.content.res.Resources

/**
 * Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
fun getDpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/**
 * "1"/"true" 为 true，其他非空值为 false，空值为 null
 */
fun parseBooleanMayNull(value: String?): Boolean? =
    if (value.isNullOrBlank()) null else value.trim() == "1" || value.trim().equals("true", true)

/**
 * 手机号中间四位打码，如 13800000000 -> 138****0000；不足 7 位原样返回
 */
fun String?.phoneHide(): String =
    if (this == null || length < 7) this ?: "" else substring(0, 3) + "****" + substring(length - 4)
