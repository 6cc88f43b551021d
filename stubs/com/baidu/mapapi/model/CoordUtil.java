// Stand-in for the Baidu map SDK's CoordUtil: latitude/longitude <-> map metres, using spherical Web Mercator
// in place of Baidu's own mercator tables.
package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public final class CoordUtil {
    private static final double R = 6378137.0;

    public static GeoPoint ll2mc(LatLng ll) {
        double x = Math.toRadians(ll.longitude) * R;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(ll.latitude) / 2)) * R;
        return new GeoPoint(y, x);
    }

    public static LatLng mc2ll(GeoPoint p) {
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(p.getLatitudeE6() / R)) - Math.PI / 2);
        return new LatLng(lat, Math.toDegrees(p.getLongitudeE6() / R));
    }
}
