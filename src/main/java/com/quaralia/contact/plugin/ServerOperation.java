package com.quaralia.contact.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * A plugin's "serverOperation": the params other than "method" go as the JSON form field "params"
 * to baseUrl() + method with the user's token; the envelope's custom is the answer. Methods other
 * than the given ones are answered with dataError. A plugin whose server opens a session for the
 * user (see {@link #session}) ends it with that session, not the user's token.
 */
public class ServerOperation extends PluginAction {
    interface Api {
        @FormUrlEncoded
        @POST("{method}")
        Call<ResponseBody> call(@Path("method") String method, @Field("params") String params);
    }

    private final String plugin;
    private final Set<String> methods;
    private String opens, ends;

    public ServerOperation(String plugin, String... methods) {
        this.plugin = plugin;
        this.methods = new HashSet<>(Arrays.asList(methods));
    }

    @Override
    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        String method = params == null ? null : params.get("method");
        String key = plugin + "_session_" + EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        String session = LocalKVUtil.INSTANCE.getConfigValue(key);
        if (!methods.contains(method)) {
            dataError(callBack);
        } else if (method.equals(ends) && !TextUtils.isEmpty(session)) {
            LocalKVUtil.INSTANCE.setConfigValue(key, null);
            params = new HashMap<>(params);
            params.put("session", session);
            call(baseUrl(), method, params, callBack);
        } else {
            call(baseUrl(), method, params, !method.equals(opens) ? callBack : new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    LocalKVUtil.INSTANCE.setConfigValue(key, data.get("session").getAsString());
                    if (callBack != null) {
                        callBack.onResponse(data);
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    if (callBack != null) {
                        callBack.onFailure(code, msg, data);
                    }
                }
            });
        }
    }

    /**
     * The answer of method open carries the "session" the server opened for the user; it is kept
     * (per user, in the config store) until method end sends it as param "session" and drops it.
     */
    public ServerOperation session(String open, String end) {
        opens = open;
        ends = end;
        return this;
    }

    /** business-rest-url + "/" + plugin + "/". */
    public String baseUrl() {
        return EpointServiceLoader.get(ICommonInfoProvider.class).getBusinessRestUrl() + "/" + plugin + "/";
    }

    /** Without a token or a session the call fails at once with 401 (nothing to ask the server for). */
    public static void call(String baseUrl, String method, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        if (OkHttpUtil.getHeaderToken().isEmpty() && !params.containsKey("session")) {
            if (callBack != null) {
                callBack.onFailure(401, "未登录", null);
            }
            return;
        }
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"method".equals(e.getKey())) {
                json.addProperty(e.getKey(), e.getValue());
            }
        }
        Api api = OkHttpUtil.getApiWithToken(baseUrl, Api.class);
        new SimpleRequest(api == null ? null : api.call(method, json.toString()), callBack).call();
    }
}
