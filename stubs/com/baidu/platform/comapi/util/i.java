// Stand-in for the Baidu map SDK's internal message handler: a Handler whose messages go to a(Message).
package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class i extends Handler {
    public i(Looper looper) {
        super(looper);
    }

    public abstract void a(Message msg);

    @Override
    public void handleMessage(Message msg) {
        a(msg);
    }
}
