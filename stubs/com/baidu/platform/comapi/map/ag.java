// Stand-in for the Baidu map SDK's internal trace option: the points of a trace in map metres and how to draw them.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class ag {
    public boolean c;
    final ap baseStyle;
    List<GeoPoint> points;
    ar lineStyle;

    public ag(ap baseStyle) {
        this.baseStyle = baseStyle;
    }

    public void a(List<GeoPoint> points) {
        this.points = points;
    }

    public void a(ar lineStyle) {
        this.lineStyle = lineStyle;
    }
}
