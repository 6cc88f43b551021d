/*
 * Builds the bottom tab bar by inflating one view per tab into the ll_tab container, and reports
 * taps through OnClickTabListener with the tab's index. Each inflated child carries a ViewHolder
 * in its tag, which getItem reads back so setTips can show a count badge or a plain dot and
 * setSelection can swap icons and title colours. addBottomTab must run first because it sets the
 * container fields that the other methods read. initColor must supply the tab list before
 * setSelection uses its colours. With a single tab no children are added, so the count stays zero
 * and badge and selection calls do nothing.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ui.widget.BadgeView;

import java.util.List;

public class MainTabAdapter {
    protected final Context context;
    /**
     * Set by addBottomTab; parentView decides the visibility checks, and llTab holds one child per
     * tab in data order.
     */
    protected LinearLayout parentView, llTab;
    /**
     * Set only by initColor and read by setSelection for the colour strings at the same index as
     * each tab view.
     */
    protected List<TabsBean> mainTabList;

    public MainTabAdapter(Context context) {
        this.context = context;
    }

    public void addBottomTab(LinearLayout ll, List<TabsBean> data, final OnClickTabListener clickListener) {
        parentView = ll;
        // Assigned before the single-tab check so isVisible and getCount still work when no tabs
        // are added.
        llTab = parentView.findViewById(R.id.ll_tab);
        // 数量为1时不添加底部菜单
        if (data.size() == 1) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            TabsBean bean = data.get(i);
            View view = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.ivSelected = view.findViewById(R.id.iv_selected);
            holder.ivUnselected = view.findViewById(R.id.iv_unselected);
            holder.tvTitle = view.findViewById(R.id.tv_tab);
            // The index stored here is what the click listener reads back and passes to
            // OnClickTab.
            holder.tvTitle.setTag(i);
            holder.tips = view.findViewById(R.id.tips);
            holder.tvTips = view.findViewById(R.id.tv_tips);

            // 底部tab多于4个时，设置tips字体大小
            if (data.size() > 4) {
                holder.tvTips.setTextSize(10);
            }
            // Both badges start hidden; the setTips methods show them later.
            holder.tvTips.setVisibility(View.INVISIBLE);
            holder.tips.setVisibility(View.INVISIBLE);


            holder.tvTitle.setText(bean.name);
            Glide.with(context).load(bean.selecticonimgurl).into(holder.ivSelected);
            Glide.with(context).load(bean.unselecticonimgurl).into(holder.ivUnselected);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Equal weight splits the bar's width evenly among the tabs.
            lp.weight = 1;

            view.setLayoutParams(lp);
            view.setTag(holder);
            llTab.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.findViewById(R.id.tv_tab).getTag();
                    if (clickListener != null) {
                        clickListener.OnClickTab(index);
                    }
                }
            });
        }

    }

    public ViewHolder getItem(int position) {
        // No bounds check here; the setTips methods check the position first, and setSelection
        // only passes indexes below getCount.
        Object obj = llTab.getChildAt(position).getTag();
        if (obj != null) {
            return (ViewHolder) obj;
        } else {
            return null;
        }
    }

    public void setTips(int position, int num) {
        // Ignored while the bar is hidden or for a position outside 0 to getCount minus one.
        if (!isVisible() || position >= getCount() || position <= -1) {
            return;
        }
        ViewHolder holder = getItem(position);
        if (holder != null) {
            setTips(holder.tvTips, num);
        }
    }

    public void setTips(int position, boolean visible) {
        if (!isVisible() || position >= getCount() || position <= -1) {
            return;
        }
        ViewHolder holder = getItem(position);
        if (holder != null) {
            setTips(holder.tips, visible);
        }
    }

    /**
     * @return 底部菜单容器是否可见
     */
    public boolean isVisible() {
        return parentView.getVisibility() == View.VISIBLE;
    }

    public void setTips(final View tips, boolean visible) {
        tips.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTips(final TextView tvTips, int num) {
        // Example: 0 or a negative count hides the badge, 7 shows 7, and 150 shows 99+.
        if (num < 1) {
            tvTips.setVisibility(View.INVISIBLE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            if (num > 99) {
                tvTips.setText("99+");
            } else {
                tvTips.setText(String.valueOf(num));
            }
        }
    }

    public int getCount() {
        return llTab.getChildCount();
    }

    /**
     * 切换tab
     *
     * @param which 要切换到的位置
     */
    public void setSelection(int which) {
        if (!isVisible()) {
            return;
        }
        // Exactly one tab gets its selected icon and colour; a which value outside the range
        // leaves every tab unselected.
        for (int i = 0; i < getCount(); i++) {
            ViewHolder holder = getItem(i);
            if (i == which) {
                holder.ivUnselected.setVisibility(View.GONE);
                holder.ivSelected.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the tab list given to initColor must hold valid colour strings and match the
                // tab views in order and length.
                holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).selecttextcolor));
            } else {
                holder.ivUnselected.setVisibility(View.VISIBLE);
                holder.ivSelected.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).unselecttextcolor));
            }
        }
    }

    public static class ViewHolder {
        ImageView ivSelected, ivUnselected;
        BadgeView tvTips;
        View tips;
        TextView tvTitle;
    }

    public void initColor(List<TabsBean> mainTabList) {
        this.mainTabList = mainTabList;
    }

    public interface OnClickTabListener {
        public void OnClickTab(int position);
    }
}
