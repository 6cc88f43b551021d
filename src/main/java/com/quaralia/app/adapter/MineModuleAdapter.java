/*
 * Binds SettingItemBean rows, each with an icon, a text, an optional right icon and an optional
 * gap line; clicks reach the listener through clickable. The item list is kept as passed and read
 * at bind time.
 */
package com.quaralia.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.bean.SettingItemBean;

import java.util.List;

/**
 * Setting rows of the "mine" pages. Each row's view takes the item's viewId, so the click
 * listener can tell the rows apart by view.getId(). rightIcon -1 hides the right badge; showLine
 * puts a gap under the row.
 */
public class MineModuleAdapter extends ItemClickAdapter<MineModuleAdapter.ViewHolder> {
    protected List<SettingItemBean> items;

    public MineModuleAdapter(List<SettingItemBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return clickable(new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appa_mine_module_item, parent, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SettingItemBean item = items.get(position);
        // The id is set on every bind because a reused view keeps the previous row's id; two items
        // with the same viewId cannot be told apart by the listener.
        holder.itemView.setId(item.getViewId());
        holder.ivIcon.setImageResource(item.getIcon());
        holder.tvText.setText(item.getText());
        // Only -1 hides the badge, and any other value is taken as a drawable resource. Both
        // branches set visibility, so a reused holder never keeps the old state.
        if (item.getRightIcon() == -1) {
            holder.ivRightIcon.setVisibility(View.GONE);
        } else {
            holder.ivRightIcon.setImageResource(item.getRightIcon());
            holder.ivRightIcon.setVisibility(View.VISIBLE);
        }
        holder.vLine.setVisibility(item.getShowLine() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvText;
        final ImageView ivRightIcon;
        final View vLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvText = itemView.findViewById(R.id.tv_text);
            ivRightIcon = itemView.findViewById(R.id.iv_right_icon);
            vLine = itemView.findViewById(R.id.v_line);
        }
    }
}
