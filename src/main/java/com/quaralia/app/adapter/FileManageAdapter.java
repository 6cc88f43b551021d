/*
 * Lists local files in a RecyclerView, showing each file's name, modified time, size and type
 * icon, with an edit mode for multi-selection. Outside edit mode, a row tap goes to the item
 * listener and the more icon goes to the more listener. In edit mode, a row tap adds the file to
 * selectedList or removes it. isEdit, isSelectAll and selectedList are shared state that goOpen,
 * setIsEdit, setSelected and setAllSelected keep in step. These methods report selection changes
 * through showSelectCount, which posts a message with what 0 and the signed change in arg1 to the
 * handler given at construction.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地文件列表
 */
public class FileManageAdapter extends RecyclerView.Adapter<FileManageAdapter.MsgViewHolder> {
    private final Context context;
    /**
     * Used as given, not copied; adapter positions index straight into this list.
     */
    private final List<File> dataList;
    /**
     * Holds the files picked in edit mode. Each bind tests it with contains to draw the check
     * icon.
     */
    private final List<File> selectedList = new ArrayList<>();

    /**
     * May be null, and then selection changes are not reported.
     */
    private final Handler handler;

    public Context getContext() {
        return context;
    }

    public List<File> getDataList() {
        return dataList;
    }

    public RvItemClick.OnRvItemClickListener getListener() {
        return listener;
    }

    public RvItemClick.OnRvItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public RvItemClick.OnRvItemClickListener getMoreListener() {
        return moreListener;
    }

    public FileManageAdapter(Context context, Handler handler, List<File> datas) {
        this.context = context;
        this.dataList = datas;
        this.handler = handler;

    }

    public Handler getHandler() {
        return handler;
    }

    private RvItemClick.OnRvItemClickListener listener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;
    private RvItemClick.OnRvItemClickListener moreListener;

    public void setMoreListener(RvItemClick.OnRvItemClickListener moreListener) {
        this.moreListener = moreListener;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_filemanage_adapter, parent, false);
        final MsgViewHolder holder = new MsgViewHolder(view);
        final ImageView ivMore = holder.ivMore;
        // The click listener is attached once per holder, so it reads the adapter position at tap
        // time rather than the position from the first bind.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    ivMore.setTag("more");
                    moreListener.onItemClick(FileManageAdapter.this, ivMore, holder.getAdapterPosition());
                }
            }
        });
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOpen(v, holder);
            }

        });
        return holder;
    }


    public void goOpen(View v, MsgViewHolder holder) {
        int position = holder.getAdapterPosition();
        // -1 means the holder is no longer tied to a position, for example right after its item
        // was removed, so the tap is dropped.
        if (position == -1) {
            return;
        }
        // In edit mode, only this holder's icon is updated, with no rebind. The reported change is
        // -1 or +1.
        if (isEdit) {
            if (selectedList.contains(dataList.get(position))) {
                holder.ivCheck.setImageResource(R.mipmap.img_unchecked_btn);
                selectedList.remove(dataList.get(position));
                // Removing any file means not everything is selected any more.
                isSelectAll = false;
                showSelectCount(-1);
            } else {
                holder.ivCheck.setImageResource(R.mipmap.img_checked_btn);
                selectedList.add(dataList.get(position));
                // For example, with 5 files, adding the fifth makes the sizes equal and sets
                // isSelectAll.
                if (selectedList.size() == dataList.size()) {
                    isSelectAll = true;
                }
                showSelectCount(1);
            }
        } else {
            if (listener != null) {
                listener.onItemClick(FileManageAdapter.this, v, position);
            }
        }

    }


    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        // The row's tag carries the position from this bind.
        holder.rlRoot.setTag(position);
        File file = dataList.get(position);
        holder.tvTitle.setText(file.getName());
        // 显示最后更新时间
        String date = DateUtil.convertDate(new Date(file.lastModified()), DateUtil.DateFormat_24);
        // 显示文件大小
        holder.tvContent.setText(date + "   |   " + FileUtil.formetFileSize(file.length()));

        // A zero result means no icon is known for this name, so the generic document icon is
        // used.
        int fileRes = FileUtil.getImgByFileNameV8(file.getName());
        if (fileRes == 0) {
            fileRes = R.mipmap.document_default;
        }
        Glide.with(context)
                .load(fileRes)
                .into(holder.ivHead);

        // Edit mode swaps the more icon for the check icon. The check state comes from
        // selectedList, so recycled rows draw the right state.
        if (isEdit) {
            holder.ivMore.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.VISIBLE);
            if (selectedList.contains(file))
                holder.ivCheck.setImageResource(R.mipmap.img_checked_btn);
            else
                holder.ivCheck.setImageResource(R.mipmap.img_unchecked_btn);
        } else {
            holder.ivMore.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
        }

    }

    static class MsgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout line;
        LinearLayout lastline;
        RelativeLayout rlRoot;
        ImageView ivHead;
        ImageView ivCheck;
        TextView tvTitle;
        TextView tvContent;
        ImageView ivMore;

        MsgViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.ll_line);
            lastline = view.findViewById(R.id.ll_lastline);
            rlRoot = view.findViewById(R.id.rl_root);
            ivHead = view.findViewById(R.id.iv_head);
            ivCheck = view.findViewById(R.id.iv_check);
            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
            ivMore = view.findViewById(R.id.iv_more);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener listener) {
        this.listener = listener;

    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private boolean isEdit = false;
    private boolean isSelectAll = false;

    /**
     * Entering or leaving edit mode always starts with nothing selected, redraws every row and
     * posts a change of 0.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        selectedList.clear();
        isSelectAll = false;
        notifyDataSetChanged();
        showSelectCount(0);
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public boolean getIsSelectAll() {
        return isSelectAll;
    }

    public void setSelected(int position) {
        // arg1 is 0 here, so the posted value does not carry this addition; the current total
        // comes from getSelectedList().
        File item = dataList.get(position);
        selectedList.add(item);
        notifyDataSetChanged();
        showSelectCount(0);
    }

    public void setAllSelected(boolean select) {
        // Does nothing when the flag already matches. Otherwise the flag is updated before any
        // other check.
        if (this.isSelectAll == select) {
            return;
        } else {
            this.isSelectAll = select;
        }
        // Outside edit mode, the selection is emptied with no redraw and no message.
        if (!isEdit) {
            selectedList.clear();
            return;
        } else {
            // If everything or nothing is already selected, only the flag changes; nothing is
            // redrawn or posted.
            if (select && selectedList.size() == getItemCount()) {
                return;
            } else if (!select && selectedList.size() == 0) {
                return;
            }
        }
        // For example, with 3 of 10 selected, select all gives beforeSize 3 and a refilled list of
        // 10, so +7 is posted. Deselecting from 10 posts -10.
        int beforeSize = selectedList.size();
        selectedList.clear();
        if (select)
            selectedList.addAll(dataList);
        notifyDataSetChanged();
        showSelectCount(selectedList.size() - beforeSize);

    }

    public List<File> getSelectedList() {
        return selectedList;
    }

    public void showSelectCount(int count) {
        // obtainMessage takes a Message from the handler's pool. The receiver reads what 0 with
        // the signed count change in arg1.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 0;
            message.arg1 = count;
            handler.sendMessage(message);
        }
    }
}
