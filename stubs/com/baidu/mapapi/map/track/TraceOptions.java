// Stand-in for the Baidu map SDK's TraceOptions: the options a trace overlay is made from (SDK defaults here).
package com.baidu.mapapi.map.track;

public class TraceOptions {
    public TraceOverlay getOverlay() {
        return new TraceOverlay();
    }
}
