package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A receiver that hands each broadcast to a ReceiverAction. register() listens for the actions
 * given to the constructor; subclasses may register other filters.
 */
public class FrmBroadcastReceiver extends BroadcastReceiver {

    public interface ReceiverAction {
        void onReceive(Context context, Intent intent);
    }

    private final ReceiverAction receiverAction;
    private final String[] actions;

    public FrmBroadcastReceiver() {
        this(null);
    }

    public FrmBroadcastReceiver(ReceiverAction receiverAction, String... actions) {
        this.receiverAction = receiverAction;
        this.actions = actions;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (receiverAction != null) {
            receiverAction.onReceive(context, intent);
        }
    }
}
