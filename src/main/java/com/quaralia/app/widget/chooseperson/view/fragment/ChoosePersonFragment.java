/*
 * Keeps a stack of department levels and always shows the one on top. loadOrganization parses the
 * builder's select range locally, or else requests the contacts from the server. showOrganization
 * builds the OU tree and resets the stack to its start level, and showLevel renders the top level,
 * creating the adapter on first use. Before every render, syncLevel copies the shared chosen and
 * unselectable sets onto that level's rows. Checking rows or pressing select-all writes into the
 * shared chosen sets through DataSyncUtil, then re-syncs the visible level and the bottom bar
 * count; back pops levels until only the start level is left.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.util.DataSyncUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Organisation page of the picker: one department level at a time (sub-departments and users),
 * opening a department goes down a level and back goes up. With a select range in the builder
 * the range (same shape as the contact payload) is shown instead of the whole organisation.
 */
public class ChoosePersonFragment extends ChooseBaseFragment {
    protected RecyclerView rv;
    protected NonFullStatusControl statusControl;
    protected ChoosePersonAdapter adapter;
    /**
     * Path from the start level down to the level on screen. Only showOrganization clears it, and
     * back never pops its bottom element.
     */
    protected final Stack<OUBean> levels = new Stack<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must create
        // statusControl before loadOrganization, which reports errors through it.
        setLayout(R.layout.appw_choose_list_fragment);
        initView();
        loadOrganization();
    }

    @Override
    public void initView() {
        rv = findViewById(R.id.appw_rv_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Registering the control as the page's status page is what makes the empty and error
        // notices below appear in the status container.
        statusControl = new NonFullStatusControl(pageControl, (FrameLayout) findViewById(R.id.appw_fl_status), rv);
        pageControl.setStatusPage(statusControl);
    }

    protected void loadOrganization() {
        IChoosePerson.IBuilder builder = getBuilder();
        // With no builder, or an empty range, the whole organisation is requested from the server.
        String range = builder == null ? null : builder.getSelectRange();
        if (!TextUtils.isEmpty(range)) {
            // Malformed JSON, or valid JSON that is not an object (such as "[]"), throws a runtime
            // exception here, as does any failure while building the tree; each case ends in the
            // range-error notice.
            try {
                showOrganization(JsonParser.parseString(range).getAsJsonObject());
            } catch (RuntimeException e) {
                statusControl.showStatus(R.mipmap.load_icon_zwsj, getString(R.string.appw_choose_range_error));
            }
            // In range mode no server request is made.
            return;
        }
        showLoading();
        DataSyncUtil.requestContacts(getContext(), "", new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Loading is hidden even when the fragment is gone; the UI work is skipped then,
                // because getString throws once the fragment is detached.
                hideLoading();
                if (isAdded()) {
                    showOrganization(data);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                hideLoading();
                if (isAdded()) {
                    // Shows the server's message, or the generic load-failure text when that
                    // message is empty.
                    statusControl.showStatus(R.mipmap.load_icon_zwsj, TextUtils.isEmpty(msg) ? getString(R.string.appw_choose_load_fail) : msg);
                }
            }
        });
    }

    protected void showOrganization(JsonObject data) {
        // The root's display name comes from resources. getStartOu lets a subclass begin below the
        // root.
        OUBean start = getStartOu(DataSyncUtil.buildOrganization(data, getString(R.string.org_topou)));
        // Clearing the stack means a reload cannot leave back steps into an old tree.
        levels.clear();
        levels.push(start);
        showLevel();
    }

    /**
     * The level shown first.
     */
    protected OUBean getStartOu(OUBean organization) {
        return organization;
    }

    protected void showLevel() {
        // The adapter and its flags (OU-only, single, hidden checkbox) are set up only once, on
        // the first showLevel; later calls only swap the current level.
        if (adapter == null) {
            IChoosePerson.IBuilder builder = getBuilder();
            adapter = new ChoosePersonAdapter(getContext());
            adapter.setOuOnly(builder != null && builder.isOuOnly());
            adapter.setSingle(isSingle());
            adapter.setHideCheckBox(hideCheckBox());
            adapter.setItemClickListener((a, v, position) -> {
                // The tapped row is taken as a department and pushed, so the list moves one level
                // down and back returns here.
                levels.push((OUBean) adapter.getItem(position));
                showLevel();
            });
            adapter.setCheckedChangeListener((position, type, checked) -> onItemChecked(adapter.getItem(position), checked));
            rv.setAdapter(adapter);
        }
        OUBean ou = levels.peek();
        // Rows are synced before the adapter gets the level, so the first draw already shows the
        // current chosen and selectable state.
        syncLevel(ou);
        adapter.setCurrentBean(ou);
        adapter.notifyDataSetChanged();
        // Emptiness is judged by the adapter's item count after it has taken the new level.
        if (adapter.getItemCount() == 0) {
            statusControl.showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty));
        } else {
            statusControl.hideStatus();
        }
        // While the page is hidden, the title and count are left alone; onFragmentVisible sets the
        // title when the page shows again.
        if (!isHidden()) {
            setTitle(ou.ouname);
            updateBottomActionBarCount();
        }
    }

    /**
     * Takes the chosen / selectable state of the level's rows from the shared sets.
     */
    protected void syncLevel(OUBean ou) {
        ArrayList<String> unable = getUnableUserGuids();
        for (UserBean user : ou.userlist) {
            // The selectable flag is recomputed on every sync. For example, with unable = ["u1"],
            // user u1 becomes false and u2 becomes true; a null list makes every user selectable.
            user.canSelect = unable == null || !unable.contains(user.userguid);
        }
        DataSyncUtil.syncSelected(ou.userlist, getChoosedUser());
        DataSyncUtil.syncSelected(ou.oulist, getChoosedOuBean());
    }

    protected void onItemChecked(Selectable item, boolean checked) {
        // Unselectable rows are ignored even if their checkbox fires, so they never enter the
        // chosen sets.
        if (item == null || !item.canSelect) {
            return;
        }
        if (item instanceof UserBean) {
            // Without checkboxes, a tap on a user is a direct pick: other choices are cleared,
            // this user becomes the only one, and the picker completes without refreshing. With no
            // activity it falls through to a normal toggle.
            if (hideCheckBox() && choosePersonActivity != null) {
                DataSyncUtil.clearChoosed(getChoosedOuBean());
                DataSyncUtil.clearChoosed(getChoosedChatGroup());
                DataSyncUtil.setChoosed(getChoosedUser(), (UserBean) item, true, true);
                choosePersonActivity.onChooseComplete();
                return;
            }
            // In single mode the last argument tells setChoosed to treat the choice as the only
            // one.
            DataSyncUtil.setChoosed(getChoosedUser(), (UserBean) item, checked, isSingle());
        } else {
            // Any row that is not a user is handled as a department.
            DataSyncUtil.setChoosed(getChoosedOuBean(), (OUBean) item, checked, isSingle());
        }
        // refresh rereads the shared sets for the whole level, so every row reflects what
        // setChoosed changed, not just the toggled one.
        refresh();
        updateBottomActionBarCount();
    }

    protected void refresh() {
        // Before the first level is shown there is neither an adapter nor a level, so nothing
        // happens.
        if (adapter != null && !levels.isEmpty()) {
            syncLevel(levels.peek());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentVisible() {
        // Other pages of the picker set their own title, so the level's name is put back, and
        // refresh picks up choices made there.
        if (!levels.isEmpty()) {
            setTitle(levels.peek().ouname);
        }
        refresh();
        super.onFragmentVisible();
    }

    @Override
    public boolean showCheckAll() {
        // Select-all only makes sense when checkboxes are shown and several choices are allowed.
        return !hideCheckBox() && !isSingle();
    }

    @Override
    public boolean isAllChecked() {
        return adapter != null && adapter.isAllChecked();
    }

    @Override
    public void onClickSelectAll(boolean isselect) {
        if (adapter == null) {
            return;
        }
        // Only the rows of the current level are affected, not those of deeper levels. Passing
        // false for single makes each row add to the choices without clearing the others.
        for (Selectable item : adapter.getDatas()) {
            if (!item.canSelect) {
                continue;
            }
            if (item instanceof UserBean) {
                DataSyncUtil.setChoosed(getChoosedUser(), (UserBean) item, isselect, false);
            } else {
                DataSyncUtil.setChoosed(getChoosedOuBean(), (OUBean) item, isselect, false);
            }
        }
        refresh();
        updateBottomActionBarCount();
    }

    @Override
    public boolean onActivityNbBack() {
        // Back pops only below the start level. Returning false at the start level tells the
        // caller this page did not use the back press.
        if (levels.size() > 1) {
            levels.pop();
            showLevel();
            return true;
        }
        return false;
    }
}
