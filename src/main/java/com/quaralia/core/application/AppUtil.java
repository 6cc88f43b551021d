package com.quaralia.core.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quaralia.core.util.EpointUtil;

public class AppUtil {

    public static Application getApplication() {
        return EpointUtil.getApplication();
    }

    /** Options with memory and disk cache; corners rounded when radius > 0. */
    public static DisplayImageOptions getImageLoaderOptions(int radius) {
        return getImageLoaderOptions(radius, 0, true, true);
    }

    /**
     * @param radius     corner radius in px, 0 for square images
     * @param defaultRes image shown while loading, for an empty URL and on failure (0 for none)
     */
    public static DisplayImageOptions getImageLoaderOptions(int radius, int defaultRes, boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes);
        if (radius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(radius));
        }
        return builder.build();
    }
}
