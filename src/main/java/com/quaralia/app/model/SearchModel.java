/*
 * Builds a categorized search result list for a search screen, driven by the integer tag read from
 * the launching Intent. search() picks an entry point from that tag. In all-categories mode it
 * chains the contact, group, IM history and application requests, so each stage starts only when
 * the previous one reports back, and each stage appends a header row plus its data rows to the
 * shared resultList. The success handler of each search request first compares its request code
 * with SearchPresenter.requestCode and drops itself if they differ. Callers read getResultList()
 * after the callback fires.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model behind the search screen: holds the tag, the category tabs and the shared result rows, and
 * runs the network requests that fill them.
 */
public class SearchModel implements ISearch.IModel {
    /**
     * Tag values are read from the Intent extra "TAG". TAG_SEARCH_ALL (-1) is the default when the
     * extra is missing, and it is also passed as the error code when a stage of the chained
     * all-categories search fails.
     */
    public static final int TAG_SEARCH_ALL = -1;
    public static final int TAG_SEARCH_CONTACT_USER = 0;
    public static final int TAG_SEARCH_CONTACT_USER_OFFLINE = 1;
    public static final int TAG_SEARCH_GROUP = 2;
    public static final int TAG_SEARCH_IM_HISTORY = 3;
    public static final int TAG_SEARCH_CONTACT = 4;
    public static final int TAG_SEARCH_APP = 5;
    public static final int TAG_SEARCH_OU = 6;

    public static final String TAG = "TAG";
    /**
     * Rows shown per category before a "more" tip is set. It is read from a string resource with 6
     * as the fallback, and it is replaced by the single-category maximum whenever getSearchCount()
     * takes its default branch.
     */
    protected int showResultCount;

    protected int searchTag;
    protected Context context;
    /**
     * Category tabs offered in all-categories mode; only initModuleList() fills it.
     */
    protected List<ModuleBean> moduleList;
    /**
     * Final, so getResultList() always hands out the same list while its contents are cleared and
     * refilled per search. Rows are header maps with "tabname" and "more", each followed by that
     * category's data maps as parsed from the server.
     */
    protected final List<Map<String, String>> resultList;
    /**
     * Shared Gson instance that turns JSON arrays into lists of string maps.
     */
    protected Gson gson;

    @Deprecated
    public SearchModel(Intent intent, Context context) {
        moduleList = new ArrayList<>();
        resultList = new ArrayList<>();
        gson = new Gson();
        showResultCount = StringUtil.parse2int(EpointUtil.getApplication().getBaseContext().getString(R.string.search_show_count), 6);
        searchTag = intent.getIntExtra(TAG, TAG_SEARCH_ALL);
        // The application context is stored here and used for all string lookups in the response
        // handlers.
        this.context = EpointUtil.getApplication();
        // Runs last because it reads searchTag and context, which are set just above; the other
        // constructor keeps the same order.
        initModuleList();
    }

    public SearchModel(Intent intent) {
        moduleList = new ArrayList<>();
        resultList = new ArrayList<>();
        gson = new Gson();
        showResultCount = StringUtil.parse2int(EpointUtil.getApplication().getBaseContext().getString(R.string.search_show_count), 6);
        searchTag = intent.getIntExtra(TAG, TAG_SEARCH_ALL);
        this.context = EpointUtil.getApplication();
        initModuleList();
    }

    public int getShowResultCount() {
        return showResultCount;
    }

    /**
     * Adds tabs only when the tag is TAG_SEARCH_ALL, and appends without clearing the list first.
     */
    public void initModuleList() {
        if (getSearchTag() == TAG_SEARCH_ALL) {
            moduleList.add(new ModuleBean(context.getString(R.string.search_contact_text), TAG_SEARCH_CONTACT_USER));
            // Group and IM-history tabs appear only when IM search is enabled and the user info
            // from ICommonInfoProvider has a non-empty "sequenceid".
            if (IMAuthUtil.getInstance().enableSearch() && !TextUtils.isEmpty(EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"))) {
                moduleList.add(new ModuleBean(context.getString(R.string.org_group), TAG_SEARCH_GROUP));
                moduleList.add(new ModuleBean(context.getString(R.string.search_im_history), TAG_SEARCH_IM_HISTORY));
            }
            moduleList.add(new ModuleBean(context.getString(R.string.tab_module), TAG_SEARCH_APP));
            // The department tab depends on the contact version value being 8, the same check
            // searchContactList uses to pick its query method.
            if (getMbFrameVersionContact() == 8) {//增加【部门】
                moduleList.add(new ModuleBean(context.getString(R.string.contact_dept), TAG_SEARCH_OU));
            }
        }
    }

    /**
     * Returns the page size to request. For TAG_SEARCH_ALL and TAG_SEARCH_CONTACT it asks for one
     * row more than is shown. With showResultCount 6 the request size is 7, and a reply of 7 rows
     * lets the handlers set the "more" tip and trim to 6.
     */
    public int getSearchCount() {
        int count = 0;
        switch (getSearchTag()) {
            case TAG_SEARCH_CONTACT:
            case TAG_SEARCH_ALL:
                count = showResultCount + 1;
                break;
            default:
                // Every other tag fetches up to the single-category maximum, which is 50 if the
                // resource does not parse. It also sets showResultCount to that maximum, so with
                // 50 a group search requests 50 rows and shows up to 50.
                count = StringUtil.parse2int(EpointUtil.getApplication().getBaseContext().getString(R.string.search_single_max_count), 50);
                showResultCount = count;
                break;
        }
        return count;
    }

    public int getSearchTag() {
        return searchTag;
    }

    public List<ModuleBean> getModuleList() {
        return moduleList;
    }

    /**
     * Returns the field itself, so its contents change as each search stage appends rows.
     */
    public List<Map<String, String>> getResultList() {
        return resultList;
    }

    /**
     * Entry point. The application, group and department tags each run a single request. Every
     * other tag starts with the contact search, whose outcome decides what follows. requsetCode is
     * echoed back to the callback and checked against SearchPresenter.requestCode in the response
     * handlers.
     */
    public void search(final Context context, final String keyword, final SimpleCallBack<Integer> callBack, final int requsetCode) {
        // Drops rows from the previous search before any request is sent.
        resultList.clear();
        if (getSearchTag() == TAG_SEARCH_APP) {
            requestModule(keyword, callBack, requsetCode);
            return;
        } else if (getSearchTag() == TAG_SEARCH_GROUP) {
            requestGroup(context, keyword, callBack, requsetCode);
            return;
        } else if (getSearchTag() == TAG_SEARCH_OU){
            searchContactList(context, keyword, callBack, requsetCode);
            return;
        }

        // For TAG_SEARCH_CONTACT_USER the contact result ends the search. Other tags continue with
        // requestGroup even after a contact failure; in that case the caller first receives
        // onFailure with TAG_SEARCH_ALL as the code and later hears from the remaining stages.
        final SimpleCallBack<Integer> searchUserCallback = new SimpleCallBack<Integer>() {
            @Override
            public void onResponse(Integer integer) {
                if (getSearchTag() == TAG_SEARCH_CONTACT_USER) {
                    if (callBack != null) {
                        callBack.onResponse(integer);
                    }
                } else {
                    requestGroup(context, keyword, callBack, requsetCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                if (getSearchTag() == TAG_SEARCH_CONTACT_USER) {
                    if (callBack != null) {
                        callBack.onFailure(requsetCode, errorMsg, object);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailure(TAG_SEARCH_ALL, errorMsg, object);
                    }
                    requestGroup(context, keyword, callBack, requsetCode);
                }
            }
        };
        // Wraps searchUserCallback so the contact search sees a plain callback while the decision
        // about what comes next stays in one place.
        searchContactList(context, keyword, new SimpleCallBack<Integer>() {
            @Override
            public void onResponse(Integer integer) {
                searchUserCallback.onResponse(integer);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                searchUserCallback.onFailure(errorCode, errorMsg, object);
            }
        }, requsetCode);
    }

    /**
     * Routes to delApplication when isDel is true and to addApplication otherwise; both report
     * success with a null value.
     */
    public void addOrDelApplication(String id, boolean isDel, SimpleCallBack<Void> callBack) {
        if (isDel) {
            delApplication(id, callBack);
        } else {
            addApplication(id, callBack);
        }
    }

    /**
     * Queries contacts through the "contact" plugin's serverOperation route, first page only, with
     * the page size from getSearchCount(). It parses the reply into user and department lists and
     * rebuilds resultList with a header row for each list that has rows.
     */
    public void searchContactList(final Context context, final String keyword, final SimpleCallBack<Integer> callBack, final int requsetCode) {
        Map<String, String> map = new HashMap<>();

        // When the contact version value is 8, the request asks for departments and users
        // together, and the reply is read from "userlist" and "oulist". Otherwise only "infolist"
        // is read and the department list stays empty.
        if (getMbFrameVersionContact() == 8) {
            map.put("method", "searchOuAndUserByCondition");//部门+联系人 搜索接口
            map.put("photourl_optimize", "1");
        } else {
            map.put("method", "searchContactsWithKeyword");//标准版
        }
        map.put("keyword", keyword);
        map.put("currentpageindex", "1");
        map.put("pagesize", getSearchCount() + "");
        PluginRouter
                .getInstance()
                .route(context, "contact", "provider", "serverOperation", map, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        // A newer search has changed SearchPresenter.requestCode, so this reply is
                        // dropped without touching resultList or calling back.
                        if (SearchPresenter.requestCode != requsetCode) {
                            return;
                        }
                        List<Map<String, String>> infolist = null;
                        List<Map<String, String>> oulist = null;
                        // A missing array or a parse error leaves the lists null. They are
                        // replaced with empty lists below, so a malformed reply yields no contact
                        // rows instead of an exception.
                        try {
                            if (getMbFrameVersionContact() == 8) {
                                infolist = gson.fromJson(object.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                                oulist = gson.fromJson(object.getAsJsonArray("oulist"), new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                            } else {
                                infolist = gson.fromJson(object.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (infolist == null) {
                            infolist = new ArrayList<>();
                        }
                        if (oulist == null) {
                            oulist = new ArrayList<>();
                        }
                        // Cleared again when the reply arrives, so this stage writes into an empty
                        // list even if rows were added after search() cleared it.
                        resultList.clear();

                        // In users-only mode, all parsed users are listed without trimming and the
                        // header's "more" stays empty. The request already asked for the
                        // single-category maximum.
                        if (getSearchTag() == TAG_SEARCH_CONTACT_USER) {
                            Map<String, String> contact = new HashMap<>(2);
                            contact.put("tabname", context.getString(R.string.search_contact_text));
                            if (!infolist.isEmpty()) {
                                contact.put("more", "");
                                resultList.add(0, contact);
                                resultList.addAll(infolist);
                            }

                        } else if (getSearchTag() == TAG_SEARCH_OU) {//只查询部门
                            // Departments only. If 9 departments come back and showResultCount is
                            // 6, the list is cut to the first 6 and the department header is
                            // placed first in resultList.
                            String tipContact = "";
                            if (oulist.size() > 0) {
                                if (oulist.size() > showResultCount) {
                                    tipContact = context.getString(R.string.search_more_tip);
                                    oulist = oulist.subList(0, showResultCount);
                                }
                                Map<String, String> ctOu = new HashMap<>(2);
                                ctOu.put("tabname", context.getString(R.string.contact_dept));
                                ctOu.put("more", tipContact);
                                if (!oulist.isEmpty()) {
                                    ctOu.put("more", "");
                                    resultList.add(0, ctOu);
                                    resultList.addAll(oulist);
                                }
                            }
                        } else {
                            // Mixed mode. The contact header goes in at index 0, followed by at
                            // most showResultCount users. With 7 users and a limit of 6, the
                            // header's "more" carries the tip text and 6 users follow.
                            Map<String, String> contact = new HashMap<>(2);
                            contact.put("tabname", context.getString(R.string.search_contact_text));
                            if (!infolist.isEmpty()) {
                                contact.put("more", infolist.size() > showResultCount ? context.getString(R.string.search_more_tip) : "");
                                resultList.add(0, contact);
                                if (infolist.size() > showResultCount) {
                                    resultList.addAll(infolist.subList(0, showResultCount));
                                } else {
                                    resultList.addAll(infolist);
                                }
                            }

                            // Departments follow the users under their own header and are trimmed
                            // and tipped by the same rule.
                            if (oulist.size() > 0) {
                                String tipContact = "";
                                if (oulist.size() > showResultCount) {
                                    tipContact = context.getString(R.string.search_more_tip);
                                    oulist = oulist.subList(0, showResultCount);
                                }
                                Map<String, String> ctOu = new HashMap<>(2);
                                ctOu.put("tabname", context.getString(R.string.contact_dept));
                                ctOu.put("more", tipContact);
                                resultList.add(ctOu);
                                resultList.addAll(oulist);
                            }
                        }
                        // Success is reported with the request code rather than a count, even when
                        // both lists were empty.
                        if (callBack != null) {
                            callBack.onResponse(requsetCode);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                        // On failure the request code is passed instead of the server's error
                        // code.
                        if (callBack != null) {
                            callBack.onFailure(requsetCode, errorMsg, object);
                        }
                    }
                });
    }

    /**
     * Searches IM groups through the IM plugin named by IMAuthUtil, then hands control to
     * searchGroupCallback. In all-categories mode that callback moves on to requestIMHistory; for
     * other tags it ends the search.
     */
    public void requestGroup(final Context context, final String keyword, final SimpleCallBack<Integer> callBack, final int requsetCode) {
        final SimpleCallBack<Integer> searchGroupCallback = new SimpleCallBack<Integer>() {
            @Override
            public void onResponse(Integer integer) {
                if (getSearchTag() == TAG_SEARCH_ALL) {
                    requestIMHistory(context, keyword, callBack, requsetCode);
                } else {
                    if (callBack != null) {
                        callBack.onResponse(requsetCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                // In all-categories mode a group failure is reported with TAG_SEARCH_ALL and the
                // chain still continues, so the caller can receive onFailure followed later by
                // onResponse.
                if (getSearchTag() == TAG_SEARCH_ALL) {
                    if (callBack != null) {
                        callBack.onFailure(TAG_SEARCH_ALL, errorMsg, object);
                    }
                    requestIMHistory(context, keyword, callBack, requsetCode);
                } else {
                    if (callBack != null) {
                        callBack.onFailure(requsetCode, errorMsg, object);
                    }
                }
            }
        };
        // With IM search disabled, no request is made and the stage counts as an empty success, so
        // the chain proceeds straight to its next step.
        if (!IMAuthUtil.getInstance().enableSearch()) {
            searchGroupCallback.onResponse(requsetCode);
            return;
        }
        // Offset 0 asks for the first window of groups, with the size taken from getSearchCount().
        Map<String, String> naviParams = new HashMap<>(4);
        naviParams.put("method", "searchGroup");
        naviParams.put("keyword", keyword);
        naviParams.put("offset", "0");
        naviParams.put("size", getSearchCount() + "");

        PluginRouter
                .getInstance()
                .route(context, IMAuthUtil.getInstance().getImPluginName(), "provider", "serverOperation", naviParams, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        if (SearchPresenter.requestCode != requsetCode) {
                            return;
                        }
                        try {
                            // Trimming and the "more" tip depend on the server's totalCount, not
                            // on the number of rows returned. For example, totalCount 12 with 7
                            // rows and a limit of 6 keeps 6 rows and sets the tip. If totalCount
                            // is absent it stays 0, so the rows are kept as returned.
                            JsonElement totalCountElement = object.get("totalCount");
                            int totalCount = 0;
                            if (totalCountElement != null) {
                                totalCount = totalCountElement.getAsInt();
                            }
                            List<Map<String, String>> result = gson.fromJson(object.getAsJsonArray("grouplist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            if (result == null) {
                                result = new ArrayList<>();
                            }
                            if (result.size() > 0) {
                                String tip = "";
                                if (totalCount > showResultCount) {
                                    tip = context.getString(R.string.search_more_tip);
                                    result = result.subList(0, showResultCount);
                                }
                                Map<String, String> item = new HashMap<>(2);
                                item.put("tabname", context.getString(R.string.org_group));
                                item.put("more", tip);
                                // Group rows are appended after whatever the contact stage added.
                                resultList.add(item);
                                resultList.addAll(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, so a malformed reply does not stall the
                        // chain.
                        searchGroupCallback.onResponse(requsetCode);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                        searchGroupCallback.onFailure(requsetCode, errorMsg, object);
                    }
                });
    }

    /**
     * Searches IM message history in the same shape as requestGroup. In all-categories mode it
     * continues with requestModule; other tags end here.
     */
    public void requestIMHistory(final Context context, final String keyword, final SimpleCallBack<Integer> callBack, final int requsetCode) {
        final SimpleCallBack<Integer> searchMessageCallback = new SimpleCallBack<Integer>() {
            @Override
            public void onResponse(Integer integer) {
                if (getSearchTag() == TAG_SEARCH_ALL) {
                    requestModule(keyword, callBack, requsetCode);
                } else {
                    if (callBack != null) {
                        callBack.onResponse(requsetCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                if (getSearchTag() == TAG_SEARCH_ALL) {
                    if (callBack != null) {
                        callBack.onFailure(TAG_SEARCH_ALL, errorMsg, object);
                    }
                    requestModule(keyword, callBack, requsetCode);
                } else {
                    if (callBack != null) {
                        callBack.onFailure(requsetCode, errorMsg, object);
                    }
                }
            }
        };
        if (!IMAuthUtil.getInstance().enableSearch()) {
            searchMessageCallback.onResponse(requsetCode);
            return;
        }
        Map<String, String> naviParams = new HashMap<>(4);
        naviParams.put("method", "searchMessage");
        naviParams.put("keyword", keyword);
        naviParams.put("offset", "0");
        naviParams.put("size", getSearchCount() + "");

        PluginRouter
                .getInstance()
                .route(context, IMAuthUtil.getInstance().getImPluginName(), "provider", "serverOperation", naviParams, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        if (SearchPresenter.requestCode != requsetCode) {
                            return;
                        }
                        try {
                            List<Map<String, String>> result = gson.fromJson(object.getAsJsonArray("messagelist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            if (result == null) {
                                result = new ArrayList<>();
                            }
                            if (result.size() > 0) {
                                String tip = "";
                                // Unlike the group stage, the cut-off here uses the number of
                                // messages actually returned.
                                if (result.size() > showResultCount) {
                                    tip = context.getString(R.string.search_more_tip);
                                    result = result.subList(0, showResultCount);
                                }
                                Map<String, String> item = new HashMap<>(2);
                                item.put("tabname", context.getString(R.string.search_im_history));
                                item.put("more", tip);
                                resultList.add(item);
                                resultList.addAll(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // As in requestGroup, the chain continues even when parsing failed.
                        searchMessageCallback.onResponse(requsetCode);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                        searchMessageCallback.onFailure(requsetCode, errorMsg, object);
                    }
                });
    }

    /**
     * Searches applications through SystemApiCall with page size getSearchCount() and page 1. This
     * is the last stage of the all-categories chain, and on success it always calls back.
     */
    public void requestModule(final String keyword, final SimpleCallBack<Integer> callBack, final int requsetCode) {
        SystemApiCall.getAllApplication(getSearchCount(), 1, keyword).compose(Transformer.<JsonObject>switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                if (SearchPresenter.requestCode != requsetCode) {
                    return;
                }
                if (data != null) {
                    JsonElement listElement = data.get("list");
                    if (listElement != null) {
                        try {
                            if (listElement.isJsonArray()) {
                                // Each item's "params" member is removed before the array is read
                                // as a list of string-to-string maps.
                                for (JsonElement item : listElement.getAsJsonArray()) {
                                    if (item instanceof JsonObject) {
                                        ((JsonObject) item).remove("params");
                                    }
                                }

                                List<Map<String, String>> result = gson.fromJson(listElement.getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                                // Same header-and-trim rule as the other stages: 8 applications
                                // with a limit of 6 keep 6 and set the tip.
                                if (result.size() > 0) {
                                    String tip = "";
                                    if (result.size() > showResultCount) {
                                        // Strings come from the application context because this
                                        // method takes no Context parameter.
                                        tip = EpointUtil.getApplication().getBaseContext().getString(R.string.search_more_tip);
                                        result = result.subList(0, showResultCount);
                                    }
                                    Map<String, String> item = new HashMap<>();
                                    item.put("tabname", EpointUtil.getApplication().getBaseContext().getString(R.string.tab_module));
                                    item.put("more", tip);
                                    resultList.add(item);
                                    resultList.addAll(result);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached even when data or "list" is absent, so a reply without results still
                // ends the chain as a success.
                if (callBack != null) {
                    callBack.onResponse(requsetCode);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject data) {
                if (callBack != null) {
                    // If earlier stages already filled resultList, an application failure is
                    // reported as success so those rows still reach the caller. Only an empty list
                    // yields onFailure.
                    if (!resultList.isEmpty()) {
                        callBack.onResponse(requsetCode);
                    } else {
                        callBack.onFailure(requsetCode, errorMsg, data);
                    }
                }
            }
        });
    }

    /**
     * Adds the application with the given id on the server. The callback gets null on success and
     * the server's error code on failure, with no request-code check.
     */
    public void addApplication(String id, final SimpleCallBack<Void> callBack) {
        SystemApiCall.addApplication(id).compose(Transformer.<JsonObject>switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {

                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject data) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, data);
                }
            }
        });
    }

    /**
     * Removes the application with the given id and reports back the same way as addApplication.
     */
    public void delApplication(String id, final SimpleCallBack<Void> callBack) {
        SystemApiCall.delApplication(id).compose(Transformer.<JsonObject>switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {

                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg, JsonObject data) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, data);
                }
            }
        });
    }

    /**
     * Chooses the search box hint for the current tag. In contact mode it depends on
     * IMAuthUtil.isIMAuth(), and unknown tags fall back to the generic hint.
     */
    public int getSearchHintResId() {
        switch (getSearchTag()) {
            case SearchModel.TAG_SEARCH_CONTACT:
                return (IMAuthUtil.getInstance().isIMAuth()) ? R.string.search_contact_hint : R.string.search_user_hint;
            case SearchModel.TAG_SEARCH_OU:
                return R.string.contact_search_dept;//按部门查询
            case SearchModel.TAG_SEARCH_ALL:
                return R.string.search_hint;
            case SearchModel.TAG_SEARCH_CONTACT_USER:
                return R.string.search_user_hint;
            case SearchModel.TAG_SEARCH_CONTACT_USER_OFFLINE:
                return R.string.search_user_hint;
            case SearchModel.TAG_SEARCH_GROUP:
                return R.string.search_group_hint;
            case SearchModel.TAG_SEARCH_IM_HISTORY:
                return R.string.search_hint;
            case SearchModel.TAG_SEARCH_APP:
                return R.string.search_app_hint;
            default:
                return R.string.search_hint;
        }
    }

    /**
     * Delegates to VersionUtil. initModuleList and searchContactList compare the value with 8 to
     * decide whether departments are offered and queried.
     */
    public int getMbFrameVersionContact(){
        return VersionUtil.getMbFrameVersionContact();
    }
}
