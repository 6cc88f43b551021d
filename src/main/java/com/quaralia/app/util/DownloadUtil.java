/*
 * Queues a file download with OkDownload into dir/fileName. It can skip the download when that
 * file is already present.
 */
package com.quaralia.app.util;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.listener.DownloadListenerBunch;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 通过 OkDownload 下载文件到指定目录
 */
public class DownloadUtil {

    /**
     * @param reDownload 为 false 且目标文件已存在时不再下载
     * @param headers    请求头，可为 null
     * @param listener   下载监听，可为 null
     */
    public static void download(String url, String fileName, String dir, boolean reDownload,
                                Map<String, List<String>> headers, DownloadListener listener) {
        // Only existence is checked: a file of any size at that path skips the download while
        // reDownload is false.
        if (!reDownload && new File(dir, fileName).exists()) {
            return;
        }
        DownloadTask.Builder builder = new DownloadTask.Builder(url, dir, fileName);
        if (headers != null) {
            // Each header name maps to a list of values, so one name can carry several values.
            builder.setHeaderMapFields(headers);
        }
        // enqueue returns at once and the download runs asynchronously. An empty listener bunch is
        // passed when listener is null, so the task always has a listener.
        builder.build().enqueue(listener != null ? listener : new DownloadListenerBunch.Builder().build());
    }
}
