package com.quaralia.ejs.epth5.bean;

import java.io.Serializable;

/**
 * A running applet: its address and, when known, its platform detail.
 */
public class Epth5Bean implements Serializable {
    public final Epth5UriBean uri;
    public IEpth5DetailBean epth5Detail;

    public Epth5Bean(Epth5UriBean uri, IEpth5DetailBean epth5Detail) {
        this.uri = uri;
        this.epth5Detail = epth5Detail;
    }

    public String getAppid() {
        return uri.getAppid();
    }

    public boolean isDebug() {
        return uri.isDebug();
    }
}
