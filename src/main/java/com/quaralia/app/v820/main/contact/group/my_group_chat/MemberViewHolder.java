/*
 * Extends RecyclerView.ViewHolder and looks up a row's seven views once by id, so binding code
 * reuses them through the getters instead of searching on every bind.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * 成员/群组行（wpl_text_photo_adapter）的控件；列表适配器与展开列表共用
 */
public class MemberViewHolder extends RecyclerView.ViewHolder {
    private final ImageView ivHead;
    private final TextView tvHead;
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvDatetime;
    private final TextView tvTip;
    private final ImageView ivNext;

    public MemberViewHolder(View v) {
        // Hands the row to RecyclerView.ViewHolder, which exposes it as itemView.
        super(v);
        ivHead = v.findViewById(R.id.iv_head);
        tvHead = v.findViewById(R.id.tv_head);
        tvTitle = v.findViewById(R.id.tv_title);
        tvContent = v.findViewById(R.id.tv_content);
        tvDatetime = v.findViewById(R.id.tv_datetime);
        // findViewById leaves a field null when its id is missing from the inflated layout; tvTip
        // uses tv_tips and ivNext uses iv_next.
        tvTip = v.findViewById(R.id.tv_tips);
        ivNext = v.findViewById(R.id.iv_next);
    }

    public ImageView getIvHead() {
        return ivHead;
    }

    public TextView getTvHead() {
        return tvHead;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvDatetime() {
        return tvDatetime;
    }

    public TextView getTvTip() {
        return tvTip;
    }

    public ImageView getIvNext() {
        return ivNext;
    }
}
