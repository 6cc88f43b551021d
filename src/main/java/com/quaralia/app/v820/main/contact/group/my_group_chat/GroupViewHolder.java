/*
 * Looks up a group row's views once by id and exposes them through getters; it is a plain holder
 * object, not a RecyclerView.ViewHolder.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;

/**
 * 分组行（wpl_text_simple_adapter）的控件
 */
public class GroupViewHolder {
    private final View rlParent;
    private final TextView text;
    private final ImageView ivArrow;
    private final ImageView ivRight;
    private final TextView tvTip;

    public GroupViewHolder(View v) {
        rlParent = v;
        text = v.findViewById(R.id.tv_text);
        // ivArrow is bound to iv_left and tvTip to tv_tips, so the layout ids differ from the
        // field names.
        ivArrow = v.findViewById(R.id.iv_left);
        ivRight = v.findViewById(R.id.iv_right);
        tvTip = v.findViewById(R.id.tv_tips);
    }

    public View getRlParent() {
        return rlParent;
    }

    public TextView getText() {
        return text;
    }

    public ImageView getIvArrow() {
        return ivArrow;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public TextView getTvTip() {
        return tvTip;
    }
}
