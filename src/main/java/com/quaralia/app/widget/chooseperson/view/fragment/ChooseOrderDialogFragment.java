/*
 * Shows the current selection in a bottom dialog: users and departments in one list, chat groups
 * in another, each row deletable. On each view creation both lists are refilled as copies from the
 * host ChoosePersonActivity, which the cast requires as host. Deletions change only these copies
 * and the count in the title. When the dialog is dismissed, the first list is split by type and
 * the copies are handed back through setOrderData, which replaces the picker's selection.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists what is chosen (users and departments, then chat groups), each removable; on closing, the
 * remaining lists become the picker's selection.
 */
public class ChooseOrderDialogFragment extends DialogFragment {
    /**
     * Users first, then departments, in the order they are added from the activity's sets.
     */
    private final List<Selectable> choosed = new ArrayList<>();
    private final List<ChatGroupBean> choosedGroups = new ArrayList<>();
    private TextView tvTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appw_choose_order_dialog, container, false);
        ChoosePersonActivity activity = (ChoosePersonActivity) requireActivity();
        // Cleared so that re-creating the view does not add the items twice.
        choosed.clear();
        choosed.addAll(activity.getChoosedUser());
        choosed.addAll(activity.getChoosedOuBean());
        choosedGroups.clear();
        choosedGroups.addAll(activity.getChoosedChatGroup());
        tvTitle = view.findViewById(R.id.appw_tv_order_title);
        view.findViewById(R.id.appw_tv_order_close).setOnClickListener(v -> dismiss());
        // One listener serves both lists; after a deletion it only recounts the title.
        ChooseOrderBaseAdapter.OnItemDeleteListener onDelete = (holder, position) -> updateTitle();
        ChoosedAdapter choosedAdapter = new ChoosedAdapter(requireContext(), choosed);
        choosedAdapter.setItemDeleteListener(onDelete);
        setList(view.findViewById(R.id.appw_rv_order), choosedAdapter);
        ChooseOrderChatGroupAdapter groupAdapter = new ChooseOrderChatGroupAdapter(requireContext(), choosedGroups);
        groupAdapter.setItemDeleteListener(onDelete);
        setList(view.findViewById(R.id.appw_rv_order_group), groupAdapter);
        updateTitle();
        return view;
    }

    private void setList(RecyclerView rv, RecyclerView.Adapter<?> adapter) {
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);
    }

    private void updateTitle() {
        // The count spans both lists: 3 users, 1 department and 2 groups show 6.
        tvTitle.setText(getString(R.string.appw_choose_order_title, choosed.size() + choosedGroups.size()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // The dialog is 70% of the screen height, cast down to whole pixels: a 2000 px screen
            // gives 1400.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.7f));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Each dismissal writes the lists back; if the dialog is no longer attached to a picker
        // activity, the edits are dropped.
        if (getActivity() instanceof ChoosePersonActivity) {
            ArrayList<OUBean> ous = new ArrayList<>();
            ArrayList<UserBean> users = new ArrayList<>();
            // Anything that is not a user is treated as a department, since the list is filled
            // only from those two sets.
            for (Selectable s : choosed) {
                if (s instanceof UserBean) {
                    users.add((UserBean) s);
                } else {
                    ous.add((OUBean) s);
                }
            }
            ((ChoosePersonActivity) getActivity()).setOrderData(ous, users, new ArrayList<>(choosedGroups));
        }
    }

    /**
     * Chosen users and departments.
     */
    private static class ChoosedAdapter extends ChooseOrderBaseAdapter<Selectable> {
        /**
         * Used to turn each user's photourl into the address passed to the avatar loader.
         */
        private final ICommonInfoProvider provider = EpointServiceLoader.get(ICommonInfoProvider.class);

        ChoosedAdapter(android.content.Context context, List<Selectable> dataList) {
            super(context, dataList);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_choose_order_adapter, parent, false)) {
            };
            holder.itemView.findViewById(R.id.iv_menu).setVisibility(View.GONE);
            Button delete = holder.itemView.findViewById(R.id.choose_person_delete_btn);
            delete.setOnClickListener(v -> {
                // The position is read when the button is clicked, so it matches the row after
                // earlier removals; the full refresh then rebinds every row.
                int position = holder.getLayoutPosition();
                dataList.remove(position);
                notifyDataSetChanged();
                if (itemDeleteListener != null) {
                    itemDeleteListener.onItemDelete(holder, position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View v = holder.itemView;
            TextView name = v.findViewById(R.id.choose_person_name_tv);
            TextView sub = v.findViewById(R.id.choose_person_title_tv);
            ImageView head = v.findViewById(R.id.choose_head_iv);
            TextView headText = v.findViewById(R.id.choose_head_tv);
            Selectable item = dataList.get(position);
            // Users show their name, department and avatar, with initials text as a fallback;
            // departments show their name, a fixed label and a group image with the text hidden.
            if (item instanceof UserBean) {
                UserBean user = (UserBean) item;
                name.setText(user.getUsername());
                sub.setText(user.ouname);
                headText.setVisibility(View.VISIBLE);
                ImageUtilV8.loadImageUseUrl(head, headText, user.getUsername(), user.src, user.backgroundcolor, provider.convertHeadUrl(user.photourl), user.photoexist);
            } else {
                name.setText(((OUBean) item).ouname);
                sub.setText(R.string.contact_dept);
                headText.setVisibility(View.GONE);
                head.setImageResource(R.mipmap.img_group_head_bg);
            }
        }
    }
}
