/*
 * Backs a two-level expandable list. Each group row shows a title and a child count, and each
 * child row shows a chat group's name, member count and avatar. Group i is built from one map in
 * groupList, and its children come from the list at index i in memberList, so the two lists must
 * stay aligned by position. View holders are kept as view tags, so recycled rows skip inflation
 * and one-time setup.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

public class NewChatGroupExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Computed once in the constructor from either of two auth checks. It picks the default avatar
     * for group 1 and does not follow auth changes made later.
     */
    public final boolean isImEnable;
    public final Context context;
    public final List<Map<String, String>> groupList;
    /**
     * Index i holds the children of group i. A null list makes every group report zero children.
     */
    protected List<List<Map<String, String>>> memberList;

    public List<List<Map<String, String>>> getMemberList() {
        return memberList;
    }

    public NewChatGroupExpandableAdapter(Context context, List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList) {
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
    public int getChildrenCount(int groupPosition) {
        return memberList == null ? 0 : memberList.get(groupPosition).size();
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        return memberList == null ? null : memberList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Hiding the icons and tip and setting the background happen only on inflation, because a
        // recycled view keeps those settings.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new GroupViewHolder(convertView);
            holder.getIvArrow().setVisibility(View.GONE);
            holder.getIvRight().setVisibility(View.GONE);
            holder.getTvTip().setVisibility(View.GONE);
            holder.getRlParent().setBackgroundColor(ContextCompat.getColor(context, R.color.base_bg));
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.getTvTip().setText("" + (getChildrenCount(groupPosition)));
        // Reads as title plus count: title "Work" with 4 children gives "Work(4)", and a missing
        // title entry gives "null(4)".
        holder.getText().setText(groupList.get(groupPosition).get("title") + "(" + getChildrenCount(groupPosition) + ")");
        ViewHelper.setRotation(holder.getIvArrow(), isExpanded ? 90 : 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            holder.getTvDatetime().setVisibility(View.GONE);
            holder.getTvTip().setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        // Not null here, because a null memberList makes getChildrenCount report zero and the list
        // then requests no child views.
        Map<String, String> item = getChild(groupPosition, childPosition);
        // Group 1 keys its name as roomname and every other group as groupname. A missing key
        // becomes an empty title.
        String title = item.get(groupPosition == 1 ? "roomname" : "groupname");
        if (null == title) {
            title = "";
        }

        String introduction = item.get("introduction");
        if (introduction == null) {
            introduction = "";
        }
        String photourl = item.get("photourl");
        String imgSrc = photourl == null ? "" : photourl;
        String membercount = item.get("membercount");
        String membercountMsg = membercount == null ? "" : item.get("membercount");
        holder.getTvTitle().setText(title);
        holder.getTvContent().setText(introduction);
        holder.getTvTitle().setTextColor(ContextCompat.getColor(context, R.color.black));
        // Membercount "12" shows as 共12人, and an absent count shows as 共人.
        holder.getTvContent().setText("共" + membercountMsg + "人");
        holder.getIvNext().setVisibility(View.VISIBLE);
        // Group 1 uses the group head drawable only when neither auth check passed. Every other
        // case uses the flock head drawable.
        int defaultImage = (groupPosition == 1 && !isImEnable) ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(imgSrc)) {
            // Clearing first cancels any Glide load still pending for this recycled ImageView, so
            // it cannot later overwrite the default image.
            Glide.with(context).clear(holder.getIvHead());
            holder.getIvHead().setImageResource(defaultImage);
        } else {
            displayHeaderImage(imgSrc, title, item.get("photoexist"), holder.getIvHead(), holder.getTvHead());
        }
        return convertView;
    }

    /**
     * Passes title for the text view and photoExist after parsing it with parseBooleanMayNull.
     */
    public void displayHeaderImage(String photoUrl, String title, String photoExist, ImageView ivHead, TextView tvHead) {
        ImageUtilV8.loadImageRandomBackground(ivHead, tvHead, title, photoUrl, ExtensionUtilKt.parseBooleanMayNull(photoExist));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
