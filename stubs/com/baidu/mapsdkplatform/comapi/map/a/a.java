// Stand-in for the Baidu map SDK's internal trace overlay layer: the traces to draw and their animation, kept in
// memory (nothing is rendered).
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.platform.comapi.map.ag;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a {
    private final List<ag> traces = new CopyOnWriteArrayList<>();
    private boolean show;
    private boolean animate;
    private int animationTime, animationDuration, animationType;

    public void SetOverlayShow(boolean show) {
        this.show = show;
    }

    public void a(boolean animate, int time, int duration, int type) {
        this.animate = animate;
        animationTime = time;
        animationDuration = duration;
        animationType = type;
    }

    public void a(ag trace) {
        traces.add(trace);
    }

    public void clear() {
        traces.clear();
    }

    /** Redraw request to the renderer, which this stand-in does not have. */
    public void a() {
    }
}
