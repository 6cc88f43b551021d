package com.quaralia.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaralia.app.R;
import com.quaralia.app.databinding.WplMessageTopItemBinding;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.ui.util.QmuiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainMessageTopAdapter extends BaseMainMessageAdapter<MainMessageTopAdapter.ViewHolder> {

    protected int spanCount = 5;
    protected boolean showUnreadCount = false;
    protected boolean isExpand = false;

    public static final int ITEM_TYPE_DATA = 1;//常规数据
    public static final int ITEM_TYPE_EXPAND = 2;//展开按钮

    public boolean getShowUnreadCount() {
        return showUnreadCount;
    }

    public boolean getIsExpand() {
        return isExpand;
    }

    public void setShowUnreadCount(boolean showUnreadCount) {
        this.showUnreadCount = showUnreadCount;
    }

    public boolean isShowUnreadCount() {
        return showUnreadCount;
    }

    public MainMessageTopAdapter(List<Map<String, Object>> dataList) {
        super(dataList);
    }


    @Override
    public void setDataList(List<Map<String, Object>> dataList) {
        setDataList(dataList, true);
    }

    /**
     * @param dataList
     * @param topOnly  列表是否仅含置顶数据
     */
    public void setDataList(List<Map<String, Object>> dataList, boolean topOnly) {
        if (topOnly) {
            // Top items are copied into a new list, so the caller's list is left unchanged.
            List<Map<String, Object>> topDataList = new ArrayList<>();
            for (Map<String, Object> item : dataList) {
                if (MessageDataUtil.getItemIsTop(item)) {
                    topDataList.add(item);
                }
            }
            super.setDataList(topDataList);
        } else {
            super.setDataList(dataList);
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }


    /**
     * @param item 某一项数据的tips变化
     */
    public void notifyTipsNumChanged(Map<String, Object> item) {
        // The list is refreshed only for an item it holds. contains compares maps by their
        // content.
        if (dataList.contains(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * @param item
     * @param isAdd true=添加,false=删除
     * @return 当前数据的位置
     */
    public int notifyItemStatusChanged(Map<String, Object> item, boolean isAdd) {
        int pos = -1;
        if (isAdd) {
            if (!dataList.contains(item)) {
                pos = addOrderByTime(item);
                if (!isExpand) {
                    notifyDataSetChanged();
                } else {
                    // While expanded, an item past the first row sits at adapter position pos + 1
                    // because of the button. An insert nearer the top moves an item across the
                    // button, so everything is refreshed.
                    if (pos >= spanCount) {
                        notifyItemInserted(pos + 1);
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }
        } else {
            pos = dataList.indexOf(item);
            if (pos >= 0) {
                dataList.remove(pos);
                if (!isExpand) {
                    notifyDataSetChanged();
                } else {
                    if (pos >= spanCount) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }
        }
        return pos;
    }

    public int addOrderByTime(Map<String, Object> item) {
        int pos = dataList.size();
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> items = dataList.get(i);
            String timeStr = MessageDataUtil.getTimeStr(items, false);
            String insertItemTimeStr = MessageDataUtil.getTimeStr(item, false);
            // The item goes in before the first item whose time string is not newer, so a list
            // sorted newest first stays that way. The comparison is plain string order, so the
            // time format must sort as text. Ties go ahead of existing items, and an empty list
            // gives index 0.
            if (insertItemTimeStr.compareTo(timeStr) >= 0) {
                pos = i;
                break;
            }
        }
        dataList.add(pos, item);
        return pos;
    }

    @Override
    public MainMessageTopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context kept here is later used by onBindViewHolder for colors and Glide.
        context = parent.getContext();
        WplMessageTopItemBinding binding = WplMessageTopItemBinding.inflate(LayoutInflater.from(context), parent, false);

        if (getViewType(viewType) == ITEM_TYPE_DATA) {
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position comes from the view type captured when the holder was
                        // created. That type differs for every position, so the holder keeps the
                        // data index it was built for.
                        itemClickListener.onItemClick(MainMessageTopAdapter.this, view, getDataPosition(viewType));
                    }
                }
            });
            // 长按监听
            binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(MainMessageTopAdapter.this, view, getDataPosition(viewType));
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } else {
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling changes the item count and the button's label, so the whole list is
                    // refreshed.
                    isExpand = !isExpand;
                    notifyDataSetChanged();
                }
            });
        }


        return new MainMessageTopAdapter.ViewHolder(binding);
    }


    @Override
    public void onBindViewHolder(MainMessageTopAdapter.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        int viewType = getViewType(itemType);

        // Rotation is reset because only the expanded button turns its arrow.
        holder.binding.ivHead.setRotation(0);

        if (viewType == ITEM_TYPE_EXPAND) {
            Glide.with(context).load(R.mipmap.img_contacts_btn_top_down).into(holder.binding.ivHead);
            if (isExpand) {
                // Turns the down arrow to point up while the list is expanded.
                holder.binding.ivHead.setRotation(180);
                holder.binding.tvName.setText("收起");
            } else {
                holder.binding.tvName.setText("展开");
            }
            holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_text));
            QmuiUtil.setBgColorForQMUIRB(holder.binding.ivHead, ContextCompat.getColor(context, R.color.main_fragment_grey_background));
            holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);

            if (showUnreadCount && !isExpand) {
                int unreadCount = 0;
                // This sums the tips of the items hidden while collapsed. They start at index
                // spanCount - 1 because the button takes that slot. Only enabled items count, and
                // totals above 99 show as 99+.
                for (int idx = spanCount - 1; idx < dataList.size(); idx++) {
                    Map<String, Object> data = dataList.get(idx);
                    if (MessageDataUtil.getItemEnable(data)) {
                        unreadCount += MessageDataUtil.getTips(data);
                    }
                    if (unreadCount < 1) {
                        holder.binding.tvTips.setVisibility(View.INVISIBLE);
                    } else {
                        holder.binding.tvTips.setVisibility(View.VISIBLE);
                        if (unreadCount > 99) {
                            holder.binding.tvTips.setText("99+");
                        } else {
                            holder.binding.tvTips.setText(String.valueOf(unreadCount));
                        }
                    }
                }

            } else {
                holder.binding.tvTips.setVisibility(View.INVISIBLE);
            }
            return;
        }

        int dataPosition = getDataPosition(itemType);
        Map<String, Object> data = dataList.get(dataPosition);
        String name = MessageDataUtil.getTitle(data);
        String iconUrl = MessageDataUtil.getIcon(data);
        holder.binding.tvName.setText(name);


        boolean isImData = MessageDataUtil.isImData(data);
        holder.binding.ivHead.setOval(isImData);
        holder.binding.ivHead.mutateBackground(isImData);

        if (MessageDataUtil.getChatType(data) == 1) {
            if (!TextUtils.isEmpty(iconUrl) && iconUrl.startsWith("file:///")) {
                ImageUtilV8.loadImageUseFilePath(holder.binding.ivHead, holder.binding.tvHead, name, iconUrl, null);
            } else {
                ImageUtilV8.loadImageRandomBackground(holder.binding.ivHead, holder.binding.tvHead, name, iconUrl, null);
            }
        } else {
            holder.binding.tvHead.setVisibility(View.GONE);
            holder.binding.ivHead.setBackground(null);
            if (!isImData) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    // Non-IM icons are fetched with the session token in the Authorization header.
                    LazyHeaders header = new LazyHeaders.Builder()
                            .addHeader("Authorization", OkHttpUtil.getHeaderToken())
                            .build();
                    GlideUrl glideUrl = new GlideUrl(iconUrl, header);
                    Glide.with(holder.binding.ivHead).load(glideUrl).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.binding.ivHead.setImageResource(MessageDataUtil.getDefaultIcon(data));
                            // Returning true keeps Glide from handling the failure itself once the
                            // default icon is set.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the view.
                            return false;
                        }
                    }).into(holder.binding.ivHead);
                } else {
                    holder.binding.ivHead.setImageResource(MessageDataUtil.getDefaultIcon(data));
                }
            } else {
                ImageUtilV8.loadImageUseFilePath(holder.binding.ivHead, holder.binding.tvHead, name, iconUrl, new RequestOptions().placeholder(MessageDataUtil.getDefaultIcon(data)));
            }
        }

        //dot
        if (showUnreadCount) {
            boolean isEnable = MessageDataUtil.getItemEnable(data);
            int tips = MessageDataUtil.getTips(data);

            if (tips < 1) {
                holder.binding.tvTips.setVisibility(View.INVISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
            } else {
                if (tips > 99) {
                    holder.binding.tvTips.setText("99+");
                } else {
                    holder.binding.tvTips.setText(String.valueOf(tips));
                }
                if (isEnable) {
                    holder.binding.tvTips.setDefaultBackgroundColor();
                    holder.binding.tvTips.setVisibility(View.VISIBLE);
                    holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
                } else {
                    // A disabled item with tips shows either a plain dot or a grey count,
                    // depending on unableReddotMode.
                    if (unableReddotMode) {
                        holder.binding.tvTips.setVisibility(View.INVISIBLE);
                        holder.binding.tvTipReddot.setVisibility(View.VISIBLE);
                    } else {
                        holder.binding.tvTips.setGreyBackgroundColor();
                        holder.binding.tvTips.setVisibility(View.VISIBLE);
                        holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            holder.binding.tvTips.setVisibility(View.INVISIBLE);
            holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
        }
        // Makes sure a reused item view is shown.
        if (holder.itemView.getVisibility() != View.VISIBLE) {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = super.getItemCount();
        int viewType = 1;
        // Slot spanCount - 1 becomes the expand button only when there are more items than
        // spanCount.
        if (dataCount > spanCount) {
            if (position == spanCount - 1) {
                viewType = ITEM_TYPE_EXPAND;
            }
        }
        if (position >= spanCount) {
            position -= 1;
        }
        // The view type packs the data index and the kind as index * 10 + kind, so a kind must
        // stay below 10. The click listeners decode the index from it. Slots after the expand slot
        // shift back by one: with spanCount 5 and 8 items, slot 4 is the button (type 42) and slot
        // 5 shows item 4 (type 41).
        return position * 10 + viewType;
    }

    @Override
    public int getItemCount() {
        int dataCount = super.getItemCount();
        // While collapsed, only spanCount slots are shown and the last one is the button, so items
        // from index spanCount - 1 on are hidden. While expanded, every item plus the button is
        // shown. With spanCount items or fewer there is no button.
        if (dataCount > spanCount && !isExpand) {
            return spanCount;
        } else if (isExpand && dataCount > spanCount) {
            return dataCount + 1;
        }
        return dataCount;
    }

    public int getViewType(int position) {
        return position % 10;
    }


    public int getDataPosition(int position) {
        return position / 10;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public WplMessageTopItemBinding binding;

        public ViewHolder(@NonNull WplMessageTopItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
