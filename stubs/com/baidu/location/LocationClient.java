// Stand-in for the Baidu location SDK's LocationClient. There is no location device here: each fix comes from the
// location setting, the JSON in the system property "baidu.location" (keys as in BDLocation, e.g.
// {"latitude":31.23,"longitude":121.47,"radius":30,"addrStr":"..","city":"..","poiList":[{"name":"..","address":".."}]};
// locType defaults to 161, network). Without location permission a fix is 167, without the setting 62.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static boolean agreed;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locate = this::locate;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreed) {
            throw new Exception("LocationClient.setAgreePrivacy(true) must be called first");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** The first fix follows on the main thread, then one every scan span while the span is 1000 ms or more. */
    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private void locate() {
        BDLocation location = readSetting();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(locate, option.scanSpan);
        } else {
            started = false;
        }
    }

    private BDLocation readSetting() {
        String setting = System.getProperty("baidu.location");
        BDLocation location = new BDLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.locType = BDLocation.TypeServerError;
        } else if (setting == null) {
            location.locType = BDLocation.TypeCriteriaException;
        } else {
            location = new Gson().fromJson(setting, BDLocation.class);
            // Unlike the SDK, where the device's fix decides the type, a locType given in the
            // setting is passed on as is, except that 0 becomes 161, and 61 becomes 161 unless
            // setOpenGps(true) was called.
            if (location.locType == 0 || location.locType == BDLocation.TypeGpsLocation && !option.openGps) {
                location.locType = BDLocation.TypeNetWorkLocation;
            }
        }
        return location;
    }
}
