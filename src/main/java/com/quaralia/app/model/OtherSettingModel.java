/*
 * Adds up the image-loader disk caches, the app cache directory and temporary files and returns
 * the total as a formatted size string.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.quaralia.app.impl.IOtherSetting;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class OtherSettingModel implements IOtherSetting.IModel {

    public Context getContext() {
        return context;
    }

    private final Context context;

    public OtherSettingModel(Context context) {
        this.context = context;
    }

    @Override
    public String getCache() {
        // Universal-Image-Loader 磁盘缓存
        File myCacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        long longCache1 = FileUtil.getDirSize(myCacheDir);
        // 应用缓存
        File appCacheDir = new File(context.getCacheDir().getAbsolutePath());
        long longCache2 = FileUtil.getDirSize(appCacheDir);
        // 临时文件
        long tfsl = FileSavePath.getTempFileSizeL();
        //Glide 磁盘缓存
        long glidecache = 0L;
        File glideDiskCache = Glide.getPhotoCacheDir(this.context);
        if (glideDiskCache != null) {
            // Measures the parent of Glide's photo cache directory and adds it to the image-loader
            // total.
            glidecache = FileUtil.getDirSize(glideDiskCache.getParentFile());
            longCache1 += glidecache;
        }
        // All four sizes in bytes are summed before FileUtil.formetFileSize turns them into
        // display text.
        return FileUtil.formetFileSize(longCache1 + longCache2 + tfsl);
    }
}
