package com.quaralia.ejs.h5applets.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.view.EJSWebLoader;

import java.io.Serializable;

/**
 * Opens applets: each one is an EJS page (Epth5AppletsFragment in an EJSWebLoader) in a task of its
 * own; opening an applet address that is already open brings its task back.
 */
public class Epth5Launcher {
    public static final String EXTRA_URI = "epth5uri";
    public static final String EXTRA_DETAIL = "epth5detail";

    public static void openApplets(Context context, String appid, boolean fullscreen) {
        openApplets(context, appid, fullscreen, null, null);
    }

    /**
     * @param pagePath   "/file" or "#route" of the applet, null for its index page
     * @param extraQuery query text added to the page address, e.g. "a=1&b=2"
     */
    public static void openApplets(Context context, String appid, boolean fullscreen, String pagePath, String extraQuery) {
        openAppletsByUri(context, "h5://" + appid, fullscreen, pagePath, extraQuery, null, null);
    }

    public static void openAppletsByUri(Context context, String uri, boolean fullscreen) {
        openAppletsByUri(context, uri, fullscreen, null, null, null, null);
    }

    /**
     * Does nothing when uri is not an applet address.
     *
     * @param pagePath   replaces the address's path when not null
     * @param extraQuery added to the address's query when not empty
     * @param extras     extras for the applet's activity
     * @param detail     the applet's platform detail when known
     */
    public static void openAppletsByUri(Context context, String uri, boolean fullscreen, String pagePath, String extraQuery,
                                        Bundle extras, IEpth5DetailBean detail) {
        Epth5UriBean bean = Epth5UriBean.parse(uri);
        if (bean != null) {
            open(context, bean.with(pagePath, extraQuery), fullscreen, extras, detail);
        }
    }

    public static void openAppletsByEpth5UriBean(Context context, Epth5UriBean uri, boolean fullscreen) {
        open(context, uri, fullscreen, null, null);
    }

    private static void open(Context context, Epth5UriBean uri, boolean fullscreen, Bundle extras, IEpth5DetailBean detail) {
        EJSBean bean = new EJSBean(uri.toString());
        bean.pageStyle = fullscreen ? 2 : 1;
        Intent intent = appletIntent(context, uri.toString()).putExtra("bean", bean);
        if (detail instanceof Serializable) {
            intent.putExtra(EXTRA_DETAIL, (Serializable) detail);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The intent opening the applet address uri (also used by desktop shortcuts).
     */
    static Intent appletIntent(Context context, String uri) {
        return new Intent(context, EJSWebLoader.class).setData(Uri.parse(uri)).putExtra(EXTRA_URI, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    }
}
