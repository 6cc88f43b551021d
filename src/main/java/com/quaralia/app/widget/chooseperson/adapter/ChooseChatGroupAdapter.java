/*
 * Extends an expandable group-list adapter so that each child row becomes a selectable chat-group
 * entry. getChildView lets the parent build the row first. It then wraps the child map in a
 * ChatGroupBean and marks the bean selected when the caller's collection holds an equal bean. From
 * hideCheckBox, canSelect and ismuti it sets the check box visibility, the row background and the
 * transparency. A click on a selectable row is forwarded to its check box, and the check box click
 * reports a fresh bean, the raw map and the new checked state to the CheckBoxChangeListener.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ChooseChatGroupAdapter extends ChatGroupExpandableAdapter {

    /**
     * 是否单选
     */
    protected boolean isSingle = false;

    /**
     * When true, rows show no check box, and whether a row can be picked is shown only through its
     * background and alpha.
     */
    protected boolean hideCheckBox = false;

    /**
     * 已经选中的聊天群组
     */
    protected Collection<ChatGroupBean> choosedChatGroups;

    public boolean getIsSingle() {
        return isSingle;
    }

    public boolean getHideCheckBox() {
        return hideCheckBox;
    }

    public Collection<ChatGroupBean> getChoosedChatGroups() {
        return choosedChatGroups;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public void setHideCheckBox(boolean hideCheckBox) {
        this.hideCheckBox = hideCheckBox;
    }

    public void setChoosedChatGroups(Collection<ChatGroupBean> choosedChatGroups) {
        this.choosedChatGroups = choosedChatGroups;
    }

    /**
     * Read only while a row is bound, so a listener set later reaches rows only once they are
     * bound again.
     */
    private CheckBoxChangeListener checkBoxChangeListener;

    public CheckBoxChangeListener getCheckBoxChangeListener() {
        return checkBoxChangeListener;
    }

    public void setCheckBoxChangeListener(CheckBoxChangeListener checkBoxChangeListener) {
        this.checkBoxChangeListener = checkBoxChangeListener;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // The cast needs the parent's getChildView to have stored a MemberViewHolder as the view
        // tag; any other tag type throws ClassCastException here.
        final MemberViewHolder memberViewHolder = (MemberViewHolder) view.getTag();
        memberViewHolder.cbGroup.setVisibility(View.VISIBLE);
        final Map<String, String> data = getChild(groupPosition, childPosition);
        // A new bean is built on every bind, so selection is found through equals against
        // choosedChatGroups, not identity; with a null collection the bean keeps its starting
        // selected value.
        ChatGroupBean dataBean = new ChatGroupBean();
        dataBean.setData(data);
        if (choosedChatGroups != null) {
            dataBean.selected = choosedChatGroups.contains(dataBean);//通过equals方法判断是否存在于已选中的节点集合中
        }
        memberViewHolder.cbGroup.setChecked(dataBean.selected);
        if (hideCheckBox) {
            memberViewHolder.cbGroup.setVisibility(View.GONE);
            if (dataBean.canSelect && !dataBean.ismuti) {
                view.setBackgroundResource(R.drawable.frm_click_listitem_bg);
                memberViewHolder.cl.setAlpha(1f);
            } else {
                view.setBackgroundResource(R.color.grey_f9f9f9);
                memberViewHolder.cl.setAlpha(0.4f);
            }
        } else {
            if (dataBean.canSelect && !dataBean.ismuti) {
                memberViewHolder.cbGroup.setVisibility(View.VISIBLE);
            } else {
                memberViewHolder.cbGroup.setVisibility(View.INVISIBLE);
            }
        }

        // A recycled row may still carry the previous row's click listener, so rows that are not
        // selectable, or are ismuti, get it cleared.
        if (dataBean.canSelect && !dataBean.ismuti) {
            view.setOnClickListener(v -> memberViewHolder.cbGroup.performClick());
        } else {
            view.setOnClickListener(null);
        }

        if (checkBoxChangeListener != null) {
            memberViewHolder.cbGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is rebuilt from the captured positions at click time, so its
                    // selected flag is not looked up in choosedChatGroups; isChecked already
                    // reflects the toggle the click just made.
                    Map<String, String> data = getChild(groupPosition, childPosition);
                    ChatGroupBean dataBean = new ChatGroupBean();
                    dataBean.setData(data);
                    checkBoxChangeListener.onCheckedChanged(dataBean, data, memberViewHolder.cbGroup.isChecked());
                }
            });
        }
        return view;
    }

    public ChooseChatGroupAdapter(Context context, List<Map<String, String>> listGroup, List<List<Map<String, String>>> listChild) {
        super(context, listGroup, listChild);
    }

    public interface CheckBoxChangeListener {
        void onCheckedChanged(ChatGroupBean chatGroupBean, Map<String, String> data, boolean isChecked);
    }

}
