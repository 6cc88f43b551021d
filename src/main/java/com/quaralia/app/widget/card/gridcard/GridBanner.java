/*
 * Each banner page is a List<T>. onCreateItemView turns the page's list into a RecyclerView grid
 * with spanCount columns, loading the icon with Glide and setting the title. Taps go to the
 * onClickGridItem listener. With fixScroll on, dispatchTouchEvent decides on each move, from the
 * drag direction since the down point, whether the parent may intercept. spanCount is read when a
 * page view is made, so setSpanCount affects only pages created after the call.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.banner.widget.bean.ImageBannerItem;

import java.util.List;

/**
 * Banner whose pages are grids of items (icon over title), spanCount columns per page.
 */
public class GridBanner<T extends ImageBannerItem> extends BaseBanner<List<T>, GridBanner<T>> {
    /**
     * Four columns unless setSpanCount is called before the pages are made.
     */
    private int spanCount = 4;
    private boolean fixScroll;
    /**
     * Down point of the current gesture; each move is measured against it.
     */
    private float downX, downY;
    private onClickGridItem<T> onClickGridItem;

    public GridBanner(Context context, boolean autoScroll) {
        super(context);
        setAutoScrollEnable(autoScroll);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * When true, a mostly horizontal drag is kept from the parents (e.g. the vertical card list),
     * so the pages can be swiped inside a scrolling container.
     */
    public void fixScroll(boolean fixScroll) {
        this.fixScroll = fixScroll;
    }

    public void setOnClickGridItem(onClickGridItem<T> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fixScroll && getParent() != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                // On down the parent is blocked so it cannot take the gesture before its direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Blocks the parent when the horizontal distance is at least the vertical one. For
                // example, dx 30 and dy 10 keeps the drag in the banner, while dx 5 and dy 20 lets
                // the parent scroll vertically. Equal distances stay with the banner.
                getParent().requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
            }
        }
        // The banner always handles the event itself, whether fixScroll is on or off.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public View onCreateItemView(int position) {
        RecyclerView rv = new RecyclerView(getContext());
        rv.setOverScrollMode(OVER_SCROLL_NEVER);
        // The grid takes no part in the parent's nested scrolling and shows no overscroll glow.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Each page's adapter keeps its own list, taken from BaseBanner's list at this position.
        final List<T> items = list.get(position);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appw_grid_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
                T item = items.get(i);
                ImageView iv = holder.itemView.findViewById(R.id.appw_iv_icon);
                // The same image is used while loading and when the load fails.
                Glide.with(iv).load(item.getImageUrl()).placeholder(R.mipmap.img_apply_normal).error(R.mipmap.img_apply_normal).into(iv);
                ((TextView) holder.itemView.findViewById(R.id.appw_tv_name)).setText(item.getTitle());
                holder.itemView.setOnClickListener(v -> {
                    // The listener is read when the tap happens, so one set after the page is
                    // built still receives it.
                    if (onClickGridItem != null) {
                        onClickGridItem.onClickGridItem(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        return rv;
    }

    /**
     * The lower-case interface name is kept as written; its single method gets the tapped item.
     */
    public interface onClickGridItem<T> {
        void onClickGridItem(T item);
    }
}
