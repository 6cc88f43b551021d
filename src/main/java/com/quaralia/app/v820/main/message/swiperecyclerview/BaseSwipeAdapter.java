package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

/**
 * 侧滑菜单列表的适配器。每个位置一种 viewType（即位置本身），子类按位置建内容行、给出菜单按钮；
 * 菜单在每次绑定时按当前数据重建
 */
public abstract class BaseSwipeAdapter<VH extends BaseSwipeAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<Map<String, Object>> dataList;
    protected Context context;
    protected boolean unableReddotMode;
    protected RvItemClick.OnRvItemClickListener itemClickListener;
    protected RvItemClick.OnRvItemLongClickListener itemLongClickListener;
    protected OnMenuItemClickListener menuItemClickListener;

    /**
     * 数据经 setDataList 设置，子类可在其中建立自己的显示列表
     */
    public BaseSwipeAdapter(List<Map<String, Object>> dataList) {
        setDataList(dataList);
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    public Map<String, Object> getItemData(int position) {
        return dataList.get(position);
    }

    /**
     * 免打扰消息的未读数是否只显示红点
     */
    public void setUnableReddotMode(boolean unableReddotMode) {
        this.unableReddotMode = unableReddotMode;
    }

    public void setItemClickListener(RvItemClick.OnRvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(RvItemClick.OnRvItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public abstract VH onCreateContentViewHolder(ViewGroup parent, int contentViewType);

    public abstract List<View> setCustomMenuItem(int pos);

    public abstract void onBindContentViewHolder(VH holder, int position, LinearLayout menuLayout);

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        SwipeRecyclerView.SwipeItemLayout item = (SwipeRecyclerView.SwipeItemLayout) holder.itemView;
        item.scrollTo(0, 0);
        item.menu.removeAllViews();
        List<View> menuViews = setCustomMenuItem(position);
        for (int i = 0; i < menuViews.size(); i++) {
            View menuView = menuViews.get(i);
            int index = i;
            menuView.setOnClickListener(v -> {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(v, holder.getAdapterPosition(), index);
                }
            });
            item.menu.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onBindContentViewHolder(holder, position, item.menu);
    }

    /**
     * 内容行放进可滑动的行容器，容器即 itemView
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View contentView) {
            super(new SwipeRecyclerView.SwipeItemLayout(contentView));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
