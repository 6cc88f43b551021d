/*
 * Vertical layout with a title row showing the contact count above a RecyclerView. No adapter or
 * layout manager is set here. The caller supplies them through getRecycler and can add views to
 * the title row through getLlTopTitle.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.core.util.device.DensityUtil;

/**
 * 联系人列表：顶部标题行（人数）加列表
 */
public class ContactRecyclerView extends LinearLayout {
    private final LinearLayout llTopTitle;
    private final RecyclerView recycler;

    public ContactRecyclerView(Context context, ContactData data) {
        super(context);
        setOrientation(VERTICAL);
        llTopTitle = new LinearLayout(context);
        TextView tvTitle = new TextView(context);
        int padding = DensityUtil.dp2px(12);
        tvTitle.setPadding(padding, padding, padding, padding);
        // A null data or null list counts as 0. The count is read once, so the title does not
        // follow later changes to the list.
        int count = data == null || data.getList() == null ? 0 : data.getList().size();
        tvTitle.setText(context.getString(R.string.v820_contact_count, count));
        llTopTitle.addView(tvTitle);
        addView(llTopTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        recycler = new RecyclerView(context);
        // Height 0 with weight 1 gives the list all the height left under the title row.
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public LinearLayout getLlTopTitle() {
        return llTopTitle;
    }

    public RecyclerView getRecycler() {
        return recycler;
    }
}
