package com.quaralia.app.util

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.quaralia.core.util.device.DensityUtil

/**
 * Converts dp to pixels with DensityUtil.dip2px and the view's context, then delegates to
 * setViewMargin; a null receiver does nothing.
 */
fun View?.setViewDpMargin(dp: Int, gravity: Int) {
    if (this == null) return
    setViewMargin(DensityUtil.dip2px(context, dp), gravity)
}

fun View?.setViewMargin(px: Int, gravity: Int) {
    if (this == null) return
    val params = if (layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams as ViewGroup.MarginLayoutParams
    } else if (layoutParams != null) {
        // Other params are copied into MarginLayoutParams, keeping their width and height.
        ViewGroup.MarginLayoutParams(layoutParams)
    } else {
        ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    // Only the edge named by gravity changes and other margins keep their values; an unmatched
    // value such as TOP or LEFT combined sets nothing.
    when (gravity) {
        // Both absolute and relative fields are set so the margin holds in either layout
        // direction.
        Gravity.LEFT, Gravity.START -> {
            params.leftMargin = px
            params.marginStart = px
        }
        Gravity.TOP -> params.topMargin = px
        Gravity.RIGHT, Gravity.END -> {
            params.rightMargin = px
            params.marginEnd = px
        }
        Gravity.BOTTOM -> params.bottomMargin = px
    }
    layoutParams = params
}


fun View?.setViewDpSize(width: Int?, height: Int?) {
    if (this == null) return
    // A null dimension stays null and is left unchanged.
    setViewSize(width?.let { DensityUtil.dp2px(it) }, height?.let { DensityUtil.dp2px(it) })
}

fun View?.setViewSize(width: Int?, height: Int?) {
    if (this == null) return
    // Without params, WRAP_CONTENT fills any unset dimension.
    val layoutparams = layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    if (width != null) {
        layoutparams.width = width
    }
    if (height != null) {
        layoutparams.height = height
    }
    // Assigning back through setLayoutParams makes the view request a new layout.
    layoutParams = layoutparams
}
