/*
 * Loads the IM group and room lists through the IM plugin's provider route and keeps them for a
 * two-section list. parentList holds the two section titles, and memberList holds groupList and
 * roomList at the same indexes. All the lists are final and filled or emptied in place, so the
 * references the getters return stay current after each request. A server request that fails falls
 * back to the local operation. When groups are enabled, rooms and groups are fetched and merged,
 * then split into groups the user owns or manages and groups the user only joined.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatGroupModel implements IChatGroup.IModel {

    public Context getContext() {
        return context;
    }

    private final Context context;
    private final Gson gson;

    /**
     * The section titles, one map with a "title" key per section, matched by index to memberList.
     */
    private final List<Map<String, String>> parentList;
    private final List<List<Map<String, String>>> memberList;

    private final List<Map<String, String>> groupList;
    private final List<Map<String, String>> roomList;

    private String pluginName;

    public ChatGroupModel(Context context) {
        this.context = context;
        gson = new Gson();
        parentList = new ArrayList<>();
        memberList = new ArrayList<>();
        groupList = new ArrayList<>();
        roomList = new ArrayList<>();

        // Index 0 is groupList and index 1 is roomList, matching the order of the titles added
        // below.
        memberList.add(groupList);
        memberList.add(roomList);

        Map<String, String> map = new HashMap<>();
        map.put("title", context.getString(R.string.org_im_group));
        parentList.add(map);

        Map<String, String> map2 = new HashMap<>();
        map2.put("title", context.getString(R.string.org_im_room));
        parentList.add(map2);

        pluginName = IMAuthUtil.getInstance().getImPluginName();
        // With groups enabled, the sections become managed and joined groups. groupList and
        // roomList keep indexes 0 and 1, and requestGroups fills them that way.
        if (IMAuthUtil.getInstance().enableGroup()) {
            pluginName = IMAuthUtil.getInstance().getImPluginName();
            parentList.clear();
            Map<String, String> map3 = new HashMap<>();
            map3.put("title", "我管理的群");
            parentList.add(map3);

            Map<String, String> map4 = new HashMap<>();
            map4.put("title", "我加入的群");
            parentList.add(map4);
        }
    }

    @Override
    public List<Map<String, String>> getGroupList() {
        return groupList;
    }

    @Override
    public void requestGroupList(boolean isGroup, boolean isServer, SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        if (isGroup) {
            params.put("method", "getGroupList");
        } else {
            params.put("method", "getRoomList");
        }
        String action = isServer ? "serverOperation" : "localOperation";
        PluginRouter.getInstance().route(context, pluginName, "provider", action, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // The entries come from the "infolist" array as string maps. If it is missing,
                // Gson returns null, and the cleared list stays empty.
                List<Map<String, String>> datas = gson.fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (isGroup) {
                    groupList.clear();
                    if (datas != null) {
                        groupList.addAll(datas);
                    }
                } else {
                    roomList.clear();
                    if (datas != null) {
                        roomList.addAll(datas);
                    }
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorData) {
                // A server failure retries once as a local request with the same callback. Only a
                // local failure reaches the caller.
                if (isServer) {
                    requestGroupList(isGroup, false, callBack);
                } else {
                    if (callBack != null) {
                        callBack.onFailure(errorCode, errorInfo, errorData);
                    }
                }
            }
        });
    }

    @Override
    public void requestGroupAndRoomList(boolean isServer, SimpleCallBack callBack) {
        // With groups disabled, requestGroups fetches groups and then rooms separately.
        if (!IMAuthUtil.getInstance().enableGroup()) {
            requestGroups(isServer, callBack);
            return;
        }
        // With groups enabled, rooms count as groups: they are fetched first, and requestGroups
        // sorts them with the groups.
        requestGroupList(false, isServer, new SimpleCallBack() {
            @Override
            public void onResponse(Object o) {
                requestGroups(isServer, callBack);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorData) {
                // A failed room request ends the chain, and groups are not requested.
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorInfo, errorData);
                }
            }
        });
    }

    private void requestGroups(boolean isServer, SimpleCallBack callBack) {
        // Groups are fetched first. With groups enabled, no room request follows; rooms are derived
        // from the groups and the rooms fetched before instead.
        requestGroupList(true, isServer, new SimpleCallBack() {
            @Override
            public void onResponse(Object o) {
                if (IMAuthUtil.getInstance().enableGroup()) {
                    // All fetched entries are pooled in groupList and then split again by
                    // ownership.
                    groupList.addAll(roomList);
                    roomList.clear();
                    Iterator<Map<String, String>> iterator = groupList.iterator();
                    String user = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("sequenceid");
                    while (iterator.hasNext()) {
                        Map<String, String> datas = iterator.next();
                        // An entry stays only if the user's sequenceid equals its ownerid or its
                        // ismanager is "1". Example: user "u1", ownerid "u2", ismanager "0" moves
                        // the entry to roomList, with roomname and roomid copied from groupname
                        // and groupid.
                        if (!TextUtils.equals(datas.get("ownerid"), user) && !TextUtils.equals(datas.get("ismanager"), "1")) {
                            datas.put("roomname", datas.get("groupname"));
                            datas.put("roomid", datas.get("groupid"));
                            roomList.add(datas);
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while groupList is traversed.
                            iterator.remove();
                        }
                    }
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                } else {
                    // A failure here is reported even though groupList was already replaced by the
                    // group request.
                    requestGroupList(false, isServer, new SimpleCallBack() {

                        @Override
                        public void onResponse(Object o) {
                            if (callBack != null) {
                                callBack.onResponse(null);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo, JsonObject errorData) {
                            if (callBack != null) {
                                callBack.onFailure(errorCode, errorInfo, errorData);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorInfo, errorData);
                }
            }
        });
    }

    @Override
    public List<Map<String, String>> getRoomList() {
        return roomList;
    }

    @Override
    public List<Map<String, String>> getParentList() {
        return parentList;
    }

    // 归属到哪个分组的数据
    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return memberList;
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return memberList;
    }
}
