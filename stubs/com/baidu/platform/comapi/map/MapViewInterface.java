// Stand-in for the Baidu map SDK's internal MapViewInterface: what the surface and texture map views share, a base
// map that keeps the overlays added to it.
package com.baidu.platform.comapi.map;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.d;

public interface MapViewInterface {
    d getBaseMap();

    default void addOverlay(a overlay) {
        getBaseMap().addOverlay(overlay);
    }

    default void removeOverlay(a overlay) {
        getBaseMap().removeOverlay(overlay);
    }
}
