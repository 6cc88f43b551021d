/*
 * Binds each POI row from its PoiInfoBean. The highlight comes from isSelect at bind time, so a
 * changed isSelect shows only after that row is bound again.
 */
package com.quaralia.baidumap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.baidumap.R;
import com.quaralia.baidumap.bean.PoiInfoBean;
import com.quaralia.baidumap.widget.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * POI rows (name, address); picked rows are highlighted.
 */
public class PoiListAdapter extends MultiItemTypeAdapter<PoiInfoBean> {

    public PoiListAdapter(Context context, int layoutId, List<PoiInfoBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(RecyclerView.ViewHolder holder, PoiInfoBean item, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_poi_name)).setText(item.poiInfo.name);
        ((TextView) holder.itemView.findViewById(R.id.tv_poi_address)).setText(item.poiInfo.address);
        // The transparent branch is needed because RecyclerView reuses row views; without it, a
        // reused row would keep an earlier row's highlight.
        holder.itemView.setBackgroundColor(item.isSelect ? mContext.getResources().getColor(R.color.flav_poi_selected) : Color.TRANSPARENT);
    }
}
