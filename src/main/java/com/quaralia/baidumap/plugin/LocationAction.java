/*
 * Handles plugin calls for Baidu location. invoke dispatches on the "method" entry: "openMap"
 * opens the map picker activity, and anything else, including "location" or no method at all,
 * starts a one-shot location request. A location request checks permissions, builds a
 * LocationService with the requested coordinate setting, optionally sets a purpose on its option,
 * and registers an anonymous listener before starting it. The listener turns a result into either
 * a JsonObject success or a failure on that call's callBack, then unregisters itself and stops its
 * own service. The two fields hold only the latest call's pair and are cleared only while they
 * still point at the pair that is finishing.
 */
package com.quaralia.baidumap.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.quaralia.baidumap.utils.LocationService;
import com.quaralia.baidumap.view.BaiduMapView;
import com.quaralia.baidumap.widget.recyclerview.utils.CoordinateConverter;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.plugin.PluginAction;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * @Description: 执行定位操作类
 */
public class LocationAction extends PluginAction {
    /**
     * The service and listener of the latest call. Each call builds its own pair, which stays
     * alive until its own final result arrives.
     */
    private LocationService locationService;
    private BDAbstractLocationListener locationListener;
    /**
     * BaiduMapView requests this list when not all of it is granted; location() does not pass this
     * array and checks through PermissionUtil with type 0 instead.
     */
    public static final String[] PERMISSION_LOCATION = new String[]
            {
                    "com.android.launcher.permission.READ_SETTINGS",
                    "com.android.launcher.permission.WRITE_SETTINGS",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_WIFI_STATE",
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.INTERNET"
            };

    /**
     * provider调用该方法,初始化定位service,开始百度地图定位操作
     *
     * @param context  上下文
     * @param data     传递的参数
     * @param callBack 回调
     */
    @Override
    public void invoke(final Context context, Map<String, String> data,

                       final SimpleCallBack<JsonObject> callBack) {
        // When checkNotNull returns false the call ends here, with no callback at all.
        if (checkNotNull(data, callBack)) {
            String methodName = data.get("method");
            if (TextUtils.equals("location", methodName)) {
                try {
                    location(context, data, callBack);
                } catch (Exception e) {
                    // The exception is only printed, so the callBack never receives a reply for
                    // this call.
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("openMap", methodName)) {
                // openMap takes no callBack; the picked locations come back through the started
                // activity instead.
                openBaiduMap(context, data);
            } else {
                // Any other or missing method value falls back to the same location request as
                // "location".
                try {
                    location(context, data, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拉起打开百度地图的界面
     */
    private void openBaiduMap(Context context, Map<String, String> data) {
        //标题
        String pageTitle = data.containsKey("pagetitle") ? data.get("pagetitle") : data.get("PAGE_TITLE");
        // 是否单选
        String selectType = data.containsKey("selecttype") ? data.get("selecttype") : data.get("SELECT_TYPE");
        // 右边按钮文字
        String rightText = data.containsKey("righttext") ? data.get("righttext") : data.get("RIGHT_TEXT");
        // 右边按钮图片
        String rightImg = data.containsKey("rightimg") ? data.get("rightimg") : data.get("RIGHT_IMG");
        //每次定位时间间隔
        String locationTime = data.containsKey("locationtime") ? data.get("locationtime") : data.get("LOCATION_TIME");
        // Unlike the other keys, requestcode has only a lowercase spelling; a missing value
        // reaches parse2int with 0 as its fallback argument.
        String requestCode = data.get("requestcode");

        // Only non-empty values become extras, so for an empty or missing value BaiduMapView's
        // hasExtra check falls to its own default. The context must be an Activity, because it is
        // cast for startActivityForResult.
        Intent intent = new Intent(context, BaiduMapView.class);
        if (!TextUtils.isEmpty(pageTitle)) {
            intent.putExtra("PAGE_TITLE", pageTitle);
        }
        if (!TextUtils.isEmpty(selectType)) {
            intent.putExtra("SELECT_TYPE", selectType);
        }
        if (!TextUtils.isEmpty(rightText)) {
            intent.putExtra("RIGHT_TEXT", rightText);
        }
        if (!TextUtils.isEmpty(rightImg)) {
            intent.putExtra("RIGHT_IMG", rightImg);
        }
        // BaiduMapView reads LOCATION_TIME as the scan span in milliseconds; for example "5000"
        // gives a fix every 5 seconds.
        if (!TextUtils.isEmpty(locationTime)) {
            intent.putExtra("LOCATION_TIME", locationTime);
        }
        ((Activity) context).startActivityForResult(intent, StringUtil.parse2int(requestCode, 0));

    }

    /**
     * 执行定位
     *
     * @param context  上下文
     * @param data     传递的参数
     * @param callBack 回调
     * @throws Exception
     */
    private void location(Context context, Map<String, String> data, final SimpleCallBack<JsonObject> callBack) throws Exception {
        // Without the permissions checked here, no service is created and the caller gets a single
        // onFailure.
        if (PermissionUtil.checkPermissionAllGrantedForType(context, 0)) {
            boolean isallowofflinelocation = !TextUtils.equals(data.get("isallowofflinelocation"), "0");

            // Defaults to "0". Only "2" changes the output below, by converting to WGS84; any
            // other value returns the SDK's coordinates unchanged. The value is also handed to
            // LocationService.
            String coordinate = "0";
            if (data.containsKey("coordinate")) {
                coordinate = data.get("coordinate");
            }
            // A final copy, so the anonymous listener can capture it.
            final String finalCoordinate = coordinate;
            // Each call creates its own service, so every call keeps its own coordinate setting.
            final LocationService service = new LocationService(context.getApplicationContext(), finalCoordinate);
            // This overwrites the previous call's reference. The earlier service keeps running
            // until its own listener stops it, since that listener holds it through its own local
            // variable.
            locationService = service;
            //普通版定位场景设置
            if (data.containsKey("purpose")) {
                String purpose = data.get("purpose");
                // The option is fetched, changed and set back; an unknown purpose leaves the
                // option as it was, yet it is still re-applied.
                LocationClientOption option = locationService.getOption();
                if (TextUtils.equals("signin", purpose)) {
                    option.setLocationPurpose(LocationClientOption.BDLocationPurpose.SignIn);
                } else if (TextUtils.equals("sport", purpose)) {
                    option.setLocationPurpose(LocationClientOption.BDLocationPurpose.Sport);
                } else if (TextUtils.equals("transport", purpose)) {
                    option.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport);
                }
                locationService.setLocationOption(option);
            }
                // This captures the callBack and finalCoordinate of this call, so every call is
                // answered on its own callBack.
                locationListener = new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        final int locType = location.getLocType();// 获取定位类型、定位错误返回码
                        // A result with code 66 gets no callback, and the service keeps running,
                        // so the request waits for a later result.
                        if (locType == 66) {
                        } else {
                            JsonObject jsonObject = new JsonObject();
                            // These codes count as failure. onFailure receives an empty
                            // JsonObject, and the message ends with the code, for example
                            // "...:62"; cleanup below still runs.
                            if (location == null || locType == 62 || locType == 67 || locType == 167 || locType == 0) {
                                callBack.onFailure(0, "百度组件定位失败:" + locType, jsonObject);
                            } else {
                                jsonObject.addProperty("time", location.getTime());
                                jsonObject.addProperty("locType", location.getLocType());//获取定位类型、定位错误返回码,
                                jsonObject.addProperty("locType_description", location.getLocTypeDescription());
                                //纬度
                                if ("2".equals(finalCoordinate)) {
                                    //WGS84坐标系转换
                                    double[] wgs84Gps = CoordinateConverter.GCJ02ToWGS84(location.getLongitude(), location.getLatitude());
                                    // The converter takes (longitude, latitude) and returns
                                    // [longitude, latitude], so index 1 is latitude and index 0 is
                                    // longitude.
                                    jsonObject.addProperty("latitude", wgs84Gps[1]);
                                    jsonObject.addProperty("longitude", wgs84Gps[0]);
                                } else {
                                    //原始坐标
                                    jsonObject.addProperty("latitude", location.getLatitude());
                                    jsonObject.addProperty("longitude", location.getLongitude());
                                }
                                jsonObject.addProperty("radius", location.getRadius());
                                jsonObject.addProperty("countryCode", location.getCountryCode());
                                jsonObject.addProperty("country", location.getCountry());
                                jsonObject.addProperty("province", location.getProvince());
                                jsonObject.addProperty("cityCode", location.getCityCode());
                                jsonObject.addProperty("city", location.getCity());
                                jsonObject.addProperty("district", location.getDistrict());
                                jsonObject.addProperty("street", location.getStreet());
                                jsonObject.addProperty("streetNumber", location.getStreetNumber());
                                jsonObject.addProperty("address", location.getAddrStr());
                                jsonObject.addProperty("adCode", location.getAdCode());
                                jsonObject.addProperty("userIndoorState", location.getUserIndoorState());
                                jsonObject.addProperty("direction", location.getDirection());
                                jsonObject.addProperty("location_describe", location.getLocationDescribe());
                                // POI names are joined with a semicolon after each one, so names A
                                // and B give "A;B;"; with no list the result is the empty string.
                                String poi = "";
                                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                                    for (int i = 0; i < location.getPoiList().size(); i++) {
                                        Poi _poi = (Poi) location.getPoiList().get(i);
                                        poi += _poi.getName() + ";";
                                    }
                                }
                                jsonObject.addProperty("poi", poi);

                                // Only GPS results add speed, satellites, height and GPS status.
                                // Network results add operators, plus height only when hasAltitude
                                // is true. Any other successful type gets neither block and no
                                // describe field.
                                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                                    jsonObject.addProperty("speed", location.getSpeed());    // 单位：千米每小时
                                    jsonObject.addProperty("satellite", location.getSatelliteNumber());
                                    jsonObject.addProperty("height", location.getAltitude());    // 单位：米
                                    jsonObject.addProperty("status", location.getGpsAccuracyStatus());
                                    jsonObject.addProperty("describe", "gps定位成功");

                                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                                    if (location.hasAltitude()) {// *****如果当前定位结果包含海拔信息，就会调用此接口获取
                                        jsonObject.addProperty("height", location.getAltitude());// 单位：米
                                    }
                                    jsonObject.addProperty("operators", location.getOperators());//运营商信息
                                    jsonObject.addProperty("describe", "网络定位成功");

                                }
                                //定位到位置将位置返回
                                callBack.onResponse(jsonObject);
                            }
                            //定位结束后停止定位防止内存泄露
                            // Every handled result, success or failure, ends this request here.
                            // Its listener is unregistered and its service stopped, so each
                            // request gets at most one answer.
                            service.unregisterListener(this);
                            service.stop();
                            // The fields are cleared only if they still reference this call's
                            // pair, so a newer call's service and listener are left in place.
                            if (locationService == service) {
                                locationService = null;
                            }
                            if (locationListener == this) {
                                locationListener = null;
                            }
                        }
                    }
                };
            // The listener is registered before start, so the first result delivered by the
            // service already has a receiver.
            locationService.registerListener(locationListener);
            //启动定位
            locationService.start();
        } else {
            // Unlike the failures inside the listener, the data argument here is null rather than
            // an empty object.
            callBack.onFailure(0, "百度组件定位失败,请先获取位置权限", null);
        }
    }

}
