/*
 * Shows the device's live position on a Baidu map and lets the user pick nearby POIs. A
 * LocationClient delivers repeated bd09ll fixes at the LOCATION_TIME span, 10 seconds by default.
 * Each fix moves the location marker and starts a reverse geocode, whose POI list refills the
 * RecyclerView. Between fixes, the orientation sensor updates the marker's direction using the
 * last stored position and accuracy. selectList keeps address+name keys of the chosen rows, in
 * single or multi mode depending on SELECT_TYPE, and selections survive refreshes by key matching.
 * The right bar button returns the selected rows as a "locations" JSON array and finishes the
 * activity.
 */
package com.quaralia.baidumap.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quaralia.baidumap.R;
import com.quaralia.baidumap.adapter.PoiListAdapter;
import com.quaralia.baidumap.bean.PoiInfoBean;
import com.quaralia.baidumap.plugin.LocationAction;
import com.quaralia.baidumap.widget.recyclerview.MultiItemTypeAdapter;
import com.quaralia.core.util.common.EJSUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 地图相关界面
 */
public class BaiduMapView extends FrmBaseActivity implements SensorEventListener, OnGetGeoCoderResultListener, MultiItemTypeAdapter.OnItemClickListener {
    //地图相关
    protected BaiduMap mBaiduMap;
    protected MapView mMapView;
    /**
     * Rebuilt both by the location listener and by the sensor callback; each rebuild uses the
     * latest stored position, accuracy and direction.
     */
    protected MyLocationData locData;
    protected GeoCoder mSearch;
    protected SensorManager mSensorManager;
    protected LocationClient mLocClient;
    protected LocationListenner locationListenner = new LocationListenner();
    protected float mCurrentAccracy;
    /**
     * The previous orientation reading, starting at 0.0; each new reading is compared against it.
     */
    protected Double lastX = 0.0;
    protected int mCurrentDirection = 0;
    /**
     * The last fix, kept so sensor events can redraw the marker without a new fix; both are 0.0
     * until the first fix arrives.
     */
    protected double mCurrentLat = 0.0, mCurrentLon = 0.0;
    /**
     * True until the first fix arrives; only that fix centres and zooms the map.
     */
    protected boolean isFirstLoc = true;
    // 控件相关
    protected LinearLayout ivError;
    protected RecyclerView recyclerView;
    /**
     * The adapter is built on this list, so it is cleared and refilled in place and the adapter
     * sees the changes.
     */
    protected List<PoiInfoBean> dataList = new ArrayList<>();
    /**
     * Each key is a POI's address followed directly by its name; POIs with the same address+name
     * share one key.
     */
    protected List<String> selectList = new ArrayList<>();
    protected PoiListAdapter adapter;
    /**
     * Only "1" turns on multi-select; the empty default and any other value mean single select.
     */
    protected String selectType = "";
    protected NbTextView nbRightTv;
    protected NbImageView nbRightIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initPermission();
        super.onCreate(savedInstanceState);
        //获取地图控件引用
        setLayout(R.layout.baimapview_activity);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mMapView = findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // If construction throws, mLocClient stays null. The map then shows without location
        // updates, and the loading state is never hidden, since only a geocode result hides it.
        try {
            mLocClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocClient != null) {
            mLocClient.registerLocationListener(locationListenner);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // 设置定位模式 coor允许设置的坐标系类型,有三个值可选 分别为gcj02 可返回国测局经纬度坐标系；bd09ll 可返回百度经纬度坐标系；bd09 可返回百度墨卡托坐标系 ；海外地区定位，无需设置coor属性，默认返回gcj02
            option.setCoorType("bd09ll");
            // 时间间隔
            if (getIntent().hasExtra("LOCATION_TIME")) {
                // parse2int gets 10000 as its fallback argument; for example "5000" gives a
                // 5-second scan span.
                int time = StringUtil.parse2int(getIntent().getStringExtra("LOCATION_TIME"), 10 * 1000);
                option.setScanSpan(time);
            } else {
                option.setScanSpan(10 * 1000);
            }
            mLocClient.setLocOption(option);
            //开启定位
            mLocClient.start();
        }
        // initView creates the adapter and mSearch, which the location listener uses on every fix.
        initView();
        initSetting();
    }

    /**
     * 初始化定位服务相关权限申请
     */
    protected void initPermission() {
        /// 获取基础权限
        if (!PermissionUtil.checkPermissionAllGranted(BaiduMapView.this, LocationAction.PERMISSION_LOCATION)) {
            // The request does not block: onCreate carries on either way, and
            // onRequestPermissionsResult only defers to super, so a later grant does not restart
            // location here.
            PermissionUtil.startRequestPermissions(BaiduMapView.this, LocationAction.PERMISSION_LOCATION, PermissionUtil.REQUESTCODE_PERMISSION_LOCATION);
        }

        LocationManager locationManager = ((LocationManager) BaiduMapView.this.getSystemService(LOCATION_SERVICE));

        // Only the GPS provider is checked. Confirming opens the system location settings, and
        // cancelling just closes the dialog.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogUtil.showConfirmDialog(getActivity(), "提示", "检测到未打开GPS定位服务，请先手动打开手机系统中的GPS定位开关，保障定位功能正常使用，感谢配合。",
                    false, "确定", "取消", new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            paramDialogInterface.dismiss();
                            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);

                        }

                    }, new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            paramDialogInterface.dismiss();
                        }

                    });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 地图界面的一些基础参数设置
     */
    protected void initSetting() {
        //设置定位图层显示方式
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        //地图俯视角度
        MapStatus.Builder builder = new MapStatus.Builder();
        // An overlook of 0 keeps the map flat, with no tilt.
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Orientation readings drive the marker direction; this listener is unregistered in
        // onDestroy.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 通过intent初始化一些参数
     * PAGE_TITLE 标题
     * SELECT_TYPE 是否是多选
     * RIGHT_TEXT 右侧按钮文字
     * RIGHT_IMG 右侧按钮图片名称(drawable下的图片名)
     */
    protected void initView() {
        // Uses the first right-hand text slot and image slot of the bar; which one becomes visible
        // is decided only after a non-empty POI result.
        nbRightTv = pageControl.getNbBar().getViewHolder().nbRightTvs[0];
        nbRightIv = pageControl.getNbBar().getViewHolder().nbRightIvs[0];
        if (getIntent().hasExtra("PAGE_TITLE")) {
            String title = getIntent().getStringExtra("PAGE_TITLE");
            pageControl.getNbBar().setNbTitle(title);
        } else {
            pageControl.getNbBar().setNbTitle("考勤签到");
        }
        if (getIntent().hasExtra("SELECT_TYPE")) {
            selectType = getIntent().getStringExtra("SELECT_TYPE");
        }

        if (getIntent().hasExtra("RIGHT_TEXT")) {
            nbRightTv.setText(getIntent().getStringExtra("RIGHT_TEXT"));
        } else {
            nbRightTv.setText("确定");
        }
        if (getIntent().hasExtra("RIGHT_IMG")) {
            String rightImgName = getIntent().getStringExtra("RIGHT_IMG");
            // The name is looked up as a drawable in this package; if setting it throws, the user
            // only sees a toast.
            int nbRightImg = getResources().getIdentifier(rightImgName, "drawable", getPackageName());
            try {
                nbRightIv.setImageResource(nbRightImg);//设置右侧按钮图片
            } catch (Exception e) {
                toast("RIGHT_IMG 参数资源错误");
            }
        }

        ivError = findViewById(R.id.ll_error);
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new PoiListAdapter(BaiduMapView.this, R.layout.poi_adapter_item, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Loading stays on screen until the first reverse-geocode result arrives.
        showLoading();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * 定位SDK监听函数
     */
    public class LocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Stored so onSensorChanged can rebuild the marker with the current position and
            // accuracy.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Every fix starts a new reverse geocode, so the POI list refreshes once per scan
            // span.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(mCurrentLat, mCurrentLon)));
            // Only the first fix animates to the user's position at zoom 18; later fixes move the
            // marker without recentring from here.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only the first value, the heading from the orientation sensor, is used.
        double x = sensorEvent.values[SensorManager.DATA_X];
        // The marker is redrawn only when the heading moves more than 1 degree from the previous
        // event. Because lastX updates on every event, slow drift never redraws: 10.0, then 10.8,
        // then 11.6 each differ by 0.8.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onGetGeoCodeResult(final GeoCodeResult geoCodeResult) {
    }


    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult reverseGeoCodeResult) {
        // Loading is hidden on every result, empty or not.
        hideLoading();
        List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
        try {
            // An empty result shows the error view only when nothing was listed before; an
            // existing list stays on screen.
            if (list == null || list.size() <= 0) {
                //没有POI数据 显示空数据图
                if (dataList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    ivError.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                ivError.setVisibility(View.GONE);
                if (list.size() > 0) {
                    // The list is refilled from the new result, and a row is flagged selected when
                    // its address+name key is in selectList.
                    dataList.clear();
                    //判定是否选中
                    boolean hasSelect = false;
                    for (int i = 0; i < list.size(); i++) {
                        PoiInfoBean poiInfoBean = new PoiInfoBean();
                        poiInfoBean.poiInfo = list.get(i);
                        dataList.add(poiInfoBean);
                        for (int j = 0; j < selectList.size(); j++) {
                            String currentAddr = poiInfoBean.poiInfo.address + poiInfoBean.poiInfo.name;
                            String selectAddr = selectList.get(j);

                            if (currentAddr.equals(selectAddr)) {
                                poiInfoBean.isSelect = true;
                                hasSelect = true;
                            }

                        }
                    }

                    adapter.notifyDataSetChanged();


                    // If no new POI matches a stored key, the selection is dropped. After a
                    // partial match, keys of POIs that are no longer listed stay in selectList.
                    if (!hasSelect) {
                        selectList.clear();
                    }

                    //设置右侧按钮显示
                    if (getIntent().hasExtra("RIGHT_IMG")) {
                        nbRightIv.setVisibility(View.VISIBLE);
                    } else {
                        nbRightTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // On any exception while filling the list, the error view replaces the list only if
            // the list is empty.
            if (dataList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                ivError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

        // A negative position is ignored.
        if (position < 0) {
            return;
        }
        PoiInfoBean poiInfoBean = adapter.getDatas().get(position);
        // Multi mode toggles the row and its key. Single mode clears every flag and key, then
        // selects only the clicked row.
        if ("1".equals(selectType)) {
            poiInfoBean.isSelect = !poiInfoBean.isSelect;
            if (poiInfoBean.isSelect) {
                selectList.add(poiInfoBean.poiInfo.address + poiInfoBean.poiInfo.name);
            } else {
                // remove deletes the first equal key only.
                selectList.remove(poiInfoBean.poiInfo.address + poiInfoBean.poiInfo.name);
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                adapter.getDatas().get(i).isSelect = false;
            }
            selectList.clear();
            poiInfoBean.isSelect = true;
            selectList.add(poiInfoBean.poiInfo.address + poiInfoBean.poiInfo.name);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNbRight(View view, int nbRightItem) {
        // At least one key must be in selectList, but the returned rows are the adapter rows
        // flagged isSelect, not the keys themselves.
        if (selectList.size() == 0) {
            toast("请选择位置");
            return;
        }

        JsonObject result = new JsonObject();
        JsonArray selectListArray = new JsonArray();
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            PoiInfoBean poiInfoBean = adapter.getDatas().get(i);
            if (poiInfoBean.isSelect) {
                JsonObject itemData = new JsonObject();
                itemData.addProperty("name", poiInfoBean.poiInfo.name);
                itemData.addProperty("address", poiInfoBean.poiInfo.address);
                selectListArray.add(itemData);
            }
        }
        result.add("locations", selectListArray);
        // The result looks like {"locations":[{"name":...,"address":...}]} and is passed to
        // ejsResult before the activity finishes.
        EJSUtil.ejsResult(BaiduMapView.this, result.toString());
        finish();
    }


    // 重写父类的生命周期
    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mSensorManager.unregisterListener(this);
        // The client is stopped and its listener unregistered before the map and the geocoder are
        // destroyed.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(locationListenner);
        }
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // The listener checks this null to drop fixes that arrive after destruction.
        mMapView = null;
        super.onDestroy();
    }
}
