// Stand-in for the Baidu map SDK's internal task that redraws a changed trace overlay (same work as e).
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class f extends e {
    f(c controller, TraceOverlay overlay) {
        super(controller, overlay);
    }
}
