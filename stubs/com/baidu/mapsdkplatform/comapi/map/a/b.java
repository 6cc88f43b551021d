// Stand-in for the Baidu map SDK's internal trace overlay listener: told when a trace overlay has changed.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public interface b {
    void a(TraceOverlay overlay);
}
