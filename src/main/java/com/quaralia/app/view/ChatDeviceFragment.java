/*
 * Builds one row by hand from the shared avatar-and-text layout: the my-computer title, the PC
 * icon and a next arrow. A vertical LinearLayout holding that row becomes the page content. A tap
 * calls the static clickComputer. Other pages can call it with their own page control to open the
 * same chat through the IM plugin that IMAuthUtil names.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's chat devices: "my computer", the IM chat (type 7) with the user's own other clients.
 */
public class ChatDeviceFragment extends FrmBaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.manager_device);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Inflated against list but not attached, so it gets LinearLayout layout params; addView
        // attaches it below.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.wpl_text_photo_adapter, list, false);
        ((TextView) item.findViewById(R.id.tv_title)).setText(R.string.appv_my_computer);
        ((ImageView) item.findViewById(R.id.iv_head)).setImageResource(R.mipmap.img_im_recent_my_pc_icon);
        // Content and tip lines are hidden so the row shows only the title, icon and arrow.
        item.findViewById(R.id.tv_content).setVisibility(View.GONE);
        item.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        item.findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
        item.setOnClickListener(v -> clickComputer(pageControl));
        list.addView(item);
        setLayout(list);
    }

    /**
     * Opens the "my computer" chat of the IM plugin; a failure is shown as a toast.
     */
    public static void clickComputer(IPageControl pageControl) {
        // The initial capacity of 4 matches the four parameters put below.
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "goChatting");
        // The chat target is the signed-in user's own sequenceid from the common info provider.
        params.put("sequenceid", EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"));
        params.put("name", pageControl.getContext().getString(R.string.appv_my_computer));
        params.put("usertype", "7");
        PluginRouter.getInstance().route(pageControl.getContext(), IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                pageControl.toast(msg);
            }
        });
    }
}
