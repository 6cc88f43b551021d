/*
 * Adapts the chooser presenter for sending a file: it swaps in the send-to main page and turns the
 * selection into one goChatting call on the IM plugin. sendFile and sendToMyComputer both end in
 * send, which passes the pending path from SendToUtil. When the plugin answers, send finishes the
 * activity; when it fails, send shows its message.
 */
package com.quaralia.app.widget.sendto;

import com.quaralia.app.R;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonPresenter;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 发送文件：打开与所选人员或群组的 IM 会话（goChatting，filepath 为待发送的文件），然后关闭选人页
 */
public class SendToPresenter extends ChoosePersonPresenter {

    public SendToPresenter(IPageControl pageControl, SendToActivity view) {
        super(view, pageControl);
    }

    /**
     * 首页为发送页自己的首页（多一项“我的电脑”）
     */
    @Override
    public ChooseBaseFragment getFragment(IChoosePerson.FragmentKeys key) {
        // Only the first request for Main builds the page and adds it to the transaction; later
        // requests find the key in fragments and go straight to super.
        if (key == IChoosePerson.FragmentKeys.Main && !fragments.containsKey(key)) {
            ChooseBaseFragment main = (ChooseBaseFragment) PageRouter.getsInstance().build("/fragment/sendtomain").navigation();
            fragments.put(key, main);
            view.addFragment2Transaction(main);
        }
        return super.getFragment(key);
    }

    public void sendToMyComputer() {
        // Sends to the user's own account: the sequenceid comes from the common user info, and the
        // name from a string resource.
        send(EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"),
                pageControl.getContext().getString(R.string.appm_my_computer), "7");
    }

    /**
     * 单选：发给第一个选中的人员，没有人员时发给第一个选中的群组（讨论组 2，会议室按 IM 是否支持群组为 2 或 3）
     */
    public void sendFile(LinkedHashSet<UserBean> users, LinkedHashSet<ChatGroupBean> chatGroups) {
        // Users take precedence over groups. LinkedHashSet iterates in insertion order, so the
        // first element is the first one chosen. If both sets are null or empty, nothing is sent
        // and the activity stays open.
        if (users != null && !users.isEmpty()) {
            UserBean user = users.iterator().next();
            send(user.sequenceid, user.displayname, "1");
        } else if (chatGroups != null && !chatGroups.isEmpty()) {
            ChatGroupBean group = chatGroups.iterator().next();
            // A non-null groupid selects the discussion-group branch; otherwise the room id and
            // name are used.
            if (group.groupid != null) {
                send(group.groupid, group.groupname, "2");
            } else {
                send(group.roomid, group.roomname, IMAuthUtil.getInstance().enableGroup() ? "2" : "3");
            }
        }
    }

    private void send(String sequenceId, String name, String userType) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        params.put("sequenceid", sequenceId);
        params.put("name", name);
        params.put("usertype", userType);
        // The pending path is read at call time from the shared SendToUtil instance.
        params.put("filepath", SendToUtil.getInstance().sendFileUrl);
        PluginRouter.getInstance().route(pageControl.getContext(), IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // On success the whole hosting activity is finished, not just this page.
                if (pageControl != null) {
                    pageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (pageControl != null) {
                    pageControl.toast(msg);
                }
            }
        });
    }
}
