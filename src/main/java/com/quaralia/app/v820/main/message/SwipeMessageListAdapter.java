package com.quaralia.app.v820.main.message;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaralia.app.databinding.WplMessageAdapterBinding;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.main.message.swiperecyclerview.BaseSwipeAdapter;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public class SwipeMessageListAdapter extends BaseSwipeAdapter<SwipeMessageListAdapter.ViewHolder> {

    //过滤模式 0：全部 1：单聊 2：群组 3：未读 4：应用
    protected int filterType = 0;
    protected List<Map<String, Object>> showingDatas;

    public SwipeMessageListAdapter(List<Map<String, Object>> dataList) {
        super(dataList);
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
        updateShowingDatas();
    }

    public int getFilterType() {
        return filterType;
    }

    @Override
    public void setDataList(List<Map<String, Object>> dataList) {
        super.setDataList(dataList);
        updateShowingDatas();
    }

    public List<Map<String, Object>> getShowingDatas() {
        return showingDatas;
    }

    public void notifyItemChanged(Map<String, Object> item) {
        this.notifyItemChanged(showingDatas.indexOf(item));
    }

    public void notifyItemRemoved(Map<String, Object> item) {
        int pos = showingDatas.indexOf(item);
        showingDatas.remove(pos);
        this.notifyDataSetChanged();
    }

    public void updateShowingDatas() {
        switch (filterType) {
            case 1:
                showingDatas = CollectionsKt.filter(dataList, map -> {
                    int type = MainMessagePresenter.MessageDataUtil.getChatType(map);
                    return type == 1 || type == 7;
                });
                break;
            case 2:
                showingDatas = CollectionsKt.filter(dataList, map -> {
                    return MainMessagePresenter.MessageDataUtil.getChatType(map) == 2;
                });
                break;
            case 3:
                showingDatas = CollectionsKt.filter(dataList, map -> {
                    return MainMessagePresenter.MessageDataUtil.getTips(map) > 0;
                });
                break;
            case 4:
                showingDatas = CollectionsKt.filter(dataList, map -> {
                    return !MainMessagePresenter.MessageDataUtil.isImData(map);
                });
                break;
            default:
                filterType = 0;
                showingDatas = dataList;
                break;
        }
    }

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int contentViewType) {
        WplMessageAdapterBinding binding = WplMessageAdapterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.getRoot().setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(SwipeMessageListAdapter.this, v, contentViewType);
            }
        });
        binding.getRoot().setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(SwipeMessageListAdapter.this, v, contentViewType);
            }
            return true;
        });
        return new ViewHolder(binding);
    }

    @Override
    public List<View> setCustomMenuItem(int pos) {
        Map<String, Object> map = getItemData(pos);
        boolean isTop = MainMessagePresenter.MessageDataUtil.getItemIsTop(map);
        String[] menuItemText;
        if (map != null && MainMessagePresenter.MessageDataUtil.isImData(map)) {
            if (MainMessagePresenter.MessageDataUtil.getTips(map) == 0) {
                menuItemText = new String[]{
                        context.getString(com.quaralia.app.R.string.msg_remove),
                        isTop ? context.getString(com.quaralia.app.R.string.msg_cancel_top) : context.getString(com.quaralia.app.R.string.msg_top)};
            } else {
                menuItemText = new String[]{
                        context.getString(com.quaralia.app.R.string.msg_remove),
                        isTop ? context.getString(com.quaralia.app.R.string.msg_cancel_top) : context.getString(com.quaralia.app.R.string.msg_top),
                        context.getString(com.quaralia.app.R.string.msg_readed)};
            }

        } else {
            boolean itemEnable = MainMessagePresenter.MessageDataUtil.getItemEnable(map);
            menuItemText = new String[]{
                    context.getString(com.quaralia.app.R.string.msg_remove),
                    isTop ? context.getString(com.quaralia.app.R.string.msg_cancel_top) : context.getString(com.quaralia.app.R.string.msg_top),
                    itemEnable ? context.getString(com.quaralia.app.R.string.msg_notification_close) : context.getString(com.quaralia.app.R.string.msg_notification_open)};
        }
        List<View> textViews = new LinkedList<>();
        for (int i = menuItemText.length - 1; i >= 0; i--) {
            String text = menuItemText[i];
            TextView tvMenu = new TextView(context);
            tvMenu.setGravity(Gravity.CENTER);
            tvMenu.setText(text);
            tvMenu.setTextColor(Color.WHITE);
            if (TextUtils.equals(text, context.getString(com.quaralia.app.R.string.msg_notification_close))
                    || TextUtils.equals(text, context.getString(com.quaralia.app.R.string.msg_notification_open))
                    || TextUtils.equals(text, context.getString(com.quaralia.app.R.string.msg_ingnore))
                    || TextUtils.equals(text, context.getString(com.quaralia.app.R.string.msg_readed))) {
                tvMenu.setBackgroundColor(Color.parseColor("#36B389"));
                tvMenu.setTag(0);
            } else if (TextUtils.equals(text, context.getString(com.quaralia.app.R.string.msg_top))
                    || TextUtils.equals(text, context.getString(com.quaralia.app.R.string.msg_cancel_top))) {
                tvMenu.setBackgroundColor(Color.parseColor("#2E6BE5"));
                tvMenu.setTag(1);
            } else if (TextUtils.equals(text, context.getString(com.quaralia.app.R.string.msg_remove))) {
                tvMenu.setBackgroundColor(Color.parseColor("#E03F3F"));
                tvMenu.setTag(2);
            } else {
                tvMenu.setBackgroundColor(Color.GRAY);
            }
            tvMenu.setPadding(QMUIDisplayHelper.dp2px(context, 10), 0, QMUIDisplayHelper.dp2px(context, 10), 0);
            textViews.add(tvMenu);
        }
        return textViews;
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, LinearLayout menuLayout) {
        Map<String, Object> bean = showingDatas.get(position);
        String title = MainMessagePresenter.MessageDataUtil.getTitle(bean);
        int chatType = MainMessagePresenter.MessageDataUtil.getChatType(bean);
        if (TextUtils.isEmpty(title) && (chatType == 2 || chatType == 3)) {
            requestGroupName(bean, holder);
        }
        String icon = MainMessagePresenter.MessageDataUtil.getIcon(bean);
        holder.binding.tvTitle.setText(title);
        holder.binding.tvContent.setText(Html.fromHtml(MainMessagePresenter.MessageDataUtil.getSubTitle(bean)));
        boolean isImUrl = MainMessagePresenter.MessageDataUtil.isImData(bean);
        holder.binding.ivHead.setOval(isImUrl);
        holder.binding.ivHead.mutateBackground(isImUrl);
        if (chatType == 1) {
            if (!TextUtils.isEmpty(icon) && icon.startsWith("file:///")) {
                ImageUtilV8.loadImageUseFilePath(holder.binding.ivHead, holder.binding.tvHead, title, icon, null);
            } else {
                ImageUtilV8.loadImageRandomBackground(holder.binding.ivHead, holder.binding.tvHead, title, icon, null);
            }
        } else {
            holder.binding.tvHead.setVisibility(View.GONE);
            holder.binding.ivHead.setBackground(null);
            if (!isImUrl) {
                if (!TextUtils.isEmpty(icon)) {
                    LazyHeaders.Builder lazyBuilder = new LazyHeaders.Builder();
                    lazyBuilder.addHeader("Authorization", OkHttpUtil.getHeaderToken());
                    LazyHeaders header = lazyBuilder.build();
                    GlideUrl glideUrl = new GlideUrl(icon, header);
                    Glide.with(holder.binding.ivHead).load(glideUrl).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.binding.ivHead.setImageResource(MainMessagePresenter.MessageDataUtil.getDefaultIcon(bean));
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.binding.ivHead);
                } else {
                    holder.binding.ivHead.setImageResource(MainMessagePresenter.MessageDataUtil.getDefaultIcon(bean));
                }
            } else {
                RequestOptions options = new RequestOptions().placeholder(MainMessagePresenter.MessageDataUtil.getDefaultIcon(bean));
                ImageUtilV8.loadImageUseFilePath(holder.binding.ivHead, holder.binding.tvHead, title, icon, options);
            }
        }
        holder.binding.tvDatetime.setText(MainMessagePresenter.MessageDataUtil.getTimeStr(bean));
        boolean enable = MainMessagePresenter.MessageDataUtil.getItemEnable(bean);
        //消息条数
        int tips = MainMessagePresenter.MessageDataUtil.getTips(bean);

        if (!enable) {
            holder.binding.ivNodisturb.setVisibility(View.VISIBLE);
        } else {
            holder.binding.ivNodisturb.setVisibility(View.GONE);
        }

        if (tips < 1) {
            holder.binding.tvTips.setVisibility(View.INVISIBLE);
            holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
        } else {
            if (tips > 99) {
                holder.binding.tvTips.setText("99+");
            } else {
                holder.binding.tvTips.setText(String.valueOf(tips));
            }
            if (enable) {//通知正常
                holder.binding.tvTips.setDefaultBackgroundColor();
                holder.binding.tvTips.setVisibility(View.VISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
            } else {//消息免打扰
                if (unableReddotMode) {
                    holder.binding.tvTips.setVisibility(View.INVISIBLE);
                    holder.binding.tvTipReddot.setVisibility(View.VISIBLE);
                } else {
                    //显示灰色背景
                    holder.binding.tvTips.setGreyBackgroundColor();
                    holder.binding.tvTips.setVisibility(View.VISIBLE);
                    holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
                }
            }
        }
        holder.itemView.setBackgroundResource(com.quaralia.app.R.drawable.frm_click_listitem_bg);
        if (chatType == 2 || !isImUrl) {
            holder.binding.tvTag.setVisibility(View.VISIBLE);
            if (!isImUrl) {
                holder.binding.tvTag.setVisibility(View.GONE);
            } else {
                //设置标签
                holder.binding.tvTag.setBackgroundResource(com.quaralia.app.R.mipmap.contacts_bg_group_type);
                holder.binding.tvTag.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, com.quaralia.app.R.color.message_tag_blue_bg)));
                holder.binding.tvTag.setTextColor(ContextCompat.getColor(EpointUtil.getApplication(), com.quaralia.app.R.color.message_tag_blue_text));
                holder.binding.tvTag.setText("群组");
            }
            modifyTagLeftViewWidth(holder.binding.tvTitle);
        } else {
            holder.binding.tvTag.setVisibility(View.GONE);
        }
    }

    public void modifyTagLeftViewWidth(final TextView textView) {
        textView.post(() -> {
            View parentView = (View) textView.getParent();
            int parentWidth = parentView.getWidth() - DensityUtil.dip2px(context, 40);
            float realTextWidth = textView.getPaint().measureText(textView.getText().toString());
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (realTextWidth > parentWidth) {
                layoutParams.width = parentWidth;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            textView.setLayoutParams(layoutParams);
        });
    }

    public void requestGroupName(Map<String, Object> bean, ViewHolder holder) {
        int chatType = MainMessagePresenter.MessageDataUtil.getChatType(bean);
        String chatId = MainMessagePresenter.MessageDataUtil.getChatId(bean);
        String plugName = IMAuthUtil.getInstance().getImPluginName();
        if (TextUtils.isEmpty(plugName) || TextUtils.equals("ccim", plugName)) {
            return;
        }
        Map<String, String> map = new HashMap<>(2);
        if (chatType == 2) {//IM组群
            map.put("method", "getGroupInfo");
            map.put("groupid", chatId);
        } else if (chatType == 3) {//IM会议
            map.put("method", "getRoomInfo");
            map.put("roomid", chatId);
        }
        PluginRouter.getInstance().route(context, plugName, "provider", "serverOperation", map, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                if (object != null) {
                    if (chatType == 2) {
                        if (object.has("groupname")) {
                            holder.binding.tvTitle.setText(object.get("groupname").getAsString());
                            bean.put("title", object.get("groupname").getAsString());
                        }
                    } else {
                        if (object.has("roomname")) {
                            holder.binding.tvTitle.setText(object.get("roomname").getAsString());
                            bean.put("title", object.get("roomname").getAsString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject error) {

            }
        });
    }

    @Override
    public Map<String, Object> getItemData(int position) {
        return showingDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return showingDatas.size();
    }

    public static class ViewHolder extends BaseSwipeAdapter.BaseViewHolder {
        WplMessageAdapterBinding binding;

        public ViewHolder(WplMessageAdapterBinding _binding) {
            super(_binding.getRoot());
            binding = _binding;

        }
    }
}
