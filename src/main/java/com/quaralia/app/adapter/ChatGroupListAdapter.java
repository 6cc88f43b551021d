/*
 * Binds a flat list of group maps, one RecyclerView row each, for a single section fixed by
 * groupPosition at construction. Each row shows a name, an introduction and a photo loaded by
 * Glide over a default head image. A tap on the row goes to the listener set through
 * setItemclickListener. Section 1 reads names from "roomname" and, when neither IM check passes,
 * uses a different default image; other sections read "groupname".
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

public class ChatGroupListAdapter extends RecyclerView.Adapter<ChatGroupListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Must be non-null, since getItemCount and onBindViewHolder use it without a check.
     */
    protected List<Map<String, String>> memberList;
    /**
     * May stay null, and then taps on rows are ignored.
     */
    private RvItemClick.OnRvItemClickListener listener;
    /**
     * Set once and only read; it picks the name key and the default image for every row.
     */
    private int groupPosition;
    private boolean isImEnable;

    public List<Map<String, String>> getMemberList() {
        return memberList;
    }

    public Context getContext() {
        return context;
    }

    public boolean getIsImEnable() {
        return isImEnable;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public RvItemClick.OnRvItemClickListener getListener() {
        return listener;
    }

    /**
     * 构造方法，传入数据
     *
     * @param memberList 列表数据
     */
    public ChatGroupListAdapter(Context context, int groupPosition, List<Map<String, String>> memberList) {
        this.context = context;
        this.memberList = memberList;
        this.groupPosition = groupPosition;
        // Read once, so a later change in either IM check is not seen by this adapter.
        this.isImEnable = IMAuthUtil.getInstance().isCCIMAuth() || IMAuthUtil.getInstance().isRongYAuth();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Hidden on every bind because the shared row layout carries a date and a badge that this
        // list never shows.
        holder.tvDatetime.setVisibility(View.GONE);
        holder.tvTips.setVisibility(View.GONE);

        Map<String, String> map = memberList.get(position);
        // Section 1 names its entries by "roomname", others by "groupname". A missing key becomes
        // an empty title.
        String title = map.get(groupPosition == 1 ? "roomname" : "groupname");
        title = title == null ? "" : title;
        String content = map.get("introduction");
        content = content == null ? "" : content;
        String headUrl = map.get("photourl");

        holder.tvTitle.setText(title);
        holder.tvContent.setText(content);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.tvTitle.getLayoutParams();
        // With no introduction, the content is hidden and the title is centred (bias 0.5). With
        // one, the title moves to the top (bias 0). The params are set back afterwards so the
        // change takes effect.
        if (TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0f;
        }
        holder.tvTitle.setLayoutParams(layoutParams);
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));

        int defaultRes;
        // For example, section 1 with neither IM check passing gets img_group_head_bg. Section 1
        // with a passing check, or any other section, gets img_flock_head_bg.
        if (groupPosition == 1 && !isImEnable) {
            defaultRes = R.mipmap.img_group_head_bg;
        } else {
            defaultRes = R.mipmap.img_flock_head_bg;
        }

        if (TextUtils.isEmpty(headUrl)) {
            // Clearing cancels a Glide load still running for a recycled holder, so an image from
            // an earlier row cannot replace the default.
            Glide.with(context).clear(holder.ivHead);
            holder.ivHead.setImageResource(defaultRes);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(defaultRes) //加载成功之前占位图
                    .error(defaultRes);     //加载错误之后的错误图
            Glide.with(context)
                    .load(headUrl)
                    .apply(options)
                    .into(holder.ivHead);
        }

        // The listener field is read at tap time, so a listener set after binding still works. The
        // position passed on is the one captured at this bind.
        holder.layRoot.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(ChatGroupListAdapter.this, view, position);
            }
        });

    }


    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layRoot;

        RoundedImageView ivHead;

        TextView tvTitle;

        TextView tvHead;

        TextView tvContent;

        TextView tvDatetime;

        BadgeView tvTips;

        CheckBox choosePersonGroupCb;

        public ViewHolder(View view) {
            super(view);
            choosePersonGroupCb = view.findViewById(R.id.choose_person_group_cb);
            ivHead = view.findViewById(R.id.iv_head);
            tvHead = view.findViewById(R.id.tv_head);
            tvContent = view.findViewById(R.id.tv_content);
            tvDatetime = view.findViewById(R.id.tv_datetime);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTips = view.findViewById(R.id.tv_tips);
            layRoot = view.findViewById(R.id.lay_root);
        }
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    /**
     * Replaces any earlier listener. Rows that are already bound use the new one on their next
     * tap, because the click lambda reads the field.
     */
    public void setItemclickListener(RvItemClick.OnRvItemClickListener listener) {
        this.listener = listener;

    }

}
