package com.quaralia.message.model;

import com.quaralia.core.util.LocalKVUtil;

/**
 * The message service settings (channel id, REST address, MQTT address) the message plugin reads
 * from the config store.
 */
public class MessageModel {
    private static final MessageModel INSTANCE = new MessageModel();

    public static MessageModel getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the stored settings exactly the given ones: an empty value removes the old setting, so
     * a platform that dropped a message parameter no longer has it.
     */
    public void initConfig(String channelId, String restUrl, String mqttUri) {
        store("message-channel-id", channelId);
        store("message-rest-url", restUrl);
        store("message-mqtt-uri", mqttUri);
    }

    private static void store(String key, String value) {
        LocalKVUtil.INSTANCE.setConfigValue(key, value == null || value.isEmpty() ? null : value);
    }
}
