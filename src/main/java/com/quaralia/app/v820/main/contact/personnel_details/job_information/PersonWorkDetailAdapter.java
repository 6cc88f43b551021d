package com.quaralia.app.v820.main.contact.personnel_details.job_information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;

import java.util.List;

/**
 * 任职列表：每行为部门与职务
 */
public class PersonWorkDetailAdapter extends RecyclerView.Adapter<PersonWorkDetailAdapter.ViewHolder> {
    private Context context;
    private final List<ContactPeopleDetailBean.WorkInfo> workinfos;

    public PersonWorkDetailAdapter(Context context, List<ContactPeopleDetailBean.WorkInfo> workinfos) {
        this.context = context;
        this.workinfos = workinfos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context == null ? parent.getContext() : context)
                .inflate(R.layout.wpl_textinfo_signline_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactPeopleDetailBean.WorkInfo info = workinfos.get(position);
        holder.tvOu.setText(info.getOuname());
        holder.tvTitle.setText(info.getTitle());
    }

    @Override
    public int getItemCount() {
        return workinfos.size();
    }

    public void onDestroy() {
        context = null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvOu;
        final TextView tvTitle;

        ViewHolder(View v) {
            super(v);
            tvOu = v.findViewById(R.id.tv_title);
            tvTitle = v.findViewById(R.id.tv_value);
        }
    }
}
