/*
 * Shows the already-chosen chat groups as RecyclerView rows, each with a name, an optional
 * introduction, an avatar and a delete button. The group placeholder image depends on IMAuthUtil's
 * enableGroup flag, which is read once when the adapter is created. Pressing delete removes the
 * row from the shared dataList and redraws the whole list. Only after that does it tell
 * itemDeleteListener which holder and index were removed.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChooseOrderChatGroupAdapter extends ChooseOrderBaseAdapter<ChatGroupBean> {

    /**
     * Initialised with the adapter, so later changes to the flag do not alter this adapter's
     * placeholders.
     */
    private boolean enableGroup = IMAuthUtil.getInstance().enableGroup();

    public boolean getEnableGroup() {
        return enableGroup;
    }

    public ChooseOrderChatGroupAdapter(Context context, List<ChatGroupBean> dataList) {
        super(context, dataList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_order_adapter, parent, false);
        OrderHolder holder = new OrderHolder(view);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at click time because earlier removals shift a holder's
                // position, and it must index dataList as it stood before this removal.
                int position = holder.getLayoutPosition();
                dataList.remove(position);
                // Rebinds every row instead of animating the single removal, so positions of all
                // later rows are refreshed at once.
                notifyDataSetChanged();
                // The reported position no longer points at the removed item, because dataList has
                // already shrunk.
                if (itemDeleteListener != null) {
                    itemDeleteListener.onItemDelete(holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatGroupBean dataBean = dataList.get(position);
        final OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.ivMenu.setVisibility(View.GONE);
        // Falls back to roomname when groupname is null or empty; for example groupname "" with
        // roomname "Ops" shows "Ops".
        String groupname = TextUtils.isEmpty(dataBean.groupname) ? dataBean.roomname : dataBean.groupname;
        orderHolder.nameTv.setText(groupname);

        // A null introduction counts as empty, so the subtitle view is collapsed instead of
        // showing blank text.
        String introduction = dataBean.introduction == null ? "" : dataBean.introduction;
        if (!TextUtils.isEmpty(introduction)) {
            orderHolder.titleTv.setText(introduction);
            orderHolder.titleTv.setVisibility(View.VISIBLE);
        } else {
            orderHolder.titleTv.setVisibility(View.GONE);
        }

        String photoUrl = dataBean.photourl;
        //默认头像处理
        int flockPlaceholder = enableGroup ? R.mipmap.img_flock_head_bg : R.mipmap.img_group_head_bg;
        // An empty URL sets the placeholder directly without Glide. Otherwise the same drawable is
        // Glide's placeholder and its error image, so a failed load still shows a group avatar.
        if (TextUtils.isEmpty(photoUrl)) {
            orderHolder.headIv.setImageResource(flockPlaceholder);
        } else {
            RequestOptions options = new RequestOptions().placeholder(flockPlaceholder).error(flockPlaceholder);
            Glide.with(context).load(photoUrl).apply(options).into(orderHolder.headIv);
        }
    }

    public static class OrderHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public TextView titleTv;
        public TextView headTv;
        public RoundedImageView headIv;
        public Button deleteBtn;
        public ImageView ivMenu;

        /**
         * The constructor is private, so only code in the adapter creates holders; each view is
         * looked up once from the inflated wpl_choose_order_adapter row.
         */
        private OrderHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.choose_person_name_tv);
            titleTv = itemView.findViewById(R.id.choose_person_title_tv);
            headTv = itemView.findViewById(R.id.choose_head_tv);
            headIv = itemView.findViewById(R.id.choose_head_iv);
            deleteBtn = itemView.findViewById(R.id.choose_person_delete_btn);
            ivMenu = itemView.findViewById(R.id.iv_menu);
        }
    }
}
