/*
 * Binds module entries to a grid of item views. Each entry shows its icon, loaded through the
 * shared ImageLoader from a URL built by CommonInfo, its name, and a numeric badge. Taps and
 * optional long-presses are reported back through the RvItemClick listener interfaces, together
 * with this adapter and the holder's current position. The list given to the constructor is the
 * one displayed and counted.
 */
package com.quaralia.workarea.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.workarea.R;
import com.quaralia.workarea.bean.SQ_ModuleBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SQ_ModuleCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given: getItemCount and binding read this same list object.
     */
    private List<SQ_ModuleBean> dataList;
    private RvItemClick.OnRvItemClickListener clickListener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;
    private Context context;
    private ImageLoader imageLoader;

    public SQ_ModuleCardAdapter(Context context, List<SQ_ModuleBean> list) {
        this.dataList = list;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sq_module_adapter, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ModuleViewHolder) {
            ModuleViewHolder moduleHolder = (ModuleViewHolder) holder;
            // A new listener is set on every bind, and the position is read at click time, so it
            // reflects the holder's current place in the layout.
            moduleHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(SQ_ModuleCardAdapter.this, view,
                                holder.getLayoutPosition());
                    }
                }
            });
            // Only listeners present at bind time are attached, so setItemLongclickListener must
            // be called before items are bound.
            if (longClickListener != null) {
                moduleHolder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickListener.onItemLongClick(SQ_ModuleCardAdapter.this, v, holder.getLayoutPosition());
                        return true;
                    }
                });
            }
            SQ_ModuleBean moduleBean = dataList.get(i);
            String url;
            // Logos starting with "/rest/" lose the leading slash before URL building, so
            // "/rest/a.png" is passed as "rest/a.png".
            if (moduleBean.logo.startsWith("/rest/")) {
                String iconUrl=moduleBean.logo.substring(1, moduleBean.logo.length());
                url=CommonInfo.getInstance().getEMPImageUrl(iconUrl);
            } else {
                url=CommonInfo.getInstance().getEMPImageUrl(moduleBean.logo);
            }
            // The tag holds the URL last shown in this recycled view. When the URL changes, the
            // old icon is cleared so it does not linger while the new one loads; an unchanged URL
            // keeps the current image and avoids a flash.
            if (moduleHolder.ivIcon.getTag() == null || !TextUtils
                    .equals(moduleHolder.ivIcon.getTag().toString(), url)) {
                moduleHolder.ivIcon.setImageResource(0);
                moduleHolder.ivIcon.setTag(url);
            }
            // The app icon placeholder stands in while the image loads or when loading fails.
            imageLoader
                    .displayImage(url, moduleHolder.ivIcon, AppUtil.getImageLoaderOptions(0, R.mipmap.img_apply_normal,
                            true, true));
            moduleHolder.tvTitle.setText(moduleBean.modulename);
            // Badge rules: below 1 the badge is hidden, 1 to 99 show the number, and 100 or more
            // show "99+".
            if (moduleBean.tips<1) {
                moduleHolder.tvTips.setVisibility(View.GONE);
            } else {
                moduleHolder.tvTips.setVisibility(View.VISIBLE);
                if (moduleBean.tips<=99){
                    moduleHolder.tvTips.setText(String.valueOf(moduleBean.tips));
                }   else {
                    moduleHolder.tvTips.setText("99+");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<SQ_ModuleBean> getDataList() {
        return dataList;
    }

    /**
     * The click listener is read when a tap happens, so unlike the long-press listener it can be
     * set after binding.
     */
    public void setItemclickListener(RvItemClick.OnRvItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    private class ModuleViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
        public BadgeView tvTips;
        public RelativeLayout rlRoot;

        private ModuleViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTips = itemView.findViewById(R.id.tv_tips);
            rlRoot = itemView.findViewById(R.id.rl_root);
        }
    }


}
