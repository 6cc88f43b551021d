// Stand-in for the Baidu map SDK's internal MapTextureView: a texture view on which nothing is rendered.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.TextureView;

import com.baidu.mapsdkplatform.comapi.map.d;

public class MapTextureView extends TextureView implements MapViewInterface {
    private final d baseMap = new d();

    public MapTextureView(Context context) {
        super(context);
    }

    @Override
    public d getBaseMap() {
        return baseMap;
    }
}
