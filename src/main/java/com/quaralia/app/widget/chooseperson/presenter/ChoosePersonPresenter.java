/*
 * Holds the person picker's selection as three insertion-ordered sets (departments, users, chat
 * groups) plus a list of user guids that may not be chosen, and hands the same set instances to
 * the view through its getters, so changes made by pages are visible here at once. analysisBuilder
 * seeds these from the builder's JSON, looking up full records through the contact plugin before
 * it answers its callback. getFragment creates each page on first request and caches it by key.
 * syncOrderResultData overwrites the sets from the order dialog, and setBackResultData serialises
 * them into the activity result. onDestroy drops the page cache and the view and page references.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 选人组件：保存选中的组织、人员、群组，解析 builder 的预选与不可选人员，返回选择结果
 */
public class ChoosePersonPresenter implements IChoosePerson.IPresenter {
    protected IChoosePerson.IView view;
    protected IPageControl pageControl;
    /**
     * LinkedHashSet keeps the order in which items were chosen and ignores a bean equal to one
     * already held; the getters below return these live instances.
     */
    protected final LinkedHashSet<OUBean> choosedOu = new LinkedHashSet<>();
    protected final LinkedHashSet<UserBean> choosedUser = new LinkedHashSet<>();
    protected final LinkedHashSet<ChatGroupBean> choosedChatGroup = new LinkedHashSet<>();
    /**
     * Filled by analysisBuilder with addAll, so a second call appends the same guids again.
     */
    protected final ArrayList<String> unableUserGuids = new ArrayList<>();
    /**
     * Holds one page per key; filled only by getFragment.
     */
    protected final Map<IChoosePerson.FragmentKeys, ChooseBaseFragment> fragments = new EnumMap<>(IChoosePerson.FragmentKeys.class);

    public ChoosePersonPresenter(IChoosePerson.IView view, IPageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
    }

    @Override
    public void start() {
    }

    /**
     * guid 的 JSON 数组（元素为 guid 或含 key 字段的对象）；空或无法解析时为空表
     */
    private static List<String> guids(String json, String key) {
        // For example, with key "userguid", '["a",{"userguid":"b"},{"x":1}]' gives [a, b]: the
        // third object lacks the key, so get returns null and it is skipped, and a non-primitive
        // value under the key is also skipped. Malformed JSON or a non-array top level throws
        // inside the try, and the list comes back empty.
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonElement guid = e.isJsonObject() ? e.getAsJsonObject().get(key) : e;
                if (guid != null && guid.isJsonPrimitive()) {
                    list.add(guid.getAsString());
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 预选的人员和组织从通讯录（contact 插件 searchOuAndUserByCondition）补全字段；查询失败时只有 guid
     */
    @Override
    public void analysisBuilder(SimpleCallBack<Object> callBack) {
        IChoosePerson.IBuilder builder = view.getBuilder();
        // Read before the early return, so the disabled users are kept even when nothing is
        // preselected.
        unableUserGuids.addAll(guids(builder.getUnableUsersJson(), "userguid"));
        List<String> userGuids = guids(builder.getUserguidsJson(), "userguid");
        List<String> ouGuids = guids(builder.getOuguidsJson(), "ouguid");
        // Nothing to look up: the plugin is not called and the callback is answered at once with
        // null.
        if (userGuids.isEmpty() && ouGuids.isEmpty()) {
            callBack.onResponse(null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchOuAndUserByCondition");
        // An empty keyword with one page of 100000 rows asks for the whole directory, so each
        // preselected guid can be matched locally against oulist and userlist.
        params.put("keyword", "");
        params.put("currentpageindex", "1");
        params.put("pagesize", "100000");
        PluginRouter.getInstance().route(pageControl.getContext(), "contact.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                addChoosed(choosedUser, UserBean.class, userGuids, data, "userlist", "userguid");
                addChoosed(choosedOu, OUBean.class, ouGuids, data, "oulist", "ouguid");
                callBack.onResponse(null);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // On failure the sets still receive a bean per guid, carrying only the guid and
                // selected=true, before the failure is passed on.
                addChoosed(choosedUser, UserBean.class, userGuids, null, "userlist", "userguid");
                addChoosed(choosedOu, OUBean.class, ouGuids, null, "oulist", "ouguid");
                callBack.onFailure(code, msg, data);
            }
        });
    }

    private static <T> void addChoosed(Collection<T> choosed, Class<T> type, List<String> guids, JsonObject data, String listKey, String guidKey) {
        // A null payload or a missing or non-array list becomes an empty array, so every guid
        // falls through to a guid-only item.
        JsonArray list = data != null && data.get(listKey) instanceof JsonArray ? data.getAsJsonArray(listKey) : new JsonArray();
        Gson gson = new Gson();
        for (String guid : guids) {
            JsonObject item = new JsonObject();
            item.addProperty(guidKey, guid);
            // The loop does not stop at a match, so when several entries share a guid the last one
            // wins; the matched response object itself then gets the "selected" property added.
            for (JsonElement e : list) {
                if (e.isJsonObject() && e.getAsJsonObject().get(guidKey) != null && guid.equals(e.getAsJsonObject().get(guidKey).getAsString())) {
                    item = e.getAsJsonObject();
                }
            }
            item.addProperty("selected", true);
            // Gson maps the item's fields onto the bean type; a bean equal to one already in the
            // set is not added twice.
            choosed.add(gson.fromJson(item, type));
        }
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return choosedOu;
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return choosedUser;
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return choosedChatGroup;
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return unableUserGuids;
    }

    @Override
    public int[] getChoosedCount() {
        // Index 0 is the total, then departments, groups and users: 2 departments, 1 group and 3
        // users give [6, 2, 1, 3].
        int ous = choosedOu.size(), groups = choosedChatGroup.size(), users = choosedUser.size();
        return new int[]{ous + groups + users, ous, groups, users};
    }

    @Override
    public boolean hasChoosed() {
        return getChoosedCount()[0] > 0;
    }

    @Override
    public ChooseBaseFragment getFragment(IChoosePerson.FragmentKeys key) {
        ChooseBaseFragment fragment = fragments.get(key);
        if (fragment == null) {
            // On the first request for a key, the page is built through PageRouter from key.path
            // and handed to the view's transaction once; later calls return the cached instance.
            fragment = (ChooseBaseFragment) PageRouter.getsInstance().build(key.path).navigation();
            fragments.put(key, fragment);
            view.addFragment2Transaction(fragment);
        }
        return fragment;
    }

    @Override
    public Map<IChoosePerson.FragmentKeys, ChooseBaseFragment> getFragments() {
        return fragments;
    }

    /**
     * resultData：选中人员的字段，其后为选中群组的字段（groupid、groupname 或 roomid、roomname）；只选组织时为选中组织的 ouguid、ouname
     */
    @Override
    public void setBackResultData(Activity activity, SimpleCallBack<Object> callBack) {
        JsonArray result = new JsonArray();
        // In department-only mode just ouguid and ouname of each chosen department are written and
        // users and groups are left out; otherwise departments are left out.
        if (view.getBuilder().isOuOnly()) {
            for (OUBean ou : choosedOu) {
                JsonObject o = new JsonObject();
                o.addProperty("ouguid", ou.ouguid);
                o.addProperty("ouname", ou.ouname);
                result.add(o);
            }
        } else {
            // Copying into an ArrayList lets Gson produce a JSON array of every bean field; the
            // groups' array is appended after the users.
            result = new Gson().toJsonTree(new ArrayList<>(choosedUser)).getAsJsonArray();
            result.addAll(new Gson().toJsonTree(new ArrayList<>(choosedChatGroup)).getAsJsonArray());
        }
        // The result is the array's JSON text under "resultData" with RESULT_OK; the callback is
        // answered only after it is set.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("resultData", result.toString()));
        callBack.onResponse(null);
    }

    @Override
    public void syncOrderResultData(ArrayList<OUBean> ouBeans, ArrayList<UserBean> userBeans, ArrayList<ChatGroupBean> chatGroupBeans) {
        // replace clears first, so a null list leaves that set empty.
        replace(choosedOu, ouBeans);
        replace(choosedUser, userBeans);
        replace(choosedChatGroup, chatGroupBeans);
    }

    private static <T> void replace(Collection<T> choosed, Collection<T> items) {
        choosed.clear();
        if (items != null) {
            choosed.addAll(items);
        }
    }

    @Override
    public void onDestroy() {
        // After this, view and pageControl are null, so methods that use them must not be called
        // again.
        fragments.clear();
        view = null;
        pageControl = null;
    }
}
