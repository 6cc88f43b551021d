// Stand-in for the Baidu map SDK's LatLngBounds: only its Builder, which grows a box around the points included.
package com.baidu.mapapi.model;

public final class LatLngBounds {
    public static final class Builder {
        private double south = Double.MAX_VALUE, west = Double.MAX_VALUE, north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;

        public Builder include(LatLng p) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
            return this;
        }
    }
}
