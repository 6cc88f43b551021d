// Stand-in for the Baidu map SDK's MapView: an empty view (no map tiles are drawn here) that owns a BaiduMap kept in memory.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // Lifecycle of the native renderer, which this stand-in does not have.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
