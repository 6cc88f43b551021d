package com.quaralia.ejs.epth5.common;

import com.quaralia.core.util.EpointUtil;

import java.io.File;

/**
 * Where the applets keep their local data: one sub-folder per applet id.
 */
public class Epth5FileManager {

    public static String getEpth5FilesFolder(boolean debug) {
        return new File(EpointUtil.getApplication().getFilesDir(), debug ? "epth5_debug" : "epth5").getAbsolutePath();
    }
}
