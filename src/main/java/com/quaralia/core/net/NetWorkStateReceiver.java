package com.quaralia.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.device.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts MessageEvent 8449 with the current network type ("nettype": -1 none, else the
 * ConnectivityManager type) whenever connectivity changes.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("nettype", DeviceUtil.getNetWorkType(context));
        EventBus.getDefault().post(new MessageEvent(8449, data));
    }
}
