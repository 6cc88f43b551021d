/*
 * Shows each entry of loginIds as one text row, in array order; a click reaches the listener
 * through clickable with the row position, which indexes loginIds. The array's length fixes the
 * row count.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

/**
 * Drop-down list of the login ids saved on this device.
 */
public class LoginAccountAdapter extends ItemClickAdapter<LoginAccountAdapter.ViewHolder> {
    protected final Context context;
    protected final String[] loginIds;

    public LoginAccountAdapter(Context context, String[] loginIds) {
        this.context = context;
        this.loginIds = loginIds;
    }

    public void setOnItemClickListener(RvItemClick.OnRvItemClickListener onItemClickListener) {
        setItemClickListener(onItemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root is itself the TextView, and the holder relies on this when it casts
        // itemView.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_simple_list, parent, false);
        // Height, gravity and text color are set in code on each new row, over the shared layout's
        // values.
        tv.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.login_account_item_height);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(ContextCompat.getColor(context, R.color.login_text));
        return clickable(new ViewHolder(tv));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvAccount.setText(loginIds[position]);
    }

    @Override
    public int getItemCount() {
        return loginIds.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvAccount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAccount = (TextView) itemView;
        }
    }
}
