/*
 * Lists cards by name in a shared simple text row, with a left mark chosen once per adapter: a
 * remove icon when isFav, an add icon otherwise. Row clicks reach the item listener through
 * clickable with the current position, and the caller decides what a click does. Names are read
 * from the list at bind time, so after changing the list the caller must notify the adapter.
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
import com.quaralia.app.bean.ICardBean;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;

/**
 * One list of the card editor: the cards shown on the home page (isFav, with a remove mark) or the
 * other cards (with an add mark). A row click goes to the item click listener.
 */
public class EditCardManagerAdapter extends ItemClickAdapter<EditCardManagerAdapter.ViewHolder> {
    protected final Context context;
    protected final List<ICardBean> cards;
    protected final boolean isFav;

    public EditCardManagerAdapter(Context context, List<ICardBean> cards, boolean isFav) {
        this.context = context;
        this.cards = cards;
        this.isFav = isFav;
    }

    /**
     * Only forwards to setItemClickListener.
     */
    public void setItemclickListener(RvItemClick.OnRvItemClickListener itemclickListener) {
        setItemClickListener(itemclickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false));
        // The mark depends only on isFav, which is fixed for the adapter's life, so it is set once
        // at creation and never rebound.
        holder.ivMark.setImageResource(isFav ? R.mipmap.all_btn_removecommon : R.mipmap.all_btn_addcommon);
        return clickable(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(cards.get(position).cardname);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivMark;
        final TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMark = itemView.findViewById(R.id.iv_left);
            tvName = itemView.findViewById(R.id.tv_text);
            // The layout's tips text and right image play no part in this list.
            itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
            itemView.findViewById(R.id.iv_right).setVisibility(View.GONE);
        }
    }
}
