/*
 * Shows the message list of one type, driven by a presenter from the F factory. start loads the
 * first page, and the presenter hands whole lists back through refreshListData. The list asks for
 * more when scrolled down to its end while hasMore is set. A pull, each resume and a clear on the
 * settings page all route back to the presenter. Taps pass the current adapter position, so the
 * presenter resolves the message itself.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The messages of one type ("typeid", "typename" in the arguments, else in the host's intent):
 * pull to reload, scroll to the end for more, tap to open, long press to delete, and the nav
 * button for the type's settings (MessageSetActivity; clearing there empties this list).
 */
public class MessageHistoryFragment extends FrmBaseFragment implements IMessageHistory.IView {
    /**
     * Request code for the settings page; onActivityResult reacts to it alone.
     */
    public static final int REQUEST_SET = 1;

    protected IMessageHistory.IPresenter presenter;
    protected CustomRefreshLayout refreshLayout;
    protected RecyclerView rv;
    /**
     * Replaced by refreshListData with the presenter's list. MsgAdapter reads this field on each
     * bind, so the new list is drawn after the notify.
     */
    protected List<Map<String, Object>> msgList = new ArrayList<>();
    /**
     * Taken from the last refreshListData; false stops further load-more calls.
     */
    protected boolean hasMore;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the host activity's extras become them, so typeid and typename can
        // also come from the intent. An intent with no extras gives an empty Bundle.
        if (getArguments() == null) {
            Intent intent = requireActivity().getIntent();
            setArguments(intent.getExtras() == null ? new Bundle() : intent.getExtras());
        }
        presenter = (IMessageHistory.IPresenter) F.presenter.newInstance("MessageHistoryPresenter", pageControl, this);
        initView();
        // start comes last so the list and refresh layout exist for any refreshListData call.
        presenter.start();
    }

    @Override
    public void initView() {
        // The first right icon is the more button; a tap on any right icon goes to onClickNbRight.
        getNbViewHolder().nbRightIvs[0].setImageResource(R.mipmap.nav_btn_more);
        getNbViewHolder().nbRightIvs[0].setContentDescription(getString(R.string.v820_top_more));
        getNbViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);
        rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new MsgAdapter());
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolling, and canScrollVertically(1) false means
                // the last row is in view. Scrolling up at the bottom, or reaching it with hasMore
                // false, asks for nothing.
                if (dy > 0 && hasMore && !recyclerView.canScrollVertically(1)) {
                    presenter.getMoreMsgList();
                }
            }
        });
        refreshLayout = new CustomRefreshLayout(getContext());
        refreshLayout.addView(rv);
        refreshLayout.setOnRefreshListener(layout -> presenter.swipeRefresh());
        setLayout(refreshLayout);
    }

    @Override
    public void onNbRight(View v, int index) {
        presenter.onClickNbRight();
    }

    @Override
    public void refreshListData(boolean isSuccess, boolean hasMore, List<Map<String, Object>> msgList, int dataType) {
        this.hasMore = hasMore;
        this.msgList = msgList;
        // The pull spinner ends on every refresh, whatever the outcome.
        refreshLayout.finishRefresh();
        rv.getAdapter().notifyDataSetChanged();
        if (msgList.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_msg_none_bg, getString(R.string.msg_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is set in onViewCreated; the check skips the refresh when onResume comes
        // without it.
        if (presenter != null) {
            presenter.updateMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is cleared and redrawn only when settings returned RESULT_OK with EXTRA_CLEARED
        // true; any other return leaves it as it is.
        if (requestCode == REQUEST_SET && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra(MessageSetActivity.EXTRA_CLEARED, false)) {
            presenter.clearData();
            presenter.refreshView(true);
        }
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        super.onDestroyView();
    }

    private class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The shared item layout without its head image; title, content, time and tips are
            // filled for each message.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            view.findViewById(R.id.iv_head).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Map<String, Object> msg = msgList.get(position);
            Object info = msg.get("pushinfo");
            // Title and content come from a nested "pushinfo" map when there is one, else from the
            // message map itself. Time and status always come from the message.
            Map<?, ?> pushInfo = info instanceof Map ? (Map<?, ?>) info : msg;
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.tv_title)).setText(text(pushInfo.get("title")));
            ((TextView) v.findViewById(R.id.tv_content)).setText(text(pushInfo.get("content")));
            ((TextView) v.findViewById(R.id.tv_datetime)).setText(text(msg.get("sendtime")));
            TextView tips = v.findViewById(R.id.tv_tips);
            // A single space gives the tips view some content. It is shown only when status parses
            // to 0; a missing or unparsable status counts as 1, which hides it.
            tips.setText(" ");
            tips.setVisibility(StringUtil.parse2int(msg.get("status"), 1) == 0 ? View.VISIBLE : View.GONE);
            // getAdapterPosition is read at tap time, so the position stays current even if rows
            // moved after binding.
            v.setOnClickListener(view -> presenter.onMsgItemClick(holder.getAdapterPosition()));
            v.setOnLongClickListener(view -> {
                presenter.onMsgItemLongClick(holder.getAdapterPosition());
                return true;
            });
        }

        private String text(Object value) {
            // Null values show as empty text instead of "null".
            return value == null ? "" : value.toString();
        }

        @Override
        public int getItemCount() {
            return msgList.size();
        }
    }
}
