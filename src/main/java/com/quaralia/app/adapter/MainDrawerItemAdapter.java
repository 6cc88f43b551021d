/*
 * Renders a sectioned, foldable list with QMUI sticky sections, binding each section header from a
 * MainDrawerHeaderBean and each row from a MainDrawerItemBean. The isDisplayHeader flag, set
 * through setDisplayHeader, links both binds. When it is false, headers collapse to zero size and
 * item icons are indented 22dp. When it is true, headers are 55dp tall and item icons are indented
 * 60dp. Header binding sets the title and picks and rotates the fold arrow through setFoldIcon.
 * Item binding loads the left icon and margin, then setItemStyle applies the selection colour and
 * right-icon visibility.
 */
package com.quaralia.app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.bean.MainDrawerHeaderBean;
import com.quaralia.app.bean.MainDrawerItemBean;
import com.quaralia.app.databinding.WplMainDrawerItemBinding;
import com.quaralia.app.databinding.WplMainDrawerItemHeaderBinding;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

public class MainDrawerItemAdapter extends QMUIDefaultStickySectionAdapter<MainDrawerHeaderBean, MainDrawerItemBean> {

    public int getColorSelected() {
        return colorSelected;
    }

    public int getColorUnselected() {
        return colorUnselected;
    }

    /**
     * Resolved once from app resources when the adapter is constructed; unselected text is plain
     * black.
     */
    protected int colorSelected = ContextCompat.getColor(EpointUtil.getApplication(), R.color.text_blue);
    protected int colorUnselected = Color.BLACK;
    /**
     * Starts false, so headers stay hidden and items use the 22dp indent until
     * setDisplayHeader(true) is called.
     */
    protected boolean isDisplayHeader;


    public boolean getIsDisplayHeader() {
        return isDisplayHeader;
    }

    public MainDrawerItemAdapter() {
    }


    public static class HeaderViewHolder extends QMUIStickySectionAdapter.ViewHolder {

        WplMainDrawerItemHeaderBinding binding;

        public HeaderViewHolder(WplMainDrawerItemHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class ItemViewHolder extends QMUIStickySectionAdapter.ViewHolder {

        WplMainDrawerItemBinding binding;

        public ItemViewHolder(WplMainDrawerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        WplMainDrawerItemHeaderBinding binding = WplMainDrawerItemHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(binding);
        // Marks this holder as a header for the sticky-section base; item holders below set it
        // false.
        holder.isForStickyHeader = true;
        return holder;
    }

    @Override
    public ItemViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        WplMainDrawerItemBinding binding = WplMainDrawerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ItemViewHolder holder = new ItemViewHolder(binding);
        holder.isForStickyHeader = false;
        return holder;
    }

    @Override
    public void onBindSectionHeader(ViewHolder holder, int position, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section) {
        // The base binding runs first, so the changes below apply on top of it.
        super.onBindSectionHeader(holder, position, section);
        if (holder instanceof HeaderViewHolder) {
            MainDrawerHeaderBean headerBean = section.getHeader();
            HeaderViewHolder itemViewHolder = ((HeaderViewHolder) holder);

            // Hidden by zero-size layout params rather than visibility, so the header row still
            // exists but takes no space. Showing it restores full width and a 55dp height.
            if (!isDisplayHeader)
                itemViewHolder.binding.clParent.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            else
                itemViewHolder.binding.clParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(55)));

            setFoldIcon(section, itemViewHolder);
            itemViewHolder.binding.tvText.setText(headerBean.getTitle());

        }
    }

    /**
     * Picks the arrow from the section's fold state. With both icons, it shows the fold icon when
     * folded and the unfold icon otherwise, unrotated. With only the unfold icon, it turns that
     * icon -90 degrees when folded. With only the fold icon, it turns that icon 90 degrees when
     * unfolded. With neither, the view keeps its previous image and rotation.
     */
    public void setFoldIcon(QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section, HeaderViewHolder itemViewHolder) {
        if (section == null || itemViewHolder == null)
            return;

        Object foldIcon = section.getHeader().getFoldIcon();
        Object unfoldIcon = section.getHeader().getUnfoldIcon();
        boolean isFold = section.isFold();

        if (foldIcon != null && unfoldIcon != null) {
            Glide.with(itemViewHolder.itemView)
                    .load(isFold ? foldIcon : unfoldIcon)
                    .apply(RequestOptions.noAnimation().placeholder(R.drawable.img_arrows_btn))
                    .into(itemViewHolder.binding.ivIcon);
            // Reset because a recycled holder may still carry a rotation set by a single-icon
            // case.
            itemViewHolder.binding.ivIcon.setRotation(0);
        } else if (foldIcon == null && unfoldIcon != null) {
            Glide.with(itemViewHolder.itemView)
                    .load(unfoldIcon)
                    .apply(RequestOptions.noAnimation().placeholder(R.drawable.img_arrows_btn))
                    .into(itemViewHolder.binding.ivIcon);
            // The single unfold icon signals the folded state by a quarter turn counterclockwise.
            if (isFold) {
                itemViewHolder.binding.ivIcon.setRotation(-90);
            } else {
                itemViewHolder.binding.ivIcon.setRotation(0);
            }
        } else if (unfoldIcon == null && foldIcon != null) {
            Glide.with(itemViewHolder.itemView)
                    .load(foldIcon)
                    .apply(RequestOptions.noAnimation().placeholder(R.drawable.img_arrows_btn))
                    .into(itemViewHolder.binding.ivIcon);
            // The single fold icon signals the unfolded state by a quarter turn clockwise.
            if (isFold) {
                itemViewHolder.binding.ivIcon.setRotation(0);
            } else {
                itemViewHolder.binding.ivIcon.setRotation(90);
            }
        }
    }

    @Override
    public void onBindSectionItem(ViewHolder holder, int position, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section, int itemIndex) {
        super.onBindSectionItem(holder, position, section, itemIndex);
        if (holder instanceof ItemViewHolder) {
            MainDrawerItemBean itemBean = section.getItemAt(itemIndex);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            String leftIconUrl = itemBean.getLeftIconUrl();

            // Set back to visible on every bind, since the holder may be recycled.
            itemViewHolder.binding.ivIcon.setVisibility(View.VISIBLE);
            // A null or empty URL falls back to the bundled tag image, which is also the Glide
            // placeholder while a URL loads.
            if (!TextUtils.isEmpty(leftIconUrl)) {
                Glide.with(itemViewHolder.itemView.getContext()).load(leftIconUrl).apply(RequestOptions.noAnimation().placeholder(com.quaralia.app.R.mipmap.apply_common_tag)).into(itemViewHolder.binding.ivIcon);
            } else {
                itemViewHolder.binding.ivIcon.setImageResource(R.mipmap.apply_common_tag);
            }
            ViewGroup.LayoutParams params = itemViewHolder.binding.ivIcon.getLayoutParams();
            // A view without layout params gets margin-capable ones, so the start margin below can
            // still be applied.
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Only margin-capable params receive the indent; other params are reapplied unchanged.
            // The dp values go through dp2px, so the indent scales with screen density.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                if (isDisplayHeader)
                    ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtil.dp2px(60));
                else
                    ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtil.dp2px(22));
            }
            itemViewHolder.binding.ivIcon.setLayoutParams(params);

            itemViewHolder.binding.tvText.setText(itemBean.getTitle());
            // Runs after the title is set so the selection colour decides the final text colour.
            setItemStyle(itemBean, itemViewHolder);

        }
    }


    /**
     * Affects only headers and items bound after the change; rows already on screen keep their
     * current layout until rebound.
     */
    public void setDisplayHeader(boolean displayHeader) {
        isDisplayHeader = displayHeader;
    }


    public void setItemStyle(MainDrawerItemBean item, ItemViewHolder holder) {
        // The right icon loads whatever the selection state; only its visibility changes.
        // INVISIBLE keeps its space, so the row layout stays the same whether or not the item is
        // selected.
        Glide.with(holder.itemView).load(item.getRightIcon()).into(holder.binding.ivRightIcon);
        if (item.isSelected()) {
            holder.binding.ivRightIcon.setVisibility(View.VISIBLE);
            holder.binding.tvText.setTextColor(colorSelected);
        } else {
            holder.binding.ivRightIcon.setVisibility(View.INVISIBLE);
            holder.binding.tvText.setTextColor(colorUnselected);
        }
    }


}
