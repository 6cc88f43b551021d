// Stand-in for the Baidu map SDK's GeoCoder. Reverse geocoding has no Baidu server here: it answers, on the main
// thread, with the "poiList" ([{"name":..,"address":..}]) of the location setting, the JSON in the system property
// "baidu.location" (see com.baidu.location.LocationClient); no setting, or a request without a point, gives no places.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> pois = new ArrayList<>();
        String setting = System.getProperty("baidu.location");
        if (option.location != null && setting != null) {
            JsonElement list = JsonParser.parseString(setting).getAsJsonObject().get("poiList");
            if (list != null) {
                pois.addAll(Arrays.asList(new Gson().fromJson(list, PoiInfo[].class)));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(pois));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
