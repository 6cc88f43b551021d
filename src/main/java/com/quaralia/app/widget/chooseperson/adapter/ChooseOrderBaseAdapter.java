package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the lists of chosen items, where each row can be removed. The subclass removes the item
 * from dataList and then reports it to itemDeleteListener.
 */
public abstract class ChooseOrderBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final List<T> dataList;
    protected OnItemDeleteListener itemDeleteListener;

    public ChooseOrderBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemDeleteListener(OnItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemDeleteListener {
        void onItemDelete(RecyclerView.ViewHolder holder, int position);
    }
}
