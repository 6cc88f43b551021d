/*
 * Searches the directory by keyword and lets the user tick users into a working copy of the
 * picker's chosen set, which is returned under "choosedUser" with RESULT_OK. The builder, the
 * chosen set and the disabled guids arrive as intent extras. Each text change stores the keyword
 * and sends a contact query; an answer is shown only if the keyword is unchanged, after its users
 * are marked as selectable and selected against the disabled list and the set. A tap updates the
 * set, or, with hidden checkboxes, returns the tapped user at once.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.util.DataSyncUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Searches users by keyword (name, login id, mobile) for the picker and returns the chosen users
 * (RESULT_OK, extra "choosedUser" = LinkedHashSet of UserBean). With hidden checkboxes a tap on a
 * user returns that user at once.
 */
public class ChoosePersonSearchActivity extends FrmBaseActivity {
    private IChoosePerson.IBuilder builder;
    private LinkedHashSet<UserBean> choosedUsers;
    private ArrayList<String> unableUserGuids;
    private ChoosePersonAdapter adapter;
    private NonFullStatusControl statusControl;
    /**
     * The latest query text; answers to older queries are compared against it and dropped.
     */
    private String keyword = "";

    /**
     * @param voice "1" when started from the voice button, "0" from the search box (both open
     *              the keyboard search)
     */
    public static void goActivity(Activity activity, IChoosePerson.IBuilder builder, LinkedHashSet<UserBean> choosedUsers,
                                  ArrayList<String> unableUserGuids, int requestCode, String voice) {
        Intent intent = new Intent(activity, ChoosePersonSearchActivity.class);
        intent.putExtra("builder", builder);
        // The caller's set is copied into a new LinkedHashSet, which onCreate reads back as that
        // type; the caller sees edits only through the result.
        intent.putExtra("choosedUser", new LinkedHashSet<>(choosedUsers));
        // A null list is sent as an empty one.
        intent.putExtra("unableUserGuids", unableUserGuids == null ? new ArrayList<String>() : unableUserGuids);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.appw_choose_search_activity);
        builder = (IChoosePerson.IBuilder) getIntent().getSerializableExtra("builder");
        choosedUsers = (LinkedHashSet<UserBean>) getIntent().getSerializableExtra("choosedUser");
        unableUserGuids = (ArrayList<String>) getIntent().getSerializableExtra("unableUserGuids");
        setTitle(getString(R.string.choose_person_title));
        INbControl.ViewHolder nb = getNbViewHolder();
        nb.nbRightTvs[0].setText(getString(R.string.finish));
        nb.nbRightTvs[0].setTextColor(Color.BLACK);
        // With hidden checkboxes there is no finish button, because a tap on a user already
        // returns.
        nb.nbRightTvs[0].setVisibility(builder.isHideCheckBox() ? View.GONE : View.VISIBLE);

        RecyclerView rv = findViewById(R.id.appw_rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        statusControl = new NonFullStatusControl(pageControl, (FrameLayout) findViewById(R.id.appw_fl_status), rv);
        // The adapter starts on an empty department; each search result replaces it as the current
        // bean.
        adapter = new ChoosePersonAdapter(this, new OUBean());
        adapter.setSingle(builder.isSingle());
        adapter.setHideCheckBox(builder.isHideCheckBox());
        // Results hold only users, so the item at a position is cast to UserBean.
        adapter.setCheckedChangeListener((position, type, checked) -> onUserChecked((UserBean) adapter.getItem(position), checked));
        rv.setAdapter(adapter);

        EditText etKeyword = findViewById(R.id.appw_et_search);
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the trimmed text, so typing three letters sends up to
                // three queries.
                search(s.toString().trim());
            }
        });
        etKeyword.requestFocus();
    }

    private void search(String key) {
        // Typing "ab" then "abc" sends two queries; when the "ab" answer arrives the keyword is
        // "abc", TextUtils.equals fails and the answer is ignored.
        keyword = key;
        // Empty text clears the list without a query.
        if (TextUtils.isEmpty(key)) {
            show(new OUBean());
            return;
        }
        DataSyncUtil.requestContacts(this, key, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (TextUtils.equals(key, keyword) && !isFinishing()) {
                    OUBean result = new OUBean();
                    result.userlist.addAll(DataSyncUtil.parseUsers(data));
                    show(result);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (TextUtils.equals(key, keyword) && !isFinishing()) {
                    toast(msg);
                }
            }
        });
    }

    private void show(OUBean result) {
        for (UserBean user : result.userlist) {
            // A user is disabled when their guid is in the disabled list; a null list leaves every
            // user selectable.
            user.canSelect = unableUserGuids == null || !unableUserGuids.contains(user.userguid);
        }
        // Ticks each row whose user equals one in the working set, so earlier choices show as
        // ticked in new results.
        DataSyncUtil.syncSelected(result.userlist, choosedUsers);
        adapter.setKeyword(keyword);
        adapter.setCurrentBean(result);
        adapter.notifyDataSetChanged();
        // The empty-result status appears only for a non-empty keyword with no users; clearing the
        // text hides it.
        if (!TextUtils.isEmpty(keyword) && result.userlist.isEmpty()) {
            statusControl.showStatus(R.mipmap.load_icon_zwssjg, getString(R.string.appw_choose_search_empty));
        } else {
            statusControl.hideStatus();
        }
    }

    private void onUserChecked(UserBean user, boolean checked) {
        // Taps on null or disabled users change nothing.
        if (user == null || !user.canSelect) {
            return;
        }
        // Hidden-checkbox mode drops any earlier choices, keeping only the tapped user, and
        // returns immediately.
        if (builder.isHideCheckBox()) {
            choosedUsers.clear();
            choosedUsers.add(user);
            finishWithResult();
            return;
        }
        // In single mode the earlier choice is cleared first; re-syncing afterwards unticks it if
        // it is in the current list.
        DataSyncUtil.setChoosed(choosedUsers, user, checked, builder.isSingle());
        DataSyncUtil.syncSelected(adapter.getCurrentBean().userlist, choosedUsers);
        adapter.notifyDataSetChanged();
    }

    private void finishWithResult() {
        // The whole working set is returned, even when nothing changed.
        setResult(RESULT_OK, new Intent().putExtra("choosedUser", choosedUsers));
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        finishWithResult();
    }
}
