package com.quaralia.ejs.epth5.bean;

import android.text.TextUtils;

import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.Serializable;
import java.util.Locale;

/**
 * An applet address: {@code h5:<appid>[<path>][?<query>]} or {@code h5://...}; the scheme
 * {@code h5debug:} marks a debug applet. path starts with "/" (a file of the applet) or "#" (a route
 * of its index.html).
 */
public class Epth5UriBean implements Serializable {
    private final String appid;
    private final String path;
    private final String query;
    private final boolean debug;

    private Epth5UriBean(String appid, String path, String query, boolean debug) {
        this.appid = appid;
        this.path = path;
        this.query = query;
        this.debug = debug;
    }

    /**
     * @return the address, or null if uri is not an applet address
     */
    public static Epth5UriBean parse(String uri) {
        if (uri == null) {
            return null;
        }
        String lower = uri.toLowerCase(Locale.ROOT);
        boolean debug = lower.startsWith("h5debug:");
        if (!debug && !lower.startsWith("h5:")) {
            return null;
        }
        String rest = uri.substring(uri.indexOf(':') + 1);
        if (rest.startsWith("//")) {
            rest = rest.substring(2);
        }
        int q = rest.indexOf('?');
        String query = q < 0 ? "" : rest.substring(q + 1);
        String head = q < 0 ? rest : rest.substring(0, q);
        int p = 0;
        while (p < head.length() && head.charAt(p) != '/' && head.charAt(p) != '#') {
            p++;
        }
        return p == 0 ? null : new Epth5UriBean(head.substring(0, p), head.substring(p), query, debug);
    }

    public String getAppid() {
        return appid;
    }

    public String getQuery() {
        return query;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The same applet at pagePath (when not null) with extraQuery (when not empty) added to the query.
     */
    public Epth5UriBean with(String pagePath, String extraQuery) {
        String q = TextUtils.isEmpty(extraQuery) ? query : TextUtils.isEmpty(query) ? extraQuery : query + "&" + extraQuery;
        return new Epth5UriBean(appid, pagePath == null ? path : pagePath, q, debug);
    }

    /**
     * The web address of the page: {@code <platform base>/epth5/<appid>/<file or index.html#route>[?query]},
     * the platform base being the platform REST URL before its "/rest/".
     */
    public String toUrl() {
        String rest = EpointServiceLoader.get(ICommonInfoProvider.class).getPlatformRestUrl();
        int cut = rest.indexOf("/rest/");
        String url = (cut < 0 ? rest : rest.substring(0, cut)) + "/epth5/" + appid
                + (path.startsWith("/") ? path : "/index.html" + path);
        return TextUtils.isEmpty(query) ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    @Override
    public String toString() {
        return (debug ? "h5debug://" : "h5://") + appid + path + (TextUtils.isEmpty(query) ? "" : "?" + query);
    }
}
