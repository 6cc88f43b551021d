/*
 * Colours a search bar and gives views a solid rounded background. Both paths use one private
 * helper that converts a dp radius to pixels.
 */
package com.quaralia.app.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.ui.baseactivity.control.FrmSearchBar

/**
 * App 默认搜索栏：白底、灰色圆角输入框
 */
fun FrmSearchBar.setAppSearchBarStyle() {
    setColor(Color.WHITE, ContextCompat.getColor(rlSearch.context, R.color.main_fragment_grey_background))
}

/**
 * @param barColor 搜索栏背景色
 * @param boxColor 输入框背景色
 */
fun FrmSearchBar.setColor(barColor: Int, boxColor: Int) {
    rlSearch.setBackgroundColor(barColor)
    // If the layout has no llSearch view, only the bar colour changes.
    rlSearch.findViewById<View>(R.id.llSearch)?.roundBackground(boxColor, 15.5f)
}

/**
 * 圆角纯色背景，radiusDp 为圆角半径（dp）
 */
fun View.setDrawableColor(colorRes: Int, radiusDp: Float) {
    // colorRes is a resource id and is resolved here; setColor expects colours that are already
    // resolved.
    roundBackground(ContextCompat.getColor(context, colorRes), radiusDp)
}

private fun View.roundBackground(color: Int, radiusDp: Float) {
    background = GradientDrawable().apply {
        setColor(color)
        // cornerRadius is in pixels: 15.5 dp at density 3.0 becomes 46.5 px.
        cornerRadius = radiusDp * resources.displayMetrics.density
    }
}
