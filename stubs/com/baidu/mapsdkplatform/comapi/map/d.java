// Stand-in for the Baidu map SDK's internal base map (engine handle): holds the map's overlays in memory.
package com.baidu.mapsdkplatform.comapi.map;

import com.baidu.mapsdkplatform.comapi.map.a.a;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final List<a> overlays = new ArrayList<>();

    public void addOverlay(a overlay) {
        if (!overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    public void removeOverlay(a overlay) {
        overlays.remove(overlay);
    }
}
