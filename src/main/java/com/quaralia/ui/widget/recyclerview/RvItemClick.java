/*
 * Holds two callback interfaces that hand a listener the adapter, the touched view and its
 * position: one for taps and one for long presses.
 */
package com.quaralia.ui.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item click callbacks of RecyclerView adapters.
 */
public class RvItemClick {
    public interface OnRvItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }

    public interface OnRvItemLongClickListener {
        void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);
    }
}
