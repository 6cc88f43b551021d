/*
 * Picks places on `BaiduMapView`, opened through the plugin's `openMap` method. Before each test,
 * `hereAndPermitted` sets a fix with three POIs, starts the application logic, grants location
 * permissions and builds a host activity. `open` routes `openMap` with request code 5 and a select
 * type, and `opened` checks the started intent and waits until the place list shows. `tap` clicks
 * a place and lets the list settle, while `confirm` calls the right navigation handler and returns
 * `resultData`. The tests cover multi-select toggling, single select, delivering picks back to a
 * web page's pending plugin call, an empty result, and opening without privacy consent.
 */
package com.quaralia.baidumap.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.quaralia.app.AppApplication;
import com.quaralia.baidumap.R;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.test.PluginsTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking places around the current location, as the baidumap plugin's openMap opens the map page. */
@Config(qualifiers = "h900dp")
public class BaiduMapViewTest extends PluginsTestBase {
    private Activity host;

    @Before
    public void hereAndPermitted() {
        // The three POIs, each with a name and address, are what the list shows and what a result
        // echoes back.
        System.setProperty("baidu.location", "{\"latitude\":33.96,\"longitude\":118.28,\"radius\":20,\"city\":\"宿迁市\","
                + "\"poiList\":[{\"name\":\"市民中心\",\"address\":\"洪泽湖路1号\"},{\"name\":\"市图书馆\",\"address\":\"洪泽湖路9号\"},"
                + "{\"name\":\"人民广场\",\"address\":\"幸福路2号\"}]}");
        ((AppApplication) RuntimeEnvironment.getApplication()).instantiateLogic();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearLocation() {
        System.clearProperty("baidu.location");
    }

    private BaiduMapView open(String selectType) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "openMap");
        params.put("pagetitle", "选择地点");
        params.put("selecttype", selectType);
        params.put("requestcode", "5");
        // A null callback is passed because only the started map activity is examined here.
        PluginRouter.getInstance().route(host, "baidumap.provider.location", params, null);
        return opened(host);
    }

    /** The map page the activity started (request code 5), once it lists the places. */
    private static BaiduMapView opened(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        BaiduMapView map = launch(started.intent);
        // The wait is for the last POI, so all three rows are listed before anything is tapped.
        until(() -> screen(map.findViewById(R.id.recyclerview)).contains("人民广场"));
        assertTrue(screen(map).contains("选择地点"));
        return map;
    }

    /** Taps a place and lets the list lay out again. */
    private static void tap(BaiduMapView map, String place) {
        click(map.findViewById(R.id.recyclerview), place);
        // The 100 ms idle lets the list rebind after the selection changes, before the next tap
        // searches it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static String confirm(BaiduMapView map) {
        // Calling the right-button handler directly does the same as pressing the confirm button
        // in the nav bar.
        map.onNbRight(map.nbRightTv, 0);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        return shadowOf(map).getResultIntent().getStringExtra("resultData");
    }

    @Test
    public void severalPlacesArePickedAndReturned() {
        BaiduMapView map = open("1");
        tap(map, "市民中心");
        tap(map, "人民广场");
        tap(map, "市图书馆");
        tap(map, "市民中心");
        // Tapping 市民中心 a second time deselects it, leaving two places. These come back in list
        // order, with 市图书馆 before 人民广场, not in the order they were tapped.
        assertEquals("{\"locations\":[{\"name\":\"市图书馆\",\"address\":\"洪泽湖路9号\"},{\"name\":\"人民广场\",\"address\":\"幸福路2号\"}]}", confirm(map));
    }

    @Test
    public void anEjsPageGetsThePlacesPickedForItThroughThePluginApi() throws Exception {
        login("zhangsan", "Zs@123456");
        EJSFragment page = ejsPage(config("ejs_mainurl"));
        // `callJsNoWait` returns a handle for the pending call. `answer` later reads the reply for
        // that handle.
        String call = callJsNoWait(page, "plugin", "call", "{\"plugin\":\"baidumap\",\"provider\":\"provider\",\"action\":\"location\","
                + "\"params\":{\"method\":\"openMap\",\"pagetitle\":\"选择地点\",\"selecttype\":\"1\",\"requestcode\":\"5\"}}");
        BaiduMapView map = opened(page.requireActivity());
        tap(map, "市民中心");
        tap(map, "人民广场");
        confirm(map);
        // Results are not passed back on their own here, so the map's result intent is handed to
        // the web page's activity, which settles the pending call.
        shadowOf(page.requireActivity()).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
        JSONObject answer = answer(page, call);
        // Code 1 together with the `locations` object shows that the picks reached the page as the
        // call's result.
        assertEquals(1, answer.getInt("code"));
        assertEquals("{\"locations\":[{\"name\":\"市民中心\",\"address\":\"洪泽湖路1号\"},{\"name\":\"人民广场\",\"address\":\"幸福路2号\"}]}",
                answer.getJSONObject("result").toString());
    }

    @Test
    public void aPageAnsweredWithoutDataGetsAnEmptyResult() throws Exception {
        login("zhangsan", "Zs@123456");
        EJSFragment page = ejsPage(config("ejs_mainurl"));
        String call = callJsNoWait(page, "plugin", "call", "{\"plugin\":\"baidumap\",\"provider\":\"provider\",\"action\":\"location\","
                + "\"params\":{\"method\":\"openMap\",\"pagetitle\":\"选择地点\",\"selecttype\":\"1\",\"requestcode\":\"5\"}}");
        BaiduMapView map = opened(page.requireActivity());
        // An intent with no extras still answers the call with code 1, and the result is an empty
        // object.
        shadowOf(page.requireActivity()).receiveResult(map.getIntent(), Activity.RESULT_OK, new Intent());
        JSONObject answer = answer(page, call);
        assertEquals(1, answer.getInt("code"));
        assertEquals("{}", answer.getJSONObject("result").toString());
    }

    @Test
    public void theMapPageOpensWithoutLocationConsent() {
        // Consent is turned off only for this test, and the `finally` block restores it so that
        // later tests locate again.
        LocationClient.setAgreePrivacy(false);
        try {
            PluginRouter.getInstance().route(host, "baidumap.provider.location", map("method", "openMap", "pagetitle", "选择地点", "requestcode", "5"), null);
            // The activity is built with `setup` directly instead of through `opened`, which would
            // wait for places to appear in the list.
            ActivityController<BaiduMapView> map = Robolectric.buildActivity(BaiduMapView.class,
                    shadowOf(host).getNextStartedActivityForResult().intent).setup();
            assertTrue(screen(map.get()).contains("选择地点"));
            assertFalse(map.get().isFinishing());
            // The activity is taken through its whole lifecycle so that it closes down within the
            // test.
            map.pause().stop().destroy();
        } finally {
            LocationClient.setAgreePrivacy(true);
        }
    }

    @Test
    public void singleSelectKeepsTheLastPlaceAndNeedsOne() {
        BaiduMapView map = open("0");
        // In single-select mode ("0"), confirming with nothing chosen shows the 请选择位置 toast and
        // keeps the page open.
        map.onNbRight(map.nbRightTv, 0);
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        tap(map, "市民中心");
        tap(map, "人民广场");
        // The second tap replaces the first, so only the last place tapped is returned.
        assertEquals("{\"locations\":[{\"name\":\"人民广场\",\"address\":\"幸福路2号\"}]}", confirm(map));
    }
}
