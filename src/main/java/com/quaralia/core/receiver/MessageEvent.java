package com.quaralia.core.receiver;

import java.util.Map;

/**
 * An EventBus message: a type code and optional data.
 */
public class MessageEvent {
    public int type;
    public Map<String, Object> data;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }
}
