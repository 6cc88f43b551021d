package com.quaralia.core.util.task;

import android.os.Handler;
import android.os.Looper;

import com.quaralia.core.util.easythread.AsyncCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on this task's own background thread, one job after the other, and reports the result
 * on the main thread.
 */
public class FrmAsynTask {
    /** A job description callers may keep with the task; start() runs the Callable it is given. */
    public AsynTask asynTask;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FrmAsynTask");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void start(Callable<T> callable, AsyncCallback<T> callback) {
        executor.execute(() -> {
            try {
                T result = callable.call();
                if (callback != null) {
                    mainHandler.post(() -> callback.onSuccess(result));
                }
            } catch (Exception e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailed(e));
                } else {
                    e.printStackTrace();
                }
            }
        });
    }
}
