// Stand-in for the Baidu map SDK's internal worker pool: one background thread for map work.
package com.baidu.platform.comapi.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class j {
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "baidu-map-worker");
        t.setDaemon(true);
        return t;
    });

    public static Executor b() {
        return WORKER;
    }
}
