package com.quaralia.core.util.common;

import android.content.Context;

import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.io.FileUtil;

import java.io.File;

/**
 * The app's folders under its external files directory (internal files when there is none). Every
 * path ends with "/", and the folder exists once returned.
 */
public class FileSavePath {

    public static String getStoragePath() {
        Context context = EpointUtil.getApplication();
        File root = context.getExternalFilesDir(null);
        return folder(root == null ? context.getFilesDir() : root);
    }

    public static String getAttachFolder() {
        return folder(new File(getStoragePath(), "attach"));
    }

    public static String getAttachFolder(String sub) {
        return folder(new File(getAttachFolder(), sub));
    }

    /** Size in bytes of the temp folder. */
    public static long getTempFileSizeL() {
        return FileUtil.getDirSize(new File(getTempFolder()));
    }

    public static void clearTempFile() {
        FileUtil.deleteFile(new File(getTempFolder()));
    }

    private static String getTempFolder() {
        return folder(new File(getStoragePath(), "temp"));
    }

    private static String folder(File dir) {
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
