package com.quaralia.core.rxjava.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.structure.R;
import com.quaralia.core.util.EpointUtil;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * A failed call as the framework observers report it: code, message and error data.
 * An envelope error keeps its status code, text and custom; an HTTP error keeps the HTTP code
 * (401, 417, 400 ...) with the text from its body; no connection gives code 0.
 */
public class ApiException extends RuntimeException {
    public final int code;
    public final JsonObject data;

    public ApiException(int code, String message, JsonObject data) {
        super(message);
        this.code = code;
        this.data = data == null ? new JsonObject() : data;
    }

    public static ApiException of(BaseData<?> data) {
        if (data == null || data.status == null) {
            return new ApiException(0, text(R.string.core_data_error), null);
        }
        return new ApiException(data.status.code, data.status.text, asObject(data.rawCustom != null ? data.rawCustom : new Gson().toJsonTree(data.custom)));
    }

    public static ApiException of(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            String body = "";
            try {
                ResponseBody errorBody = he.response() == null ? null : he.response().errorBody();
                body = errorBody == null ? "" : errorBody.string();
            } catch (IOException ignored) {
            }
            return ofBody(he.code(), body, he.message());
        }
        if (e instanceof IOException) {
            return new ApiException(0, text(R.string.core_network_error), null);
        }
        return new ApiException(0, e.getMessage() == null ? text(R.string.core_data_error) : e.getMessage(), null);
    }

    /**
     * An error response body: an envelope gives its status text and custom, an OAuth error its
     * error_description; otherwise the fallback text.
     */
    public static ApiException ofBody(int httpCode, String body, String fallback) {
        JsonObject o = null;
        try {
            o = asObject(JsonParser.parseString(body));
        } catch (RuntimeException ignored) {
        }
        String msg = fallback;
        JsonObject data = o;
        if (o != null && o.has("status") && o.get("status").isJsonObject()) {
            JsonObject status = o.getAsJsonObject("status");
            msg = status.has("text") && !status.get("text").isJsonNull() ? status.get("text").getAsString() : fallback;
            data = o.has("custom") ? asObject(o.get("custom")) : null;
        } else if (o != null && o.has("error_description") && !o.get("error_description").isJsonNull()) {
            msg = o.get("error_description").getAsString();
        }
        return new ApiException(httpCode, msg, data);
    }

    /** An object as it is, a string holding an object parsed, anything else null. */
    public static JsonObject asObject(JsonElement e) {
        if (e != null && e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                JsonElement parsed = JsonParser.parseString(e.getAsString());
                return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }

    private static String text(int res) {
        return EpointUtil.getApplication().getString(res);
    }
}
