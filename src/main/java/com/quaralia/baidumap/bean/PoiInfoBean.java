package com.quaralia.baidumap.bean;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * A POI in BaiduMapView's list and whether the user picked it.
 */
public class PoiInfoBean {
    public PoiInfo poiInfo;
    public boolean isSelect;
}
