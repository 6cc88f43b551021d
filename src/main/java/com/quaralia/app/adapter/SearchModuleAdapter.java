/*
 * Lists ModuleBean names as centered blue text, reusing the quick-entry item layout through view
 * binding with its icon hidden and its height set to wrap_content. Clicks reach the listener
 * through clickable with the row position; setItemclickListener only forwards to
 * setItemClickListener.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.databinding.WplQuickEnterItemBinding;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;

/**
 * The categories a search can be narrowed to, shown by name before any keyword is entered.
 */
public class SearchModuleAdapter extends ItemClickAdapter<SearchModuleAdapter.ViewHolder> {
    protected final Context context;
    protected final List<ModuleBean> modules;

    public SearchModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener itemclickListener) {
        setItemClickListener(itemclickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WplQuickEnterItemBinding binding = WplQuickEnterItemBinding.inflate(LayoutInflater.from(context), parent, false);
        // Inflating with the parent but without attaching gives the root layout params, which this
        // line needs; the height is changed before the view is ever measured.
        binding.getRoot().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        binding.ivIcon.setVisibility(View.GONE);
        binding.tvText.setGravity(Gravity.CENTER);
        binding.tvText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
        return clickable(new ViewHolder(binding));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.tvText.setText(modules.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final WplQuickEnterItemBinding binding;

        public ViewHolder(@NonNull WplQuickEnterItemBinding binding) {
            super(binding.getRoot());
            // The holder keeps the binding, so onBindViewHolder reaches tvText without another
            // view lookup.
            this.binding = binding;
        }
    }
}
