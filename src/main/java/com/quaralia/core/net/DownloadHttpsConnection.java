/*
 * Adapts a synchronous OkHttpClient call to OkDownload's connection interface, and serves as both
 * the request being set up and the connected response. Headers and method collect on a
 * Request.Builder. execute builds and runs the call and keeps the Response, which the getters then
 * read. release closes the body. Calls are therefore expected in the order: set up, execute, read,
 * release.
 */
package com.quaralia.core.net;

import com.liulishuo.okdownload.core.connection.DownloadConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An OkDownload connection over an OkHttpClient (so downloads use the client's SSL settings).
 */
public class DownloadHttpsConnection implements DownloadConnection, DownloadConnection.Connected {
    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Response response;

    public DownloadHttpsConnection(OkHttpClient client, String url) {
        this.client = client;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // The body passed is null, so only methods OkHttp accepts without a body, such as GET or
        // HEAD, can be set here; the builder throws for the others.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public Connected execute() throws IOException {
        response = client.newCall(requestBuilder.build()).execute();
        return this;
    }

    @Override
    public void release() {
        if (response != null && response.body() != null) {
            response.body().close();
        }
        // Cleared so that later response getters return null or throw until execute runs again.
        response = null;
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // Builds a throwaway Request only to read the headers added so far; the builder itself is
        // left as it was.
        return requestBuilder.build().headers().toMultimap();
    }

    @Override
    public String getRequestProperty(String key) {
        return requestBuilder.build().header(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IOException("Please invoke execute first!");
        }
        return response.code();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        ResponseBody body = response == null ? null : response.body();
        if (body == null) {
            throw new IOException("no body found on response!");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    /** The final URL when the request was redirected, else null. */
    @Override
    public String getRedirectLocation() {
        Response prior = response == null ? null : response.priorResponse();
        // When the client followed a redirect, the prior response is that redirect, and the
        // current request's URL is where it led.
        return prior != null && prior.isRedirect() ? response.request().url().toString() : null;
    }
}
