/*
 * Each result map becomes either a section header or a result row, with the row kind chosen by
 * which keys the map holds, checked in a fixed order. One holder layout carries both the header
 * and the item views, and binding shows one and hides the other. Four views per row share one
 * click handler, which packs the clicked part and the position into one int.
 */
package com.quaralia.app.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.util.common.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Search results: one row per map of the list, either a section header ("tabname", "more") or a
 * person, department, group, chat-history or application row. The click listener gets
 * row * 100 + the SearchPresenter CLICK_* type of the part clicked; the keyword is highlighted.
 */
public class SearchAdapter extends ItemClickAdapter<SearchAdapter.ViewHolder> {
    protected final List<Map<String, String>> list;
    protected String keyword = "";

    public SearchAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    public void setKeyword(String keyword) {
        // Null becomes empty, which turns highlighting off; the new keyword shows only after the
        // rows are rebound.
        this.keyword = keyword == null ? "" : keyword;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appa_search_item, parent, false));
        // One listener serves all four views, so click compares v with the holder's fields to
        // learn which part was pressed.
        View.OnClickListener listener = v -> click(holder, v);
        holder.tvMore.setOnClickListener(listener);
        holder.llItem.setOnClickListener(listener);
        holder.flHead.setOnClickListener(listener);
        holder.ivAction.setOnClickListener(listener);
        return holder;
    }

    /**
     * The head of a person opens the person's details; the action icon calls the person or adds /
     * removes the application; anything else is a plain item click.
     */
    protected void click(ViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (itemClickListener == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        Map<String, String> data = list.get(position);
        int clickType = SearchPresenter.CLICK_ITEM;
        // A head press counts as user info only on maps with displayname; on a group, department
        // or chat row it falls through to a plain item click.
        if (v == holder.flHead && data.containsKey("displayname")) {
            clickType = SearchPresenter.CLICK_USER_INFO;
        } else if (v == holder.ivAction) {
            // The icon is visible only on application rows and on person rows with a callable
            // number, so without applicationguid the press is a call.
            clickType = data.containsKey("applicationguid") ? SearchPresenter.CLICK_ADD_APP : SearchPresenter.CLICK_USER_CALL;
        }
        // Example: the action icon on an application in row 3 gives 3 * 100 + CLICK_ADD_APP.
        // Dividing by 100 gives back the row and the remainder gives the type, which holds only
        // while each CLICK_* value lies between 0 and 99.
        itemClickListener.onItemClick(this, v, position * 100 + clickType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map<String, String> data = list.get(position);
        boolean isTab = data.containsKey("tabname");
        holder.llTab.setVisibility(isTab ? View.VISIBLE : View.GONE);
        holder.llItem.setVisibility(isTab ? View.GONE : View.VISIBLE);
        if (isTab) {
            holder.tvTabName.setText(data.get("tabname"));
            holder.tvMore.setText(data.get("more"));
            holder.tvMore.setVisibility(TextUtils.isEmpty(data.get("more")) ? View.GONE : View.VISIBLE);
            return;
        }
        String title;
        String content = null;
        int action = 0;
        // The checks run in this order, so a map holding several of these keys gets the first kind
        // that matches; a map with none of them is bound as a department, using ouname.
        if (data.containsKey("applicationguid")) {
            title = data.get("applicationname");
            // added counts when it is either true or 1; anything else, a missing value included,
            // shows the add mark.
            boolean added = TextUtils.equals("true", data.get("added")) || TextUtils.equals("1", data.get("added"));
            action = added ? R.mipmap.all_btn_removecommon : R.mipmap.all_btn_addcommon;
            holder.tvHead.setVisibility(View.GONE);
            // Placeholder and error both use the default application image, so a missing imgurl or
            // a failed load still shows an icon.
            Glide.with(holder.ivHead).load(data.get("imgurl"))
                    .apply(new RequestOptions().placeholder(R.mipmap.img_apply_normal).error(R.mipmap.img_apply_normal))
                    .into(holder.ivHead);
        } else if (data.containsKey("groupid")) {
            title = data.get("groupname");
            showIcon(holder, R.mipmap.img_flock_head_bg);
        } else if (data.containsKey("id")) {
            title = data.get("name");
            int count = StringUtil.parse2int(data.get("resultCount"), 0);
            // Chat history: with more than one matching message the row shows a count, so
            // resultCount 5 gives the appa_search_msg_count text with 5. A count of 0 or 1, or one
            // that cannot be parsed, shows the message content instead.
            content = count > 1 ? holder.itemView.getContext().getString(R.string.appa_search_msg_count, String.valueOf(count)) : data.get("content");
            // type 1 loads a person's head from photourl; any other type shows the group icon.
            if (TextUtils.equals("1", data.get("type"))) {
                ImageUtilV8.loadImageRandomBackground(holder.ivHead, holder.tvHead, title, data.get("photourl"), null);
            } else {
                showIcon(holder, R.mipmap.img_flock_head_bg);
            }
        } else if (data.containsKey("displayname")) {
            title = data.get("displayname");
            content = data.get("ouname");
            if (hasPhone(data)) {
                action = R.mipmap.contacts_icon_call_old;
            }
            ImageUtilV8.loadImageRandomBackground(holder.ivHead, holder.tvHead, title, data.get("photourl"), null);
        } else {
            title = data.get("ouname");
            showIcon(holder, R.mipmap.img_group_head_bg);
        }
        holder.tvTitle.setText(highlight(holder, title));
        holder.tvContent.setText(highlight(holder, content));
        holder.tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // 0 means no action, since each branch that wants the icon sets a resource id; the icon's
        // visibility is set on every bind for reused holders.
        if (action == 0) {
            holder.ivAction.setVisibility(View.GONE);
        } else {
            holder.ivAction.setImageResource(action);
            holder.ivAction.setVisibility(View.VISIBLE);
        }
    }

    protected void showIcon(ViewHolder holder, int res) {
        holder.tvHead.setVisibility(View.GONE);
        // Any pending Glide load is cleared first; otherwise a request started while the holder
        // showed a person or an application could finish later and overwrite the fixed icon.
        Glide.with(holder.ivHead).clear(holder.ivHead);
        holder.ivHead.setImageResource(res);
    }

    /**
     * A number that contains '*' is masked and cannot be called.
     */
    protected boolean hasPhone(Map<String, String> data) {
        for (String key : new String[]{"mobile", "telephoneoffice", "telephonehome"}) {
            String phone = data.get(key);
            if (!TextUtils.isEmpty(phone) && !phone.contains("*")) {
                return true;
            }
        }
        return false;
    }

    protected CharSequence highlight(ViewHolder holder, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.text_blue);
        // Matches are case-sensitive and never overlap, because each search resumes at i +
        // keyword.length(). For keyword aa in aaaa, the spans are 0 to 2 and 2 to 4, never 1 to 3.
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View llTab;
        final TextView tvTabName;
        final TextView tvMore;
        final View llItem;
        final View flHead;
        final ImageView ivHead;
        final TextView tvHead;
        final TextView tvTitle;
        final TextView tvContent;
        final ImageView ivAction;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llTab = itemView.findViewById(R.id.ll_tab);
            tvTabName = itemView.findViewById(R.id.tv_tabname);
            tvMore = itemView.findViewById(R.id.tv_more);
            llItem = itemView.findViewById(R.id.ll_item);
            flHead = itemView.findViewById(R.id.fl_head);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvHead = itemView.findViewById(R.id.tv_head);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivAction = itemView.findViewById(R.id.iv_action);
        }
    }
}
