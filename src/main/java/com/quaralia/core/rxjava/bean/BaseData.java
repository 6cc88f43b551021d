package com.quaralia.core.rxjava.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The platform's response envelope: {"status":{"code":200,"text":"..."},"custom":...}. Success iff
 * status.code is 200; otherwise custom carries the error data.
 */
public class BaseData<T> {
    public Status status;
    public T custom;
    /** custom as received, kept for the error data when it does not fit T. */
    transient JsonElement rawCustom;

    public static class Status {
        public int code;
        public String text;
    }

    public boolean isSuccess() {
        return status != null && status.code == 200;
    }

    /**
     * Reads envelopes for a Gson instance: a null custom stays null whatever T is, and the custom of
     * an error envelope that does not fit T is kept only as raw JSON.
     */
    public static final TypeAdapterFactory ADAPTER_FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> TypeAdapter<E> create(Gson gson, TypeToken<E> type) {
            if (type.getRawType() != BaseData.class) {
                return null;
            }
            Type customType = type.getType() instanceof ParameterizedType
                    ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
            TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
            TypeAdapter<BaseData<Object>> delegate =
                    (TypeAdapter<BaseData<Object>>) (TypeAdapter<?>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<E>) new TypeAdapter<BaseData<Object>>() {
                @Override
                public void write(JsonWriter out, BaseData<Object> value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public BaseData<Object> read(JsonReader in) throws IOException {
                    JsonElement element = tree.read(in);
                    if (!element.isJsonObject()) {
                        return null;
                    }
                    JsonObject o = element.getAsJsonObject();
                    BaseData<Object> data = new BaseData<>();
                    data.status = gson.fromJson(o.get("status"), Status.class);
                    JsonElement custom = o.get("custom");
                    data.rawCustom = custom;
                    if (custom != null && !custom.isJsonNull()) {
                        try {
                            data.custom = gson.fromJson(custom, customType);
                        } catch (JsonParseException | IllegalStateException e) {
                            if (data.isSuccess()) {
                                throw e;
                            }
                        }
                    }
                    return data;
                }
            };
        }
    };
}
