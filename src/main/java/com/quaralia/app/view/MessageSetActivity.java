/*
 * Lets the user pin a message type, mute it and clear its messages, with every call sent through
 * PluginRouter's "message.provider.serverOperation" route. onCreate reads typeid and calls
 * loadState, which fetches getLastMsg, sets both switches from the matching entry and only then
 * calls listen. Because of that order, setting the first state sends no requests. A switch change
 * goes through change, and on failure revert flips the switch back with its listener removed, then
 * calls listen again for both switches. Each request carries "method" and "typeid" from map.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one message type ("typeid"): pinned, do-not-disturb and clearing its messages on the
 * server. A clear ends the page with RESULT_OK and EXTRA_CLEARED.
 */
public class MessageSetActivity extends FrmBaseActivity {
    public static final String EXTRA_CLEARED = "cleared";

    protected String typeId;
    protected Switch swTop;
    protected Switch swNoDisturb;

    public static void go(Fragment fragment, String typeId, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), MessageSetActivity.class).putExtra("typeid", typeId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.appv_message_set_activity);
        setTitle(R.string.appv_msg_set_title);
        // Without the extra, typeId is null and no entry in loadState can match, because
        // getAsString returns a string.
        typeId = getIntent().getStringExtra("typeid");
        swTop = findViewById(R.id.appv_sw_top);
        swNoDisturb = findViewById(R.id.appv_sw_nodisturb);
        // clear runs only after the user confirms the dialog.
        findViewById(R.id.appv_tv_clear).setOnClickListener(v -> DialogUtil.showConfirmDialog(this, getString(R.string.prompt),
                getString(R.string.appv_msg_set_clear_confirm), (dialog, which) -> clear()));
        loadState();
    }

    /**
     * Reads the type's current flags from its entry in getLastMsg, then listens to the switches.
     */
    protected void loadState() {
        request(map("getLastMsg"), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A null response or a missing or non-array "infolist" counts as an empty list, so
                // the switches keep their layout state.
                JsonArray list = data != null && data.get("infolist") instanceof JsonArray ? data.getAsJsonArray("infolist") : new JsonArray();
                for (JsonElement e : list) {
                    JsonObject item = e.getAsJsonObject();
                    // Every matching entry is applied, so if typeid appears twice the last entry
                    // wins.
                    if (item.has("typeid") && TextUtils.equals(typeId, item.get("typeid").getAsString())) {
                        // A missing istop counts as 0, so the switch is unpinned. isenable is read
                        // the other way round: a missing value counts as 1 (switch off), and "0"
                        // turns do-not-disturb on. For example, {"istop":"1","isenable":"0"}
                        // checks both switches.
                        swTop.setChecked(flag(item, "istop", 0) == 1);
                        swNoDisturb.setChecked(flag(item, "isenable", 1) == 0);
                    }
                }
                // listen is called in both branches, so the switches work even when the state
                // could not be read.
                listen();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                toast(msg);
                listen();
            }
        });
    }

    protected void listen() {
        swTop.setOnCheckedChangeListener((b, checked) -> {
            Map<String, String> params = map("setMsgTop");
            params.put("istop", checked ? "1" : "0");
            change(b, params);
        });
        swNoDisturb.setOnCheckedChangeListener((b, checked) -> {
            Map<String, String> params = map("setMsgNoDisturb");
            // The value sent is the opposite of the switch: checked sends "0" and unchecked sends
            // "1".
            params.put("isnodisturb", checked ? "0" : "1");
            change(b, params);
        });
    }

    /**
     * Sends the new switch state; on failure the switch goes back without sending again.
     */
    protected void change(CompoundButton button, Map<String, String> params) {
        // Each callback hides the loading view again.
        showLoading();
        request(params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                hideLoading();
                toast(msg);
                revert(button);
            }
        });
    }

    /**
     * Returns def when the key is missing or its value is not a primitive. JsonNull is not a
     * JsonPrimitive, so it also gives def. Otherwise def is passed to StringUtil.parse2int as its
     * fallback.
     */
    private static int flag(JsonObject item, String key, int def) {
        return item.get(key) instanceof JsonPrimitive ? StringUtil.parse2int(item.get(key).getAsString(), def) : def;
    }

    private void revert(CompoundButton button) {
        // The listener is removed first so the flip does not fire change and send the old value
        // again.
        button.setOnCheckedChangeListener(null);
        button.setChecked(!button.isChecked());
        // Reattaches the listeners of both switches, not only this one.
        listen();
    }

    protected void clear() {
        showLoading();
        request(map("deleteMsgByTypeId"), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                // The caller that started the page with go gets this result under its requestCode.
                // On failure the page stays open.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CLEARED, true));
                finish();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                hideLoading();
                toast(msg);
            }
        });
    }

    private Map<String, String> map(String method) {
        // A new map for every request, so callers can add their own fields without touching other
        // requests.
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("typeid", typeId);
        return params;
    }

    private void request(Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        PluginRouter.getInstance().route(this, "message.provider.serverOperation", params, callBack);
    }
}
