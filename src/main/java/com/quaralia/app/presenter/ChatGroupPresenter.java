/*
 * Loads a two-section list of chat groups and rooms through the model, shows it in the view, and
 * keeps the model's in-memory lists in step with create, update and delete events. The presenter
 * passes itself as the callback to model.requestGroupAndRoomList, so each load ends in onResponse
 * or onFailure, which redraw the view or show an error. Item clicks build a goChatting request and
 * route it to the model's plugin as openNewPage. onDestroy clears control and view, and most
 * callbacks check them for null so that late responses skip the UI work.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.model.ChatGroupModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network callback: the model reports each finished group/room load to this
 * object's onResponse or onFailure.
 */
public class ChatGroupPresenter extends SimpleCallBack implements IChatGroup.IPresenter {

    private final IChatGroup.IModel model;
    private IPageControl control;
    private IChatGroup.IView view;

    public ChatGroupPresenter(IPageControl control, IChatGroup.IView view) {
        this.control = control;
        this.view = view;
        // control.getContext() is called here without a null check, so control must be non-null
        // when the presenter is built.
        model = new ChatGroupModel(control.getContext());
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void onDestroy() {
        // Clearing both references lets callbacks that arrive after the page is gone skip any UI
        // work through their null checks.
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void updateData() {
        // Requests with the flag set to true, passing this presenter as the callback that receives
        // the result.
        model.requestGroupAndRoomList(true, this);
    }

    @Override
    public void onGetAllGroupsDone() {
        // Issues a second request with the flag set to false, using the same callback as
        // updateData.
        model.requestGroupAndRoomList(false, this);
    }

    @Override
    public void onCreateSuccess(Map<String, String> data) {
        if (data != null) {
            if (control != null) {
                // The status page is hidden for any non-null data, even when the type matches
                // neither branch below.
                control.getStatusPage().hideStatus();
            }
            // Type "2" is added to the group list and "3" to the room list. Any other type changes
            // nothing, and the view is not redrawn.
            if (TextUtils.equals("2", data.get("type"))) {
                // Appends to the list returned by getGroupList in place; the redraw then reads the
                // model's parent and member lists again.
                model.getGroupList().add(data);
                if (view != null) {
                    view.showGroupAndRoom(model.getParentList(), model.getMemberList());
                }
            } else if (TextUtils.equals("3", data.get("type"))) {
                model.getRoomList().add(data);
                if (view != null) {
                    view.showGroupAndRoom(model.getParentList(), model.getMemberList());
                }
            }
        }
    }

    @Override
    public void onUpdate(Map<String, String> data) {
        if (data != null) {
            String type = data.get("type");
            // Here, as in onCreateSuccess, "2" means a group and "3" a room. Any other non-null or
            // null type triggers a full reload through updateData.
            if ("2".equals(type)) {
                //更新群设置，更新内存中的数据
                String groupid, groupname, groupintro;
                groupid = data.get("groupid");
                groupname = data.get("groupname");
                groupintro = data.get("introduction");
                for (Map<String, String> g : model.getGroupList()) {
                    if (TextUtils.equals(g.get("groupid"), groupid)) {
                        // A null field in the update leaves the stored value unchanged. Only the
                        // first entry with a matching id is updated, because of the break. If no
                        // id matches, the view is not redrawn.
                        if (groupname != null) {
                            g.put("groupname", groupname);
                        }
                        if (groupintro != null) {
                            g.put("introduction", groupintro);
                        }
                        notifyGroup();
                        break;
                    }
                }
            } else if ("3".equals(type)) {
                String roomid, roomname, roomintro;
                roomid = data.get("roomid");
                roomname = data.get("roomname");
                roomintro = data.get("introduction");
                for (Map<String, String> g : model.getRoomList()) {
                    if (TextUtils.equals(g.get("roomid"), roomid)) {
                        if (roomname != null) {
                            g.put("roomname", roomname);
                        }
                        if (roomintro != null) {
                            g.put("introduction", roomintro);
                        }
                        notifyGroup();
                        break;
                    }
                }
            } else {
                //其他类型，重新拉取数据
                updateData();
            }
        }
    }

    @Override
    public void onDelete(String data, String type) {
        // Delete uses "1" for groups and "2" for rooms, unlike create and update. An empty or null
        // type searches groups first, then rooms. For example, with type null and an id that only
        // a room has, the group loop finds nothing and the room loop removes that room.
        if ("1".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> g : model.getGroupList()) {
                if (TextUtils.equals(data, g.get("groupid"))) {
                    // Returning right after remove stops the for-each loop from continuing over a
                    // list it has just changed. Only the first matching entry is removed.
                    model.getGroupList().remove(g);
                    notifyGroup();
                    return;
                }
            }
        }
        if ("2".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> r : model.getRoomList()) {
                if (TextUtils.equals(data, r.get("roomid"))) {
                    model.getRoomList().remove(r);
                    notifyGroup();
                    return;
                }
            }
        }
    }

    /**
     * 点击事件的回调
     */
    @Override
    public void clickItem(List<List<Map<String, String>>> memberList, int groupPos, int childPos) {
        // A groupPos of 0 reads a group and 1 reads a room. Any other position leaves sendResult
        // empty but still routes it.
        Map<String, String> sendResult = new HashMap<>();
        Map<String, String> clickedItem;
        //讨论组
        if (groupPos == 0) {
            clickedItem = memberList.get(groupPos).get(childPos);
            sendResult.put("method", "goChatting");
            sendResult.put("sequenceid", clickedItem.get("groupid"));
            sendResult.put("name", clickedItem.get("groupname"));
            sendResult.put("usertype", "2");
        } else if (groupPos == 1) {
            clickedItem = memberList.get(groupPos).get(childPos);
            sendResult.put("method", "goChatting");
            sendResult.put("sequenceid", clickedItem.get("roomid"));
            sendResult.put("name", clickedItem.get("roomname"));
            // A room is sent as usertype "2" when IMAuthUtil reports enableGroup, and as "3"
            // otherwise.
            sendResult.put("usertype", IMAuthUtil.getInstance().enableGroup() ? "2" : "3");

        }
        // A successful response is ignored. On failure, the error message is toasted only if the
        // page has not been destroyed, although control.getContext() above is called without a
        // check.
        PluginRouter.getInstance().route(control.getContext(),model.getPluginName(), "provider", "openNewPage", sendResult, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {

            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject object) {
                if (control != null) {
                    control.toast(errorMsg);
                }
            }
        });
    }

    /**
     * 点击事件的回调
     */
    @Override
    public void clickItem(int groupPos, int childPos) {
        // Works like the overload above, but takes the item from the model's own member list
        // instead of a list the caller passes in.
        Map<String, String> sendResult = new HashMap<>();
        Map<String, String> clickedItem;
        if (groupPos == 0) {
            clickedItem = model.getMemberList().get(groupPos).get(childPos);
            sendResult.put("method", "goChatting");
            sendResult.put("sequenceid", clickedItem.get("groupid"));
            sendResult.put("name", clickedItem.get("groupname"));
            sendResult.put("usertype", "2");
        } else if (groupPos == 1) {
            clickedItem = model.getMemberList().get(groupPos).get(childPos);
            sendResult.put("method", "goChatting");
            sendResult.put("sequenceid", clickedItem.get("roomid"));
            sendResult.put("name", clickedItem.get("roomname"));
            sendResult.put("usertype", IMAuthUtil.getInstance().enableGroup() ? "2" : "3");
        }
        PluginRouter.getInstance().route(control.getContext(), model.getPluginName(), "provider", "openNewPage", sendResult, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {

            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject object) {
                if (control != null) {
                    control.toast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onResponse(Object object) {
        // Ends a load started by updateData or onGetAllGroupsDone: it hides loading, redraws both
        // sections from the model, and stops the pull-to-refresh indicator.
        if (control != null) {
            control.hideLoading();
        }
        if (view != null) {
            view.showGroupAndRoom(model.getParentList(), model.getMemberList());
        }
        if (view != null) {
            view.stopRefreshing();
        }
    }

    @Override
    public void onFailure(int errorNo, String errorMsg, JsonObject object) {
        // Nothing happens unless both control and view are still set. An empty errorMsg falls back
        // to the app's generic load-failure string.
        if (control != null && view != null) {
            control.hideLoading();
            view.stopRefreshing();
            control.toast(TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.org_im_getgroupsfail) : errorMsg);
        }
    }

    /**
     * Redraws the whole view from the model's current parent and member lists, and is skipped once
     * view has been cleared.
     */
    public void notifyGroup() {
        if (view != null) {
            view.showGroupAndRoom(model.getParentList(), model.getMemberList());
        }
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        // Returns the model's list as it is, so changes the caller makes go straight into the
        // model's data.
        return model.getMemberList();
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return model.getPublicGroupMemberList();
    }

    public IChatGroup.IModel getModel() {
        return model;
    }

    /**
     * Returns null after onDestroy has run.
     */
    public IPageControl getControl() {
        return control;
    }

    public IChatGroup.IView getView() {
        return view;
    }

}
