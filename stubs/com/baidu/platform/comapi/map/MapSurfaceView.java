// Stand-in for the Baidu map SDK's internal MapSurfaceView: a surface view on which nothing is rendered.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.SurfaceView;

import com.baidu.mapsdkplatform.comapi.map.d;

public class MapSurfaceView extends SurfaceView implements MapViewInterface {
    private final d baseMap = new d();

    public MapSurfaceView(Context context) {
        super(context);
    }

    @Override
    public d getBaseMap() {
        return baseMap;
    }
}
