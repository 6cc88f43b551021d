package com.quaralia.app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.quaralia.app.databinding.WplMessageAdapterBinding;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * Message list that shows a filtered view, showingDatas, of dataList. Every adapter position
 * indexes showingDatas.
 */
public class MainMessageAdapter extends BaseMainMessageAdapter<MainMessageAdapter.ViewHolder> {

    /**
     * 0 shows all entries; 1 to 4 are the filters in updateShowingDatas. Any other value is reset
     * to 0 there.
     */
    protected int filterType = 0;
    protected List<Map<String, Object>> showingDatas;

    public MainMessageAdapter(List<Map<String, Object>> dataList) {
        super(dataList);
    }

    public int getFilerType() {
        return filterType;
    }

    /**
     * Recomputes showingDatas but does not notify the RecyclerView.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
        updateShowingDatas();
    }

    public int getFilterType() {
        return this.filterType;
    }

    @Override
    public void setDataList(List<Map<String, Object>> dataList) {
        // The filter is re-applied to every new list so showingDatas never refers to the old one.
        super.setDataList(dataList);
        updateShowingDatas();
    }

    public List<Map<String, Object>> getShowingDatas() {
        return this.showingDatas;
    }

    /**
     * Located with indexOf, that is by map equality, within showingDatas. An entry hidden by the
     * current filter is not found there.
     */
    public void notifyItemChanged(Map<String, Object> obj) {
        int idx = showingDatas.indexOf(obj);
        notifyItemChanged(idx);
    }

    /**
     * With filter 0, showingDatas is dataList itself, so this also removes the entry from
     * dataList. Under a filter only the filtered list changes.
     */
    public void notifyItemRemoved(Map<String, Object> obj) {
        int idx = showingDatas.indexOf(obj);
        showingDatas.remove(idx);
        notifyItemRemoved(idx);
    }

    /**
     * 1 keeps chat types 1 and 7, 2 keeps type 2, 3 keeps entries with unread tips, and 4 keeps
     * non-IM entries. These results are new lists, so later changes to dataList appear only after
     * this runs again. The default case shares dataList itself.
     */
    public void updateShowingDatas() {
        switch (filterType) {
            case 2:
                showingDatas = CollectionsKt.filter(dataList, (map) -> MessageDataUtil.getChatType(map) == 2);
                break;
            case 1:
                showingDatas = CollectionsKt.filter(dataList, (map) -> {
                    int chatType = MessageDataUtil.getChatType(map);
                    return chatType == 1 || chatType == 7;
                });
                break;
            case 3:
                showingDatas = CollectionsKt.filter(dataList, (map) -> MessageDataUtil.getTips(map) > 0);
                break;
            case 4:
                showingDatas = CollectionsKt.filter(dataList, (map) -> !MessageDataUtil.isImData(map));
                break;
            default:
                filterType = 0;
                showingDatas = dataList;
                break;

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Stored for later use by modifyTagLeftViewWidth and requestGroupName. It is therefore
        // only set once a holder has been created.
        context = parent.getContext();
        WplMessageAdapterBinding binding = WplMessageAdapterBinding.inflate(LayoutInflater.from(context), parent, false);
        binding.getRoot().setOnClickListener((v) -> {
            // The third argument is the view type, not the adapter position.
            if (itemClickListener != null)
                itemClickListener.onItemClick(this, v, type);
        });
        binding.getRoot().setOnLongClickListener((v) -> {
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick(this, v, type);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map<String, Object> data = showingDatas.get(position);

        String title = MessageDataUtil.getTitle(data);
        int chatType = MessageDataUtil.getChatType(data);
        // Group (2) and room (3) chats with no title fetch their name asynchronously. The name is
        // stored as "title" in data, so later binds skip the request.
        if (TextUtils.isEmpty(title) && (chatType == 2 || chatType == 3)) {
            requestGroupName(data, holder);
        }

        String iconUrl = MessageDataUtil.getIcon(data);
        holder.binding.tvTitle.setText(title);
        holder.binding.tvContent.setText(Html.fromHtml(MessageDataUtil.getSubTitle(data)));

        boolean isImData = MessageDataUtil.isImData(data);
        holder.binding.ivHead.setOval(isImData);
        holder.binding.ivHead.mutateBackground(isImData);

        if (chatType == 1) {
            if (!TextUtils.isEmpty(iconUrl) && iconUrl.startsWith("file:///")) {
                ImageUtilV8.loadImageUseFilePath(holder.binding.ivHead, holder.binding.tvHead, title, iconUrl, null);
            } else {
                ImageUtilV8.loadImageRandomBackground(holder.binding.ivHead, holder.binding.tvHead, title, iconUrl, null);
            }
        } else {
            holder.binding.tvHead.setVisibility(View.GONE);
            holder.binding.ivHead.setBackground(null);
            if (!isImData) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    // Non-IM icons are fetched with OkHttpUtil's token in the Authorization
                    // header.
                    LazyHeaders headers = new LazyHeaders.Builder().addHeader("Authorization", OkHttpUtil.getHeaderToken()).build();
                    Glide.with(holder.binding.ivHead).load(new GlideUrl(iconUrl, headers)).addListener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(
                                @Nullable GlideException e,
                                Object model,
                                Target<Drawable> target,
                                boolean isFirstResource) {
                            holder.binding.ivHead.setImageResource(MessageDataUtil.getDefaultIcon(data));
                            // Returning true marks the failure as handled after setting the
                            // default icon, so Glide does not apply its own failure handling to
                            // the target.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(
                                Drawable resource,
                                Object model,
                                Target<Drawable> target,
                                DataSource dataSource,
                                boolean isFirstResource) {
                            // false lets Glide put the loaded drawable into the view as usual.
                            return false;
                        }
                    }).into(holder.binding.ivHead);
                } else {
                    holder.binding.ivHead.setImageResource(MessageDataUtil.getDefaultIcon(data));
                }
            } else {
                ImageUtilV8.loadImageUseFilePath(holder.binding.ivHead, holder.binding.tvHead, title, iconUrl, new RequestOptions().placeholder(MessageDataUtil.getDefaultIcon(data)));
            }
        }
        holder.binding.tvDatetime.setText(MessageDataUtil.getTimeStr(data));
        boolean isEnable = MessageDataUtil.getItemEnable(data);
        int tips = MessageDataUtil.getTips(data);
        // The no-disturb icon shows only for a disabled item with no unread messages. With unread
        // messages the grey badge or red dot appears instead.
        if (!isEnable && tips < 1) {
            holder.binding.ivNodisturb.setVisibility(View.VISIBLE);
        } else {
            holder.binding.ivNodisturb.setVisibility(View.GONE);
        }

        if (tips < 1) {
            holder.binding.tvTips.setVisibility(View.INVISIBLE);
            holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
        } else {
            // Counts above 99 are capped in the text: 150 shows "99+".
            if (tips > 99) {
                holder.binding.tvTips.setText("99+");
            } else {
                holder.binding.tvTips.setText(String.valueOf(tips));
            }
            if (isEnable) {
                holder.binding.tvTips.setDefaultBackgroundColor();
                holder.binding.tvTips.setVisibility(View.VISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
            } else if (unableReddotMode) {
                holder.binding.tvTips.setVisibility(View.INVISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.VISIBLE);
            } else {
                holder.binding.tvTips.setGreyBackgroundColor();
                holder.binding.tvTips.setVisibility(View.VISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
            }
        }

        boolean isTop = MessageDataUtil.getItemIsTop(data);
        if (!isTop) {
            holder.itemView.setBackgroundResource(R.drawable.wpl_message_top_item);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        }

        // Non-IM entries get the yellow tag text and IM type 2 chats the blue one; all other rows
        // hide the tag.
        if (chatType == 2 || !isImData) {
            holder.binding.tvTag.setVisibility(View.VISIBLE);
            if (!isImData) {
                holder.binding.tvTag.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.binding.tvTag.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.message_tag_yellow_bg)));
                holder.binding.tvTag.setTextColor(ContextCompat.getColor(EpointUtil.getApplication(), R.color.message_tag_yellow_text));
                holder.binding.tvTag.setText("通知");
            } else {
                holder.binding.tvTag.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.binding.tvTag.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.message_tag_blue_bg)));
                holder.binding.tvTag.setTextColor(ContextCompat.getColor(EpointUtil.getApplication(), R.color.message_tag_blue_text));
                holder.binding.tvTag.setText("群组");
            }
            modifyTagLeftViewWidth(holder.binding.tvTitle);
        } else {
            holder.binding.tvTag.setVisibility(View.GONE);
        }
    }

    /**
     * 当左侧 View 宽度超出左侧空余宽度时，将其设为固定宽度
     */
    public void modifyTagLeftViewWidth(TextView tvTag) {
        // Posted so that it runs after layout, when the parent width is known. The cap is the
        // parent width minus 40dp. Example: parent 300px at density 3 gives 300 − 120 = 180px, so
        // 200px of text is fixed at 180px while 150px stays WRAP_CONTENT.
        tvTag.post(() -> {
            View rootView = (ViewGroup) tvTag.getParent();
            int leftWidth = rootView.getWidth() - DensityUtil.dip2px(context, 40);
            float contentWidth = tvTag.getPaint().measureText(tvTag.getText().toString());

            ViewGroup.LayoutParams params = tvTag.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (contentWidth > leftWidth) {
                params.width = leftWidth;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            tvTag.setLayoutParams(params);
        });

    }

    public void requestGroupName(Map<String, Object> data, ViewHolder holder) {
        int chatType = MessageDataUtil.getChatType(data);
        final String chatId = MessageDataUtil.getChatId(data);
        final String imPluginName = IMAuthUtil.getInstance().getImPluginName();
        // No request is made when there is no IM plugin or the plugin is "ccim".
        if (TextUtils.isEmpty(imPluginName) || TextUtils.equals("ccim", imPluginName)) {
            return;
        }

        // onBindViewHolder only calls this for chat types 2 and 3.
        Map<String, String> map = new HashMap<>(2);
        if (chatType == 2) {
            map.put("method", "getGroupInfo");
            map.put("groupid", chatId);
        } else if (chatType == 3) {
            map.put("method", "getRoomInfo");
            map.put("roomid", chatId);
        }
        PluginRouter.getInstance().route(context,
                imPluginName,
                "provider",
                "serverOperation",
                map, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        // Both the shown title and the stored map are updated, so the name
                        // survives later rebinds.
                        if (jsonObject != null) {
                            if (chatType == 2) {
                                if (jsonObject.has("groupname")) {
                                    holder.binding.tvTitle.setText(jsonObject.get("groupname").getAsString());
                                    data.put("title", jsonObject.get("groupname").getAsString());
                                }
                            } else {
                                if (jsonObject.has("roomname")) {
                                    holder.binding.tvTitle.setText(jsonObject.get("roomname").getAsString());
                                    data.put("title", jsonObject.get("roomname").getAsString());
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, @Nullable JsonObject jsonObject) {
                        // doNothing
                    }
                });
    }


    @Override
    public Map<String, Object> getItemData(int position) {
        // Positions index showingDatas, not dataList.
        return showingDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return showingDatas.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        WplMessageAdapterBinding binding;

        public ViewHolder(WplMessageAdapterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
