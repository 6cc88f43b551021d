/*
 * Binds each entry of data.getList() to the shared avatar-and-text row. The display name is the
 * title, ouname is the content, and the avatar shows the photo or a name-based placeholder. The
 * list is read from data on every call, so changes show once the owner notifies the adapter. A
 * click reports the holder's current adapter position to ClickItemListener.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.main.contact.group.my_group_chat.MemberViewHolder;
import com.quaralia.app.v820.util.ImageUtilV8;

import java.util.List;

/**
 * 联系人列表：头像、姓名、部门；点击回调列表位置
 */
public class OA_ContactSortAdapter extends RecyclerView.Adapter<MemberViewHolder> {
    public interface ClickItemListener {
        void onClickItem(int position);
    }

    private final Context context;
    private final ContactData data;
    private ClickItemListener clickItemListener;

    public OA_ContactSortAdapter(Context context, ContactData data) {
        this.context = context;
        this.data = data;
    }

    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MemberViewHolder holder = new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false));
        // The shared row layout also has date and tip views; this list hides them once per holder
        // at creation.
        holder.getTvDatetime().setVisibility(View.GONE);
        holder.getTvTip().setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time, so it stays correct
            // after insertions or removals. NO_POSITION during a pending layout is ignored.
            int position = holder.getAdapterPosition();
            if (clickItemListener != null && position != RecyclerView.NO_POSITION) {
                clickItemListener.onClickItem(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so binding only runs when the list exists.
        ContactData.ListBean bean = data.getList().get(position);
        holder.getTvTitle().setText(bean.getDisplayname());
        holder.getTvContent().setText(bean.getOuname());
        ImageUtilV8.loadImageRandomBackground(holder.getIvHead(), holder.getTvHead(), bean.getDisplayname(), bean.getPhotourl(), null);
    }

    @Override
    public int getItemCount() {
        List<ContactData.ListBean> list = data.getList();
        return list == null ? 0 : list.size();
    }
}
