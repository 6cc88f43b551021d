/*
 * Shows the file sort choices, each a label paired with an integer order flag, and marks the
 * current one with a check on the right. selectedPosition is the only state: the constructor seeds
 * it, and each click moves it and rebinds every row.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.StringUtil;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sort order choices of the file list: (label, order flag). The current choice shows a check
 * mark; it starts at the flag of R.string.file_sort. A click first hands the monitor the clicked
 * row's check mark (still GONE when that row was not the current choice), then selects the row.
 */
public class FileOrderAdapter extends RecyclerView.Adapter<FileOrderAdapter.ViewHolder> {
    protected final Context context;
    protected final List<Pair<String, Integer>> orders;
    protected Function2<View, Integer, Unit> clickMonitor;
    protected int selectedPosition;

    public FileOrderAdapter(Context context, List<Pair<String, Integer>> orders) {
        this.context = context;
        this.orders = orders;
        // 0 is the fallback passed to parse2int, so a non-numeric resource selects the order whose
        // flag is 0. If no flag matches, selectedPosition keeps its default of 0, the first row;
        // with duplicate flags the last match wins, because the loop does not stop at the first.
        int flag = StringUtil.parse2int(context.getString(R.string.file_sort), 0);
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getSecond() == flag) {
                selectedPosition = i;
            }
        }
    }

    public void setClickMonitor(Function2<View, Integer, Unit> clickMonitor) {
        this.clickMonitor = clickMonitor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (clickMonitor != null) {
                clickMonitor.invoke(holder.ivCheck, position);
            }
            selectedPosition = position;
            // Every row is rebound because both the old and the new current row change their
            // check.
            notifyDataSetChanged();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvText.setText(orders.get(position).getFirst());
        // Visibility is set on every bind because holders are reused, and a recycled holder would
        // otherwise keep a stale check.
        holder.ivCheck.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvText;
        final ImageView ivCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_text);
            ivCheck = itemView.findViewById(R.id.iv_right);
            // The right image is always the check icon; binding only toggles its visibility.
            ivCheck.setImageResource(R.mipmap.img_btn_selected);
            itemView.findViewById(R.id.iv_left).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
    }
}
