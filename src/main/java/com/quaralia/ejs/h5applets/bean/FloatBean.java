/*
 * Snapshot of a floating applet, stored as JSON in the float ball list; the name falls back to the
 * appid when no platform detail is known.
 */
package com.quaralia.ejs.h5applets.bean;

import com.quaralia.ejs.epth5.bean.Epth5Bean;

/**
 * An applet kept on the float ball.
 */
public class FloatBean {
    public final String appid;
    public final String uri;
    public final String name;

    public FloatBean(Epth5Bean epth5Bean) {
        appid = epth5Bean.getAppid();
        uri = epth5Bean.uri.toString();
        name = epth5Bean.epth5Detail != null ? epth5Bean.epth5Detail.getName() : appid;
    }
}
