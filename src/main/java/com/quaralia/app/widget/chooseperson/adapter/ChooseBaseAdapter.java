package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.widget.recyclerview.RvItemClick;

/**
 * Base of the picker lists: selection mode flags, the row click (open) and check listeners.
 */
public abstract class ChooseBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    /**
     * What the line under a user's name shows: "1" the job title only, otherwise the department
     * followed by the title.
     */
    protected String contentModel;
    protected boolean isSingle = false;
    protected boolean hideCheckBox = false;
    protected RvItemClick.OnRvItemClickListener clickListener;
    protected OnCheckedChangeListener changeListener;

    public ChooseBaseAdapter(Context context) {
        this.context = context;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public void setHideCheckBox(boolean hideCheckBox) {
        this.hideCheckBox = hideCheckBox;
    }

    public void setItemClickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCheckedChangeListener(OnCheckedChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Whether every selectable row is checked.
     */
    public abstract boolean isAllChecked();

    /**
     * Fills the line under a user's name; hidden when there is nothing to show.
     */
    protected void setSubText(TextView tv, String baseouname, String ouname, String title) {
        String ou = TextUtils.isEmpty(baseouname) || TextUtils.equals(baseouname, ouname) ? ouname
                : TextUtils.isEmpty(ouname) ? baseouname : baseouname + "/" + ouname;
        String text;
        if ("1".equals(contentModel) || TextUtils.isEmpty(ou)) {
            text = title;
        } else {
            text = TextUtils.isEmpty(title) ? ou : ou + " " + title;
        }
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public interface OnCheckedChangeListener {
        /**
         * @param itemViewType the kind of row (the adapter's ITEM_TYPE_*)
         */
        void onCheckedChanged(int position, int itemViewType, boolean isChecked);
    }
}
