/*
 * Subclasses wrap each new holder in clickable. Its listener reads the holder's position at click
 * time, not at bind time, and drops the click when no listener is set or the holder has no
 * position.
 */
package com.quaralia.app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.widget.recyclerview.RvItemClick;

/**
 * Adapter whose item views report clicks, with the holder's current position, to one listener.
 */
public abstract class ItemClickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected RvItemClick.OnRvItemClickListener itemClickListener;

    public void setItemClickListener(RvItemClick.OnRvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected VH clickable(VH holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }
}
