/*
 * Wraps a single LocationClient that is set up once with GPS on and a coordinate type. Callers
 * register a listener, then start and stop the client through this object.
 */
package com.quaralia.baidumap.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One LocationClient for LocationAction. coordinate "0" asks the SDK for Baidu coordinates (bd09ll),
 * any other value for GCJ-02 ("2" is then converted to WGS-84 by the caller).
 */
public class LocationService {
    private final LocationClient client;
    private LocationClientOption option;

    public LocationService(Context context, String coordinate) throws Exception {
        client = new LocationClient(context);
        option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("0".equals(coordinate) ? "bd09ll" : "gcj02");
        client.setLocOption(option);
    }

    /**
     * Returns the option object the client was last given, so callers can adjust it and pass it
     * back to setLocationOption.
     */
    public LocationClientOption getOption() {
        return option;
    }

    /**
     * Keeps the field and the client's option in step, so getOption returns what the client uses.
     */
    public void setLocationOption(LocationClientOption option) {
        this.option = option;
        client.setLocOption(option);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
