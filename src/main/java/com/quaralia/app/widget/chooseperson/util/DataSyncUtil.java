package com.quaralia.app.widget.chooseperson.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the picker's items and the shared selection sets in step.
 */
public final class DataSyncUtil {

    private DataSyncUtil() {
    }

    /**
     * Unmarks every chosen item and empties the set.
     */
    public static void clearChoosed(Collection<? extends Selectable> choosed) {
        for (Selectable s : choosed) {
            s.selected = false;
        }
        choosed.clear();
    }

    /**
     * Marks the item and adds it to (or removes it from) the chosen set; in single mode a new choice
     * replaces the earlier ones.
     */
    public static <T extends Selectable> void setChoosed(Collection<T> choosed, T item, boolean checked, boolean single) {
        if (single && checked) {
            clearChoosed(choosed);
        }
        item.selected = checked;
        if (checked) {
            choosed.add(item);
        } else {
            choosed.remove(item);
        }
    }

    /**
     * Marks each item chosen exactly when the set holds it (sets match by the items' equals).
     */
    public static void syncSelected(List<? extends Selectable> items, Collection<?> choosed) {
        for (Selectable s : items) {
            s.selected = choosed != null && choosed.contains(s);
        }
    }

    /**
     * Builds the organisation from the contact payload {"oulist":[{ouguid,ouname,parentouguid}],
     * "userlist":[user fields with ouguid]}: a root named rootName holding the top departments
     * (and the users of no known department); each department holds its sub-departments and users.
     */
    public static OUBean buildOrganization(JsonObject data, String rootName) {
        Gson gson = new Gson();
        List<OUBean> ous = gson.fromJson(array(data, "oulist"), new TypeToken<List<OUBean>>() {
        }.getType());
        OUBean root = new OUBean();
        root.ouname = rootName;
        Map<String, OUBean> byGuid = new HashMap<>();
        for (OUBean ou : ous) {
            byGuid.put(ou.ouguid, ou);
        }
        for (OUBean ou : ous) {
            OUBean parent = byGuid.get(ou.parentouguid);
            (parent == null ? root : parent).addChild(ou);
        }
        for (UserBean user : parseUsers(data)) {
            OUBean ou = byGuid.get(user.ouguid);
            (ou == null ? root : ou).userlist.add(user);
        }
        return root;
    }

    /**
     * The users of the contact payload ("userlist").
     */
    public static List<UserBean> parseUsers(JsonObject data) {
        return new Gson().fromJson(array(data, "userlist"), new TypeToken<List<UserBean>>() {
        }.getType());
    }

    /**
     * The department with the guid in the tree below (and including) ou, or null.
     */
    public static OUBean findOu(OUBean ou, String ouguid) {
        if (ouguid != null && ouguid.equals(ou.ouguid)) {
            return ou;
        }
        for (OUBean child : ou.oulist) {
            OUBean found = findOu(child, ouguid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Asks the contact plugin for the departments and users matching keyword ("" = all of them),
     * answered with the contact payload {oulist, userlist}.
     */
    public static void requestContacts(Context context, String keyword, SimpleCallBack<JsonObject> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchOuAndUserByCondition");
        params.put("keyword", keyword);
        params.put("currentpageindex", "1");
        params.put("pagesize", "100000");
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", params, callBack);
    }

    private static JsonArray array(JsonObject data, String key) {
        return data != null && data.has(key) && data.get(key).isJsonArray() ? data.getAsJsonArray(key) : new JsonArray();
    }
}
