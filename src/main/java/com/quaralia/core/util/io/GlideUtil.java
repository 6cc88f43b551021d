/*
 * One shared instance clears Glide's caches for the application object obtained from EpointUtil.
 */
package com.quaralia.core.util.io;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.EpointUtil;

/** Clears Glide's caches: the disk cache off the main thread, the memory cache on it. */
public class GlideUtil {
    private static final GlideUtil INSTANCE = new GlideUtil();

    public static GlideUtil getInstance() {
        return INSTANCE;
    }

    public void clearImageDiskCache() {
        Runnable clear = () -> Glide.get(EpointUtil.getApplication()).clearDiskCache();
        // Glide requires disk clearing off the main thread, so a main-thread call moves it to a
        // new thread; other threads run it at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(clear).start();
        } else {
            clear.run();
        }
    }

    public void clearImageMemoryCache() {
        new Handler(Looper.getMainLooper()).post(() -> Glide.get(EpointUtil.getApplication()).clearMemory());
    }
}
