package com.quaralia.sso.model;

import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.sso.bean.TokenBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Gets, refreshes, cancels and saves the user's token at the SSO server (config "sso_url").
 * The token is kept through ICommonInfoProvider.setToken; tokenBean is the copy last read or saved.
 * Answers: the token JSON on success; on failure the code is the numeric "error" of the server's
 * error body when it has one (e.g. 1001, new device), else the HTTP status, with
 * error_description (or error) as the message and the body as data.
 */
public abstract class SsoModel {
    private static final Gson GSON = new Gson();
    private TokenBean tokenBean;

    public interface Api {
        @FormUrlEncoded
        @POST("rest/oauth2/token")
        Call<ResponseBody> token(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("rest/oauth2/logout")
        Call<ResponseBody> logout(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);
    }

    protected SsoModel() {
        current();
    }

    /**
     * Runs the call and hands the response to deliver.
     */
    protected abstract void send(Call<ResponseBody> call, SimpleCallBack<JsonObject> callBack);

    /**
     * Password grant; extra holds further form fields for the server (e.g. loadtype).
     */
    public void getToken(String username, String password, Map<String, String> extra, SimpleCallBack<JsonObject> callBack) {
        Map<String, String> form = clientFields();
        if (extra != null) {
            form.putAll(extra);
        }
        form.put("grant_type", "password");
        form.put("username", username);
        form.put("password", password);
        send(api().token(form), saving(callBack));
    }

    public void refreshToken(SimpleCallBack<JsonObject> callBack) {
        Map<String, String> form = clientFields();
        form.put("grant_type", "refresh_token");
        form.put("refresh_token", Objects.toString(current().refresh_token, ""));
        send(api().token(form), saving(callBack));
    }

    /**
     * Logs the token out at the server (when there is one) and drops the model's copy.
     */
    public void cancelToken(SimpleCallBack<JsonObject> callBack) {
        String accessToken = current().access_token;
        destroy();
        if (accessToken != null && !accessToken.isEmpty()) {
            send(api().logout("Bearer " + accessToken, clientFields()), callBack);
        } else if (callBack != null) {
            callBack.onResponse(new JsonObject());
        }
    }

    /**
     * Stores a token JSON as the user's token, adding expires_since1970 = now + expires_in.
     */
    public TokenBean saveToken(JsonObject json) throws JSONException {
        TokenBean bean = GSON.fromJson(json, TokenBean.class);
        bean.expires_since1970 = System.currentTimeMillis() + bean.expires_in * 1000L;
        json.addProperty("expires_since1970", bean.expires_since1970);
        EpointServiceLoader.get(ICommonInfoProvider.class).setToken(new JSONObject(json.toString()));
        tokenBean = bean;
        return bean;
    }

    public void destroy() {
        tokenBean = new TokenBean();
    }

    protected void deliver(Response<ResponseBody> response, SimpleCallBack<JsonObject> callBack) throws IOException {
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        String text = body == null ? "" : body.string();
        JsonObject json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (callBack == null) {
            return;
        }
        if (response.isSuccessful()) {
            callBack.onResponse(json);
            return;
        }
        String error = json.has("error") ? json.get("error").getAsString() : "";
        int code = error.matches("\\d+") ? Integer.parseInt(error) : response.code();
        String message = json.has("error_description") ? json.get("error_description").getAsString() : error;
        callBack.onFailure(code, message, json);
    }

    private TokenBean current() {
        JSONObject stored = EpointServiceLoader.get(ICommonInfoProvider.class).getToken();
        TokenBean bean = stored == null ? null : GSON.fromJson(stored.toString(), TokenBean.class);
        tokenBean = bean == null ? new TokenBean() : bean;
        return tokenBean;
    }

    private SimpleCallBack<JsonObject> saving(SimpleCallBack<JsonObject> callBack) {
        return new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                try {
                    saveToken(json);
                } catch (JSONException e) {
                    onFailure(0, e.getMessage(), json);
                    return;
                }
                if (callBack != null) {
                    callBack.onResponse(json);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                if (callBack != null) {
                    callBack.onFailure(code, message, data);
                }
            }
        };
    }

    private static Map<String, String> clientFields() {
        Map<String, String> form = new HashMap<>();
        form.put("client_id", LocalKVUtil.INSTANCE.getConfigValue("sso_clientid"));
        form.put("client_secret", LocalKVUtil.INSTANCE.getConfigValue("client_secret"));
        form.put("scope", "");
        form.put("platform", "mobile");
        return form;
    }

    private static Api api() {
        String url = LocalKVUtil.INSTANCE.getConfigValue("sso_url");
        return OkHttpUtil.getApi(url.endsWith("/") ? url : url + "/", Api.class);
    }
}
