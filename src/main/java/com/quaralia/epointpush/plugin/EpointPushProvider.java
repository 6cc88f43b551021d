package com.quaralia.epointpush.plugin;

import com.quaralia.push.plugin.PushProvider;

/**
 * The epointpush plugin's provider: registerPush and unRegisterPush.
 */
public class EpointPushProvider extends PushProvider {

    public EpointPushProvider() {
        super("registerPush", "unRegisterPush");
    }
}
