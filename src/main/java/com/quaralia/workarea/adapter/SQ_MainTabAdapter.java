/*
 * Builds the bottom tab bar by inflating one view per MainPageBean into ll_tab inside the given
 * parent. Each view's ViewHolder is stored as its tag and later fetched by child index for badges
 * and selection. addBottomTab must run first, since it sets llTab and parentView, which every
 * other method uses. Clicks report the index stored on each title's tag. Badge and selection
 * updates do nothing while the parent view is not visible.
 */
package com.quaralia.workarea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.widget.BadgeView;
import com.quaralia.workarea.R;
import com.quaralia.workarea.bean.MainPageBean;

import java.util.List;

public class SQ_MainTabAdapter {

    private Context context;
    private LinearLayout llTab;
    private LinearLayout parentView;

    /**
     * 选中文字的颜色
     */
    private int mSelectedColor;
    /**
     * 默认文字的颜色
     */
    private int mGrayColor;

    public interface OnClickTabListener {
        void OnClickTab(int index);
    }

    /**
     * tips is the plain dot badge driven by booleans, and tvTips is the count badge driven by
     * integers.
     */
    public class ViewHolder {
        ImageView ivSelected;
        ImageView ivUnselected;
        TextView tvTitle;
        BadgeView tvTips;
        View tips;
    }

    public SQ_MainTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * Tabs are appended to whatever ll_tab already contains. Index tags start at 0 on every call.
     */
    public void addBottomTab(LinearLayout parentView, List<MainPageBean> list, OnClickTabListener clickListener) {
        this.parentView = parentView;
        llTab = parentView.findViewById(R.id.ll_tab);
        for (int i = 0; i < list.size(); i++) {
            MainPageBean bean = list.get(i);

            View hView = View.inflate(context, R.layout.wpl_maintab_adapter, null);

            ViewHolder holder = new ViewHolder();
            holder.ivSelected = hView.findViewById(R.id.iv_selected);
            holder.ivUnselected = hView.findViewById(R.id.iv_unselected);
            holder.tvTitle = hView.findViewById(R.id.tv_tab);
            // The click listener reads this index back, so the reported index is this loop's i
            // rather than the view's child position.
            holder.tvTitle.setTag(i);
            holder.tips = hView.findViewById(R.id.tips);
            holder.tvTips = hView.findViewById(R.id.tv_tips);
            // Both badges start hidden until setTips shows them.
            holder.tvTips.setVisibility(View.INVISIBLE);
            holder.tips.setVisibility(View.INVISIBLE);

            //赋值操作
            holder.tvTitle.setText(bean.title);
            holder.ivSelected.setImageResource(bean.selectedImageId);
            holder.ivUnselected.setImageResource(bean.unselectedImageId);

            // Each tab gets weight 1, so the tabs split ll_tab evenly.
            hView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            hView.setTag(holder);

            llTab.addView(hView);

            //设置点击事件
            hView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) (view.findViewById(R.id.tv_tab).getTag());
                    if (clickListener != null) {
                        clickListener.OnClickTab(index);
                    }
                }
            });
        }
    }

    /**
     * Expects a valid child index. The setTips overloads check 0 <= index < getCount() before
     * calling this.
     */
    public ViewHolder getItem(int position) {
        Object object = llTab.getChildAt(position).getTag();
        if (object != null) {
            return (ViewHolder) object;
        }
        return null;
    }

    /**
     * A Boolean drives the dot badge and an Integer drives the count badge. Null and any other
     * type are ignored.
     */
    public void setTips(int index, Object value) {
        if (value instanceof Boolean) {
            setTips(index, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            setTips(index, (int) value);
        }
    }

    public void setTips(int index, int value) {
        if (isVisible() && index < getCount() && index > -1) {
            ViewHolder item = getItem(index);
            if (item != null) {
                setTips(item.tvTips, value);
            }
        }
    }

    public void setTips(int index, boolean value) {
        if (isVisible() && index < getCount() && index > -1) {
            ViewHolder item = getItem(index);
            if (item != null) {
                setTips(item.tips, value);
            }
        }
    }

    public boolean isVisible() {
        return parentView.getVisibility() == View.VISIBLE;
    }

    private void setTips(View view, boolean value) {
        view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * For example, 0 or a negative value hides the badge, 5 shows "5", and 150 shows "99+".
     */
    private void setTips(TextView view, int value) {
        if (value < 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (value > 99) {
                view.setText("99+");
            } else {
                view.setText(String.valueOf(value));
            }
        }
    }

    /**
     * 获取数量
     */
    public int getCount() {
        return llTab.getChildCount();
    }

    /**
     * 设置选中项
     */
    public void setSelection(int position) {
        // While hidden nothing changes, and a later call is needed to apply the selection.
        if (!isVisible()) {
            return;
        }
        for (int i = 0; i < getCount(); i++) {
            ViewHolder holder = getItem(i);
            // The selected tab shows only its selected icon. Other tabs show only the unselected
            // icon and always take mGrayColor, even if initColor was never called.
            if (i == position) { // 点击项
                holder.ivUnselected.setVisibility(View.GONE);
                holder.ivSelected.setVisibility(View.VISIBLE);
                if (mSelectedColor != 0) {
                    holder.tvTitle.setTextColor(mSelectedColor);
                }
            } else { //其它项
                holder.ivUnselected.setVisibility(View.VISIBLE);
                holder.ivSelected.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(mGrayColor);
            }
        }
    }

    /**
     * Unselected titles get the fixed value -1 regardless of the argument.
     */
    public void initColor(int selectedColor) {
        mSelectedColor = selectedColor;
        mGrayColor = -1;
    }
}
