/*
 * Builds the grid of pinned messages. Every instance reads a shared static table of pinned lists
 * keyed by emsgType. updateTopMessages replaces one type's list and makes every live instance
 * rebuild dataList by merging all types and sorting by time text. shownCount and hasControlButton
 * decide both the item count and where the extra button cell sits, so getItemCount,
 * isControlButton and binding always agree. onDestroy takes an instance out of the live set so it
 * stops refreshing.
 */
package com.quaralia.app.v820.main.message_refactor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplMessageTopItemBinding;
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 置顶消息宫格。数据为各消息列表最近一次上报的置顶消息（updateTopMessages），按时间倒序。
 * type 0：至多一行，放不下时最后一格为「更多」按钮；type 1：全部置顶消息，最后一格为「收起」按钮
 */
public class RefactorMessageTopAdapter extends RecyclerView.Adapter<RefactorMessageTopAdapter.ViewHolder> {
    /**
     * The table is static, so lists reported before an adapter exists still appear when the
     * constructor's refresh runs.
     */
    private static final SparseArray<List<BaseMessageBean>> TOPS = new SparseArray<>();
    /**
     * Backed by a WeakHashMap, so an adapter that is no longer referenced drops out even if
     * onDestroy is never called.
     */
    private static final Set<RefactorMessageTopAdapter> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    private final Context context;
    private final int type;
    /**
     * Fixed at 5 columns; it also sets the one-row limit for type 0 and the column count DragView
     * uses.
     */
    private final int spanCount = 5;
    private final List<BaseMessageBean> dataList = new ArrayList<>();
    private boolean showUnreadCount;
    private boolean unableReddotMode;
    private RvItemClick.OnRvItemClickListener itemClickListener;

    public RefactorMessageTopAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        LIVE.add(this);
        refresh();
    }

    /**
     * 某类消息（emsgType）的置顶消息变化，刷新所有未销毁的宫格
     */
    public static void updateTopMessages(int emsgType, List<BaseMessageBean> tops) {
        // Stores a copy of the list, so later changes to the caller's list do not affect the
        // table; a repeated report for the same type replaces the earlier one.
        TOPS.put(emsgType, new ArrayList<>(tops));
        for (RefactorMessageTopAdapter adapter : new ArrayList<>(LIVE)) {
            adapter.refresh();
        }
    }

    private void refresh() {
        dataList.clear();
        for (int i = 0; i < TOPS.size(); i++) {
            dataList.addAll(TOPS.valueAt(i));
        }
        // Sorts on the text of msgDateTime with b compared to a, so the largest string comes
        // first; a null time becomes the text "null".
        Collections.sort(dataList, (a, b) -> String.valueOf(b.getMsgDateTime()).compareTo(String.valueOf(a.getMsgDateTime())));
        notifyDataSetChanged();
    }

    public void onDestroy() {
        LIVE.remove(this);
    }

    public int getType() {
        return type;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public List<BaseMessageBean> getDataList() {
        return dataList;
    }

    public void setShowUnreadCount(boolean showUnreadCount) {
        this.showUnreadCount = showUnreadCount;
    }

    public void setUnableReddotMode(boolean unableReddotMode) {
        this.unableReddotMode = unableReddotMode;
    }

    public void setItemClickListener(RvItemClick.OnRvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private boolean hasControlButton() {
        // Examples with 7 pinned messages: type 0 shows 4 items plus the button at position 4, so
        // 5 cells; type 1 shows all 7 plus the button at position 7, so 8 cells. With 5 messages,
        // type 0 has no button; with none, type 1 shows only its button.
        return type == 1 || dataList.size() > spanCount;
    }

    private int shownCount() {
        return type == 0 && dataList.size() > spanCount ? spanCount - 1 : dataList.size();
    }

    public boolean isControlButton(int position) {
        return hasControlButton() && position == shownCount();
    }

    @Override
    public int getItemCount() {
        return shownCount() + (hasControlButton() ? 1 : 0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // If the adapter was built with a null context, it inflates with the parent's context
        // instead.
        WplMessageTopItemBinding binding = WplMessageTopItemBinding.inflate(LayoutInflater.from(context == null ? parent.getContext() : context), parent, false);
        ViewHolder holder = new ViewHolder(binding);
        binding.getRoot().setOnClickListener(v -> {
            // The position is read at click time rather than bind time, because the holder may
            // have been rebound since; NO_POSITION clicks are ignored.
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WplMessageTopItemBinding b = holder.binding;
        // Both badges are hidden first because holders are recycled and may carry the previous
        // item's badge.
        b.tvTips.setVisibility(View.INVISIBLE);
        b.tvTipReddot.setVisibility(View.INVISIBLE);
        if (isControlButton(position)) {
            b.tvHead.setVisibility(View.GONE);
            // For type 1 the cell shows the collapse icon and text; otherwise it shows the expand
            // ("more") ones.
            b.ivHead.setImageResource(type == 1 ? R.mipmap.img_packup_home_btn : R.mipmap.img_unfold_home_btn);
            b.tvName.setText(type == 1 ? R.string.v820_top_close : R.string.v820_top_more);
            return;
        }
        BaseMessageBean bean = dataList.get(position);
        b.tvName.setText(bean.getMsgTitle());
        ImageUtilV8.loadImageRandomBackground(b.ivHead, b.tvHead, bean.getMsgTitle(), bean.getIconUrl(), null);
        // A missing or unparsable tips value counts as 0, so no badge is shown.
        int tips = StringUtil.parse2int(bean.getTips(), 0);
        if (showUnreadCount && tips > 0) {
            // A blocked message in red-dot mode shows only a plain dot; otherwise the count is
            // shown, capped at "99+".
            if (bean.isBlocked() && unableReddotMode) {
                b.tvTipReddot.setVisibility(View.VISIBLE);
            } else {
                b.tvTips.setText(tips > 99 ? "99+" : String.valueOf(tips));
                b.tvTips.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final WplMessageTopItemBinding binding;

        ViewHolder(WplMessageTopItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
