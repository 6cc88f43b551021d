/*
 * Shows people, each a map of strings, as rows with a head image, a name and a department, in a
 * shared text-and-photo layout whose time and tips views are hidden. Clicks reach the listener
 * through ItemClickAdapter.clickable, and long presses reach a listener set here; both get the
 * holder's current adapter position. The list is kept as the caller passed it, so a caller that
 * changes it must notify the adapter.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

/**
 * Recent contacts of the contact tab: head, display name and department of each person.
 */
public class ContactRecentUserAdapter extends ItemClickAdapter<ContactRecentUserAdapter.ViewHolder> {
    protected final Context context;
    protected final List<Map<String, String>> dataList;
    protected RvItemClick.OnRvItemLongClickListener itemLongClickListener;

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemLongClickListener(RvItemClick.OnRvItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = clickable(new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false)));
        // Returns false when no listener is set or the holder has no position, as while it is
        // being removed, so the press is not consumed and the view's default handling still runs;
        // true marks the press as handled.
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            itemLongClickListener.onItemLongClick(this, v, position);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map<String, String> user = dataList.get(position);
        String name = user.get("displayname");
        String ouName = user.get("ouname");
        holder.tvTitle.setText(name);
        holder.tvContent.setText(ouName);
        // The department line collapses when ouname is missing or empty, so the name stands alone
        // in the row.
        holder.tvContent.setVisibility(TextUtils.isEmpty(ouName) ? View.GONE : View.VISIBLE);
        // Passes the image head, the text head and the name along with photourl, leaving
        // ImageUtilV8 to decide what the head shows.
        ImageUtilV8.loadImageRandomBackground(holder.ivHead, holder.tvHead, name, user.get("photourl"), null);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivHead;
        final TextView tvHead;
        final TextView tvTitle;
        final TextView tvContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvHead = itemView.findViewById(R.id.tv_head);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            itemView.findViewById(R.id.tv_datetime).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
    }
}
