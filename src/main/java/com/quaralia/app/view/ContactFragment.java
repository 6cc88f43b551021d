/*
 * Shows one level of the organisation tree at a time, built on the device from flat department and
 * person lists. loadData fetches the lists, or reads the saved copy when isOffline is true.
 * setData parses them into ous and users, and showCurrent filters them by the department on top of
 * path into rows, which RowAdapter draws. A tap pushes a department onto path and back pops it,
 * each followed by showCurrent, so path is the only navigation state; rootDepth keeps back from
 * going above the department the page opened on.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Organisation browser: the departments and people under one department, read from the contact
 * plugin (searchOuAndUserByCondition with no keyword gives all departments and people). A tapped
 * department opens in place and back (or a tap on the path line) goes up again; a tapped person opens the contact card. The
 * last list read is kept on the device for the offline pages.
 */
public class ContactFragment extends FrmBaseFragment {
    /**
     * The contact data last read from the server (JSON with userlist / oulist).
     */
    public static final String OFFLINE_DATA_KEY = "appv_contact_offline";

    /**
     * Stack of {ouguid, ouname} pairs with the open department on top. push and peek work at the
     * head, so iterating runs from the deepest department back to the first one pushed.
     */
    protected final Deque<String[]> path = new ArrayDeque<>();
    /**
     * Replaced as a whole by setData and never edited in place. Each map is one object of oulist
     * (or userlist for users) read as string pairs.
     */
    protected List<Map<String, String>> ous = new ArrayList<>();
    protected List<Map<String, String>> users = new ArrayList<>();
    /**
     * The entries now listed, departments first and then people. It is final because RowAdapter
     * reads this same list, so showCurrent clears and refills it in place.
     */
    protected final List<Map<String, String>> rows = new ArrayList<>();
    /**
     * Size of path after onViewCreated: 0 for type 0 and any type other than 1 or 3, and 1 for
     * types 1 and 3. onBackPressed never pops below it, so a page opened on a department can't
     * leave that department.
     */
    protected int rootDepth;
    protected TextView tvPath;
    protected RecyclerView rv;

    /**
     * @param type     0 the whole organisation, 1 the user's department, 3 the department ouguid
     * @param embedded true when the host page shows the nav bar, so this fragment hides its own
     */
    public static ContactFragment newInstance(int type, String ouguid, String ouname, boolean embedded) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("ouguid", ouguid);
        args.putString("ouname", ouname);
        args.putBoolean("embedded", embedded);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false here, so loadData goes to the server and saves what it reads. Returning true
     * instead makes the page read only the saved copy and open contact cards with mode 1.
     */
    protected boolean isOffline() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments read as an empty Bundle, which gives type 0 and embedded false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (args.getBoolean("embedded")) {
            pageControl.getNbBar().hide();
        }
        int type = args.getInt("type");
        // Type 1 starts in the signed-in user's department from the common info provider;
        // optString gives an empty string for an absent field.
        if (type == 1) {
            JSONObject user = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo();
            path.push(new String[]{user.optString("ouguid"), user.optString("ouname")});
        } else if (type == 3) {
            path.push(new String[]{args.getString("ouguid"), args.getString("ouname")});
        }
        // Taken after the start department is pushed, so that department stays the floor for back
        // navigation.
        rootDepth = path.size();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tvPath = new TextView(getContext());
        int pad = DensityUtil.dp2px(12);
        tvPath.setPadding(pad, pad, pad, pad);
        // A tap on the path line goes up one department, the same as back; at rootDepth it does
        // nothing.
        tvPath.setOnClickListener(v -> onBackPressed());
        root.addView(tvPath);
        rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new RowAdapter());
        root.addView(rv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setLayout(root);
        // Runs last because setData ends in showCurrent, which needs tvPath and rv with its
        // adapter already in place.
        loadData();
    }

    protected void loadData() {
        // An empty or missing saved string becomes an empty object, so the page shows the empty
        // state instead of failing to parse.
        if (isOffline()) {
            String saved = LocalKVUtil.INSTANCE.getConfigValue(OFFLINE_DATA_KEY);
            setData(TextUtils.isEmpty(saved) ? new JsonObject() : new Gson().fromJson(saved, JsonObject.class));
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        // An empty keyword with page 1 and page size 10000 asks for all departments and people in
        // one response. The tree is then built locally, so opening departments makes no further
        // requests.
        params.put("method", "searchOuAndUserByCondition");
        params.put("keyword", "");
        params.put("currentpageindex", "1");
        params.put("pagesize", "10000");
        params.put("photourl_optimize", "1");
        PluginRouter.getInstance().route(getContext(), "contact", "provider", "serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                if (data != null) {
                    // Only a non-null response overwrites the saved copy; a failure or null keeps
                    // the previous one for the offline pages.
                    LocalKVUtil.INSTANCE.setConfigValue(OFFLINE_DATA_KEY, data.toString());
                }
                setData(data == null ? new JsonObject() : data);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                hideLoading();
                toast(msg);
                setData(new JsonObject());
            }
        });
    }

    protected void setData(JsonObject data) {
        // The response can arrive after the fragment has left its activity. getString and the page
        // controls used in showCurrent need it attached, so late data is dropped.
        if (!isAdded()) {
            return;
        }
        Gson gson = new Gson();
        // A missing key gives null, which is replaced by an empty list, so ous and users are never
        // left null.
        List<Map<String, String>> o = data.has("oulist") ? gson.fromJson(data.get("oulist"), new TypeToken<List<Map<String, String>>>() {
        }.getType()) : null;
        List<Map<String, String>> u = data.has("userlist") ? gson.fromJson(data.get("userlist"), new TypeToken<List<Map<String, String>>>() {
        }.getType()) : null;
        ous = o == null ? new ArrayList<>() : o;
        users = u == null ? new ArrayList<>() : u;
        showCurrent();
    }

    /**
     * Lists the children of the department on top of the path; with an empty path the top
     * departments (those whose parent is not in the list).
     */
    protected void showCurrent() {
        String current = path.isEmpty() ? null : path.peek()[0];
        // All department ids are collected so the top level can be found without a root marker. A
        // department counts as top when its parent id is not in the list. For example, A with
        // parent X (not listed) is top, while B with parent A is not.
        Set<String> ouGuids = new HashSet<>();
        for (Map<String, String> ou : ous) {
            ouGuids.add(ou.get("ouguid"));
        }
        rows.clear();
        for (Map<String, String> ou : ous) {
            String parent = ou.get("parentouguid");
            // At the top level a department is kept when its parent is not listed; otherwise it is
            // kept when its parent equals the open id. TextUtils.equals treats two nulls as equal.
            if (current == null ? !ouGuids.contains(parent) : TextUtils.equals(current, parent)) {
                rows.add(ou);
            }
        }
        // People are listed only inside a department; the top level shows departments alone.
        if (current != null) {
            for (Map<String, String> user : users) {
                if (TextUtils.equals(current, user.get("ouguid"))) {
                    rows.add(user);
                }
            }
        }
        // Iteration runs from the top of the stack down, and add(0, …) reverses it. After pushing
        // Root then Sub, the loop sees Sub then Root, names becomes [Root, Sub], the line reads
        // "Root > Sub" and the title is "Sub".
        List<String> names = new ArrayList<>();
        for (String[] ou : path) {
            names.add(0, ou[1]);
        }
        tvPath.setText(TextUtils.join(" > ", names));
        // The path line is hidden at the top level, where the title falls back to the organisation
        // string.
        tvPath.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        setTitle(names.isEmpty() ? getString(R.string.org_topou) : names.get(names.size() - 1));
        rv.getAdapter().notifyDataSetChanged();
        // Empty rows cover both a department with no children or people and a failed or empty
        // load.
        if (rows.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    protected void onClickRow(Map<String, String> row) {
        // People rows are told apart by having a userguid key; any other row is treated as a
        // department.
        if (row.containsKey("userguid")) {
            ContactDetailActivity.go(getContext(), row.get("userguid"), row.get("sequenceid"), isOffline() ? 1 : 0);
        } else {
            // Opening a department only changes the stack and redraws, since all data is already
            // in memory.
            path.push(new String[]{row.get("ouguid"), row.get("ouname")});
            showCurrent();
        }
    }

    /**
     * @return true when it went up one department (the page stays)
     */
    public boolean onBackPressed() {
        // Pops only above the starting depth and returns false at it, so the host can close the
        // page. For example, with type 1 and one more department open, the first back pops to the
        // user's department and returns true; the second returns false.
        if (path.size() > rootDepth) {
            path.pop();
            showCurrent();
            return true;
        }
        return false;
    }

    @Override
    public void onNbBack() {
        // The nav bar back goes up a level first and leaves the page only when already at the
        // starting department.
        if (!onBackPressed()) {
            super.onNbBack();
        }
    }

    /**
     * Binds rows to the shared text-and-photo item layout. It holds no data of its own and is
     * refreshed by showCurrent's notifyDataSetChanged.
     */
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            // Only the head, title and arrow are used, so the content and tips lines stay hidden
            // for every row.
            view.findViewById(R.id.tv_content).setVisibility(View.GONE);
            view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Map<String, String> row = rows.get(position);
            View v = holder.itemView;
            ImageView ivHead = v.findViewById(R.id.iv_head);
            TextView tvHead = v.findViewById(R.id.tv_head);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            boolean isUser = row.containsKey("userguid");
            // The arrow is shown for departments, which open in place, and hidden for people,
            // which open a card.
            v.findViewById(R.id.iv_next).setVisibility(isUser ? View.GONE : View.VISIBLE);
            if (isUser) {
                tvTitle.setText(row.get("displayname"));
                tvHead.setVisibility(View.VISIBLE);
                // For people, the head text view is shown and passed with the display name and
                // photo url to the image helper; departments get a fixed group image.
                ImageUtilV8.loadImageRandomBackground(ivHead, tvHead, row.get("displayname"), row.get("photourl"), null);
            } else {
                tvTitle.setText(row.get("ouname"));
                tvHead.setVisibility(View.GONE);
                ivHead.setImageResource(R.mipmap.img_group_head_bg);
            }
            // The listener captures the row map and is set again on every bind, so a recycled view
            // opens the row it now shows.
            v.setOnClickListener(view -> onClickRow(row));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
