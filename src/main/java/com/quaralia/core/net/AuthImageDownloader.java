/*
 * Adds the stored bearer token to each image connection that the base downloader opens, before the
 * connection is handed back to the loader.
 */
package com.quaralia.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal-Image-Loader downloader that sends the user's Authorization header with every image
 * request.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        String token = OkHttpUtil.getHeaderToken();
        // getHeaderToken returns an empty string when no access token is stored, so in that case
        // no Authorization header is set at all.
        if (!TextUtils.isEmpty(token)) {
            connection.setRequestProperty("Authorization", token);
        }
        return connection;
    }
}
