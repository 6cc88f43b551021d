/*
 * Shows a full-screen overlay with a white grid at the top and a 60 dp red strip pinned to the
 * bottom. An ItemTouchHelper lets grid items be dragged without reordering them. While the finger
 * is down, onChildDraw records whether the dragged item has reached the strip. On release,
 * clearView passes the item's adapter position to the trigger callback. setAdapter installs a grid
 * layout sized by the adapter's span count, and setRvMaxHeight caps the grid's height.
 */
package com.quaralia.app.v820.main.message_refactor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import com.quaralia.app.v820.util.getDpToPx

/**
 * 全部置顶消息的浮层：顶部为宫格（高度可限），底部为删除区；长按拖动一项松手于删除区时回调其位置
 */
class DragView(context: Context) : FrameLayout(context) {
    /**
     * Starts at (1 shl 30) - 1 = 1073741823, the largest size a MeasureSpec can hold, so the grid
     * is effectively uncapped until setRvMaxHeight is called.
     */
    private var rvMaxHeight = (1 shl 30) - 1
    private var triggerEvent: ((Int) -> Unit)? = null
    val binding = Binding(this)

    class Binding(val root: DragView) {
        val rvTop: RecyclerView = object : RecyclerView(root.context) {
            override fun onMeasure(widthSpec: Int, heightSpec: Int) {
                // Ignores the parent's height spec and uses AT_MOST rvMaxHeight, so the grid wraps
                // its content but never grows past the cap; the width spec passes through
                // unchanged.
                super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(root.rvMaxHeight, View.MeasureSpec.AT_MOST))
            }
        }
        val tvDelete = TextView(root.context)
    }

    init {
        // With clipping off here and on the grid, a dragged item stays visible when it is moved
        // outside the grid's bounds, e.g. down over the delete strip.
        clipChildren = false
        binding.rvTop.setBackgroundColor(Color.WHITE)
        binding.rvTop.clipChildren = false
        addView(binding.rvTop, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        binding.tvDelete.apply {
            setText(R.string.v820_drag_cancel_top)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#E03F3F"))
        }
        // Added after the grid, so where the two overlap the strip is drawn on top.
        addView(binding.tvDelete, LayoutParams(LayoutParams.MATCH_PARENT, getDpToPx(60f), Gravity.BOTTOM))
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val adapter = recyclerView.adapter as? RefactorMessageTopAdapter
                // With no matching adapter, or on the more/collapse cell, the item returns no
                // flags and cannot be dragged; other items drag in four directions with swiping
                // disabled.
                return if (adapter == null || adapter.isControlButton(viewHolder.adapterPosition)) 0
                else makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            }

            // Returning false means no item is ever moved in the data; the drag only moves the
            // view for the drop test.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            // Shared between onChildDraw and clearView for the drag in progress.
            private var overDelete = false

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                // Updated only while the finger is down, so the return animation after release
                // cannot overwrite the last result.
                if (isCurrentlyActive) overDelete = isOverDelete(viewHolder)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                // The position and flag are read before super.clearView, and the flag is reset so
                // the next drag starts out not over the strip.
                val position = viewHolder.adapterPosition
                val dropped = overDelete
                overDelete = false
                super.clearView(recyclerView, viewHolder)
                if (dropped && position != RecyclerView.NO_POSITION) {
                    triggerEvent?.invoke(position)
                }
            }
        }).attachToRecyclerView(binding.rvTop)
    }

    private fun isOverDelete(viewHolder: RecyclerView.ViewHolder): Boolean {
        val item = IntArray(2).also { viewHolder.itemView.getLocationOnScreen(it) }
        val delete = IntArray(2).also { binding.tvDelete.getLocationOnScreen(it) }
        // Compares the item's vertical centre with the strip's top on screen. For example, an item
        // whose top is at 1500 px with a height of 200 px has its centre at 1600 px, so it counts
        // as over a strip whose top is at 1580 px.
        return item[1] + viewHolder.itemView.height / 2 >= delete[1]
    }

    fun setAdapter(adapter: RefactorMessageTopAdapter) {
        // Each call replaces the layout manager, with the column count taken from the adapter.
        binding.rvTop.layoutManager = GridLayoutManager(context, adapter.spanCount)
        binding.rvTop.adapter = adapter
    }

    fun setRvMaxHeight(maxHeight: Int) {
        rvMaxHeight = maxHeight
        binding.rvTop.requestLayout()
    }

    fun setTriggerEvent(event: (Int) -> Unit) {
        triggerEvent = event
    }
}
