/*
 * Reads one download's settings from the starting Intent, including the file address, name, type
 * and flags for re-downloading, opening when done and starting at once. It hashes the address once
 * and, when no attachment id is passed, cuts it out of the address's "attachguid=" parameter.
 * getFilename shortens and cleans the stored name and writes it back. getPreviewUrl builds a
 * preview address on each call from a template in the user info.
 */
package com.quaralia.app.model;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.impl.IDownload;
import com.quaralia.core.util.security.MD5Util;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 下载器模块
 *
 */
public class DownloadModel implements IDownload.IModel {
    private final String url;
    private final String md5Url;
    private String filename;
    private String attachguid;
    /**
     * Read here only so canPreview can answer. getPreviewUrl reloads the template on each call.
     */
    private String previewServerUrl;
    private final String type;
    private final boolean reDownloaded;
    private final boolean openAfterComplete;
    private final boolean defaultStart;

    public boolean getOpenAfterComplete() {
        return openAfterComplete;
    }

    public DownloadModel(Intent intent) {
        previewServerUrl = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("previewurl");

        url = intent.getStringExtra("url");
        attachguid = intent.getStringExtra("attachguid");
        filename = intent.getStringExtra("filename");
        type = intent.getStringExtra("type");
        // With no extras, reDownloaded and openAfterComplete default to true and defaultStart to
        // false.
        reDownloaded = intent.getBooleanExtra("reDownloaded", true);
        openAfterComplete = intent.getBooleanExtra("openAfterComplete", true);
        defaultStart = intent.getBooleanExtra("defaultStart", false);
        md5Url = TextUtils.isEmpty(url) ? "" : MD5Util.authPassword(url);

        // When no attachguid extra is passed, url is dereferenced here, so it must not be null.
        if (TextUtils.isEmpty(attachguid) && url.contains("attachguid=")) {
            // The last occurrence is used. Example: "h/d?attachguid=ab12&x=1" gives
            // "attachguid=ab12&x=1", then "ab12&x=1", then "ab12".
            attachguid = url.substring(url.lastIndexOf("attachguid="));
            attachguid = attachguid.replace("attachguid=", "");
            if (attachguid.contains("&")) {
                attachguid = attachguid.substring(0, attachguid.indexOf("&"));
            }
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * @return 下载地址的MD5值
     * @Description: 获取url的MD5值
     */
    @Override
    public String getMD5Url() {
        return md5Url;
    }

    @Override
    public String getFilename() {
        // If the last dot is past index 40, the name keeps its first 40 characters plus the
        // extension. The result is written back, so a second call leaves it unchanged, and
        // getPreviewUrl sees the shortened name only after this has run.
        if (!TextUtils.isEmpty(filename)) {
            if (filename.lastIndexOf(".") > 40) {
                filename = filename.substring(0, 40) + filename.substring(filename.lastIndexOf("."));
            }
            filename = filename.replace("/", ":");
        }
        return filename;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean canPreview() {
        return !TextUtils.isEmpty(previewServerUrl);
    }

    @Override
    public String getPreviewUrl() {
        ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

        // Reloading the template keeps a second call from appending to the previous result.
        previewServerUrl = commonInfoProvider.getUserInfo().optString("previewurl");
        if (url.startsWith("http://")) {
            // For an http address, the template's "ssl=1" is switched to "ssl=0".
            previewServerUrl = previewServerUrl.replace("ssl=1", "ssl=0");
        }
        if (TextUtils.isEmpty(attachguid)) {
            previewServerUrl += url;
        } else {
            previewServerUrl = previewServerUrl.replace("furl=",
                    "fname=" + filename + "(" + attachguid + ")" + "&furl=") + url;
        }

        String replaceUrl = commonInfoProvider.getUserInfo().optString("repalceurl");
        String previewUrl = commonInfoProvider.getUserInfo().optString("previebnwurl");
        // The host part is swapped only when both user-info values read above are non-empty.
        if (!TextUtils.isEmpty(replaceUrl) && !TextUtils.isEmpty(previewUrl)) {
            previewServerUrl = previewServerUrl.replace(replaceUrl, previewUrl);
        }
        return previewServerUrl;
    }

    @Override
    public boolean getReDownload() {
        return reDownloaded;
    }

    @Override
    public boolean getIsAutoOpen() {
        // This returns the same field as getOpenAfterComplete.
        return openAfterComplete;
    }

    @Override
    public boolean getIsDefaultStart() {
        return defaultStart;
    }
}
