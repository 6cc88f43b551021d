/*
 * Feeds an ExpandableListView with group rows from groupList and child rows from memberList.
 * memberList.get(i) holds the children of group i, so the two lists must line up by index. A group
 * row shows its title and child count, and its arrow turns 90 degrees when the group is expanded.
 * A child row reads a name, an introduction and a photo URL from its map, and Glide loads the
 * photo over a default head image. Group index 1 is handled apart: its children use the "roomname"
 * key and, when neither IM check passes, a different default image.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.util.IMAuthUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

public class ChatGroupExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Holds one map per group; only its "title" key is read, in getGroupView.
     */
    private final List<Map<String, String>> groupList;
    private final Context context;
    /**
     * Computed once in the constructor, so a later change in either IM check is not seen until the
     * adapter is rebuilt.
     */
    private boolean isImEnable = false;

    /**
     * Indexed in parallel with groupList. It may be null, and then every group reports zero
     * children and getChild returns null.
     */
    protected List<List<Map<String, String>>> memberList;



    public List<Map<String, String>> getGroupList() {
        return groupList;
    }

    public List<List<Map<String, String>>> getMemberList() {
        return memberList;
    }

    public Context getContext() {
        return context;
    }

    public boolean getIsImEnable() {
        return isImEnable;
    }


    public ChatGroupExpandableAdapter(Context context, List<Map<String, String>> groupList,
                                      List<List<Map<String, String>>> memberList) {
        this.context = context;
        this.groupList = groupList;
        this.memberList = memberList;
        this.isImEnable = IMAuthUtil.getInstance().isCCIMAuth() || IMAuthUtil.getInstance().isRongYAuth();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A null list means no children anywhere. A non-null list needs an entry for every group
        // index, or get(i) throws.
        if (memberList == null) {
            return 0;
        } else {
            return memberList.get(i).size();
        }
    }

    @Override
    public Map<String, String> getGroup(int i) {
        return groupList.get(i);
    }

    @Override
    public Map<String, String> getChild(int i, int i1) {
        if (memberList == null) {
            return null;
        } else {
            return memberList.get(i).get(i1);
        }
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder vh;
        // The unused right icon is hidden only when a row is first inflated; recycled rows keep
        // that setting and come back through the holder stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, viewGroup, false);
            vh = new GroupViewHolder(view);
            vh.ivArrow.setVisibility(View.VISIBLE);
            vh.ivRight.setVisibility(View.GONE);

            view.setTag(vh);
        } else {
            vh = (GroupViewHolder) view.getTag();
        }
        // Shows the number of children: a group with 3 maps in memberList shows "3".
        vh.tvTip.setText(getChildrenCount(i) + "");
        vh.text.setText(groupList.get(i).get("title"));
        // The arrow rests at 0 degrees while collapsed and turns to 90 while expanded, and it is
        // set again on every bind so recycled rows are correct.
        ViewHelper.setRotation(vh.ivArrow, b ? 90 : 0);
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        MemberViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, viewGroup, false);
            vh = new MemberViewHolder(view);
            vh.tvDatetime.setVisibility(View.GONE);
            vh.tvTip.setVisibility(View.GONE);

            view.setTag(vh);
        } else {
            vh = (MemberViewHolder) view.getTag();
        }

        // Children are only asked for below getChildrenCount, which is zero when memberList is
        // null, so map is set here.
        Map<String, String> map = getChild(i, i1);
        // Group 1 names its entries by "roomname" and every other group by "groupname". A missing
        // key falls back to an empty title rather than null text.
        String title = map.get(i == 1 ? "roomname" : "groupname");
        title = title == null ? "" : title;
        String content = map.get("introduction");
        content = content == null ? "" : content;
        String headUrl = map.get("photourl");

        vh.tvTitle.setText(title);
        vh.tvContent.setText(content);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vh.tvTitle.getLayoutParams();
        // With no introduction, the content line is hidden and the title is centred vertically
        // (bias 0.5). Otherwise the title sits at the top (bias 0) above the content.
        if (TextUtils.isEmpty(content)) {
            vh.tvContent.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            vh.tvContent.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0f;
        }
        // The params object is changed in place, so setting it back is what makes the title lay
        // out again with the new bias.
        vh.tvTitle.setLayoutParams(layoutParams);
        vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));

        int defaultRes;
        // For example, group 1 with neither IM check passing gets img_group_head_bg. Group 1 with
        // a passing check, or any other group, gets img_flock_head_bg.
        if (i == 1 && !isImEnable) {
            defaultRes = R.mipmap.img_group_head_bg;
        } else {
            defaultRes = R.mipmap.img_flock_head_bg;
        }

        if (TextUtils.isEmpty(headUrl)) {
            // Clearing cancels any Glide load still pending on a recycled row, so an image from an
            // earlier item cannot land over the default.
            Glide.with(context).clear(vh.ivHead);
            vh.ivHead.setImageResource(defaultRes);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(defaultRes) //加载成功之前占位图
                    .error(defaultRes);     //加载错误之后的错误图
            // The default image shows while loading and again if the load fails.
            Glide.with(context)
                    .load(headUrl)
                    .apply(options)
                    .into(vh.ivHead);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Looks up the group row's views once, so rebinding a recycled row skips findViewById.
     */
    static class GroupViewHolder {
        TextView text;
        ImageView ivArrow;
        ImageView ivRight;
        TextView tvTip;

        GroupViewHolder(View v) {
            text = v.findViewById(R.id.tv_text);
            ivArrow = v.findViewById(R.id.iv_left);
            ivRight = v.findViewById(R.id.iv_right);
            tvTip = v.findViewById(R.id.tv_tips);

        }
    }

    /**
     * Caches the child row's views and is kept in the row's tag between binds.
     */
    public static class MemberViewHolder {
        public ConstraintLayout cl;

        RoundedImageView ivHead;

        TextView tvTitle;

        TextView tvContent;

        TextView tvDatetime;

        TextView tvTip;

        public CheckBox cbGroup;

        protected MemberViewHolder(View v) {
            cl = v.findViewById(R.id.lay_root);
            ivHead = v.findViewById(R.id.iv_head);
            tvTitle = v.findViewById(R.id.tv_title);
            tvContent = v.findViewById(R.id.tv_content);
            tvDatetime = v.findViewById(R.id.tv_datetime);
            tvTip = v.findViewById(R.id.tv_tips);
            cbGroup = v.findViewById(R.id.choose_person_group_cb);
        }
    }
}
