// Stand-in for the Baidu map SDK's TraceOverlay: a polyline of points, drawn with an optional animation.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.map.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Getters return fixed values here, while the SDK's overlay reports the options it was built from.
 */
public class TraceOverlay {
    public b mListener;
    private final List<LatLng> points = new ArrayList<>();

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isAnimate() {
        return true;
    }

    public int getAnimationTime() {
        return 300;
    }

    public int getAnimationDuration() {
        return 0;
    }

    public int getAnimationType() {
        return 0;
    }

    public int getColor() {
        return 0xAAFF0000;
    }

    public int getWidth() {
        return 14;
    }

    public boolean isTrackMove() {
        return false;
    }
}
