/*
 * Both public calls go through runOnMain, so the static toast is only read and written on the main
 * thread.
 */
package com.quaralia.core.util.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaralia.core.util.EpointUtil;

/**
 * Shows one toast at a time on the main thread; a new one replaces the one on screen.
 */
public class NToastUtil {
    private static Toast toast;

    public static void show(String msg, int duration) {
        // Null or empty messages show nothing and leave the current toast on screen.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(() -> {
            cancel();
            toast = Toast.makeText(EpointUtil.getApplication(), msg, duration);
            toast.show();
        });
    }

    public static void cancelToast() {
        runOnMain(NToastUtil::cancel);
    }

    private static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the work runs at once, in order with the caller; other threads post
        // it to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
