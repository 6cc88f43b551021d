package com.quaralia.core.net;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.file.ProcessFileStrategy;

/**
 * Download files grow as the data arrives instead of being pre-allocated to their full length,
 * so a cancelled download leaves no full-size file behind and small storage is not exhausted up
 * front.
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {
    @Override
    public boolean isPreAllocateLength(DownloadTask task) {
        return false;
    }
}
