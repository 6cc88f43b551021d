/*
 * Shows the children of one group from a list of lists in a plain ListView; the caller changes the
 * visible group with setGroupPosition. getCount and getView both go through getChildrenCount and
 * getChild with the current groupPosition, which starts at 0. Each row shows a name, an
 * introduction and a photo loaded by Glide over a default head image. Group 1 reads "roomname" and
 * may use a different default image. updateChange swaps the whole data set and redraws.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.util.IMAuthUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

/**
 * 联系人页中多群列表
 */
public class ContactGroupListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Computed once in the constructor from the two IM checks, so later changes in either check
     * are not seen.
     */
    private boolean isImEnable = false;

    /**
     * The outer index is the group and the inner list holds its member maps. A null list gives an
     * empty view.
     */
    protected List<List<Map<String, String>>> memberList;
    /**
     * Starts at 0 until setGroupPosition is called. While memberList is non-null, it must index an
     * existing entry of that list.
     */
    private int groupPosition;


    public List<List<Map<String, String>>> getMemberList() {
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


    public ContactGroupListAdapter(Context context, List<List<Map<String, String>>> memberList) {
        this.context = context;
        this.memberList = memberList;
        this.isImEnable = IMAuthUtil.getInstance().isCCIMAuth() || IMAuthUtil.getInstance().isRongYAuth();
    }

    @Override
    public int getCount() {
        // For example, with inner lists of sizes [4, 2] and groupPosition 1, the list shows 2
        // rows.
        return getChildrenCount(groupPosition);
    }

    @Override
    public Object getItem(int position) {
        // Row data is not exposed here; callers read it with getChild(getGroupPosition(),
        // position) instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ContactGroupListAdapter.MemberViewHolder vh;
        // The unused date and tip views are hidden only when a row is first inflated; recycled
        // rows return through the holder kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            vh = new ContactGroupListAdapter.MemberViewHolder(view);
            vh.tvDatetime.setVisibility(View.GONE);
            vh.tvTip.setVisibility(View.GONE);

            view.setTag(vh);
        } else {
            vh = (ContactGroupListAdapter.MemberViewHolder) view.getTag();
        }

        // Only positions below getCount are asked for, and getCount is zero when memberList is
        // null, so map is set here.
        Map<String, String> map = getChild(groupPosition, position);
        // Group 1 reads "roomname" and others read "groupname". A missing name or introduction
        // falls back to an empty string.
        String title = map.get(groupPosition == 1 ? "roomname" : "groupname");
        title = title == null ? "" : title;
        String content = map.get("introduction");
        content = content == null ? "" : content;
        String headUrl = map.get("photourl");

        vh.tvTitle.setText(title);
        vh.tvContent.setText(content);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vh.tvTitle.getLayoutParams();
        // With no introduction, the content is hidden and the title is centred (bias 0.5);
        // otherwise the title sits at the top (bias 0). The params are set back so the new bias is
        // laid out.
        if (TextUtils.isEmpty(content)) {
            vh.tvContent.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            vh.tvContent.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0f;
        }
        vh.tvTitle.setLayoutParams(layoutParams);
        vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));

        int defaultRes;
        // For example, group 1 with neither IM check passing gets img_group_head_bg. Group 1 with
        // a passing check, or any other group, gets img_flock_head_bg.
        if (groupPosition == 1 && !isImEnable) {
            defaultRes = R.mipmap.img_group_head_bg;
        } else {
            defaultRes = R.mipmap.img_flock_head_bg;
        }

        if (TextUtils.isEmpty(headUrl)) {
            // Clearing cancels a Glide load still pending on a recycled row, so an image from an
            // earlier row cannot cover the default.
            Glide.with(context).clear(vh.ivHead);
            vh.ivHead.setImageResource(defaultRes);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(defaultRes) //加载成功之前占位图
                    .error(defaultRes);     //加载错误之后的错误图
            Glide.with(context)
                    .load(headUrl)
                    .apply(options)
                    .into(vh.ivHead);
        }
        return view;
    }

    public Map<String, String> getChild(int i, int i1) {
        if (memberList == null) {
            return null;
        } else {
            return memberList.get(i).get(i1);
        }
    }

    public int getChildrenCount(int i) {
        if (memberList == null) {
            return 0;
        } else {
            return memberList.get(i).size();
        }
    }

    public static class MemberViewHolder {
        ConstraintLayout cl;
        RoundedImageView ivHead;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDatetime;
        TextView tvTip;
        CheckBox cbGroup;

        MemberViewHolder(View v) {
            cl = v.findViewById(R.id.lay_root);
            ivHead = v.findViewById(R.id.iv_head);
            tvTitle = v.findViewById(R.id.tv_title);
            tvContent = v.findViewById(R.id.tv_content);
            tvDatetime = v.findViewById(R.id.tv_datetime);
            tvTip = v.findViewById(R.id.tv_tips);
            cbGroup = v.findViewById(R.id.choose_person_group_cb);
        }
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
        // Redraws so that getCount and every row are read again for the newly chosen group.
        notifyDataSetChanged();
    }

    public void updateChange(List<List<Map<String, String>>> memberList) {
        // The new list is used as given. groupPosition is kept, so it must still be in range for
        // the new list.
        this.memberList = memberList;
        notifyDataSetChanged();
    }


}
