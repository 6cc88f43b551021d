// Stand-in for the Baidu map SDK's internal trace overlay listener of a trace controller: redraws a changed trace.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class d implements b {
    private final c controller;

    d(c controller) {
        this.controller = controller;
    }

    @Override
    public void a(TraceOverlay overlay) {
        controller.b(overlay);
    }
}
