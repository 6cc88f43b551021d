package com.quaralia.app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

/**
 * Base of the message lists: holds the message maps, the click listeners and the item option
 * list (pin / delete) a long press opens. selectedPosition is the data position of the last
 * long-pressed item; an empty option text means that option is not offered.
 */
public abstract class BaseMainMessageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Kinds of item the option list can be opened on: a normal message and an IM chat.
     */
    public static final int ITEM_BTN_NORMAL = 1;
    public static final int ITEM_BTN_IM = 3;

    protected List<Map<String, Object>> dataList;
    protected Context context;
    protected RvItemClick.OnRvItemClickListener itemClickListener;
    protected RvItemClick.OnRvItemLongClickListener itemLongClickListener;
    /**
     * true: an item with notifications off shows its unread count as a plain red dot.
     */
    protected boolean unableReddotMode = false;
    protected int selectedPosition = -1;

    /**
     * Goes through setDataList, so a subclass's own view of the list (a filter, the top items)
     * exists from the start.
     */
    public BaseMainMessageAdapter(List<Map<String, Object>> dataList) {
        setDataList(dataList);
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public Map<String, Object> getItemData(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Each position is its own view type, so a holder's view type is the position it was created
     * for; the subclasses' click handlers report that value as the item position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setItemClickListener(RvItemClick.OnRvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A long press also records its position as selectedPosition.
     */
    public void setItemLongClickListener(RvItemClick.OnRvItemLongClickListener listener) {
        this.itemLongClickListener = listener == null ? null : (adapter, view, position) -> {
            selectedPosition = position;
            listener.onItemLongClick(adapter, view, position);
        };
    }

    public void setUnableReddotMode(boolean unableReddotMode) {
        this.unableReddotMode = unableReddotMode;
    }

    /**
     * Whether the item at position keeps its place, so it cannot be pinned, unpinned or moved.
     */
    public boolean needFixed(int position) {
        return false;
    }

    public boolean isItemTop(Map<String, Object> data) {
        return MessageDataUtil.getItemIsTop(data);
    }

    public String getOptionListTopText() {
        return "";
    }

    public String getOptionListDeleteText() {
        return "";
    }

    public void onOptionClickTop(int position, Map<String, Object> data, boolean isTop) {
    }

    public void onOptionClickDelete(int position, Map<String, Object> data, boolean isTop) {
    }
}
