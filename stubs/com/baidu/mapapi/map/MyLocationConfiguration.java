// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer follows the location.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING }

    public final LocationMode mode;

    /** The heading flag and custom marker only affect drawing, which this stand-in does not do. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Bitmap customMarker) {
        this.mode = mode == null ? LocationMode.NORMAL : mode;
    }
}
