/*
 * Routes location calls to `baidumap.provider.location` through `PluginRouter` and checks the JSON
 * answers. The fix that the location client reports comes from the JSON in the "baidu.location"
 * system property, which `noFix` clears after each test. The location tests call `started()` and
 * grant both location permissions before routing. The `openMap` test instead logs in, takes the
 * activity behind a web page and inspects the intent it started for a result.
 */
package com.quaralia.baidumap.plugin;

import android.Manifest;
import android.app.Activity;

import com.google.gson.JsonObject;
import com.quaralia.baidumap.view.BaiduMapView;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.test.PluginsTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The baidumap plugin as its ApplicationLogic registers it at the start (privacy consent given, SDK set up),
 * routed like any plugin call; the location SDK stand-in reports the fix set in "baidu.location".
 */
public class LocationActionTest extends PluginsTestBase {

    @After
    public void noFix() {
        // System properties are global to the JVM. Clearing this one keeps a fix set by one test
        // from reaching the next.
        System.clearProperty("baidu.location");
    }

    @Test
    public void locationAnswersTheFixInWgs84() {
        started();
        // This shows the plugin is registered and enabled once startup has run.
        assertTrue(EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("baidumap"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix is set after permissions are granted and before the route call, so the request
        // sees both.
        System.setProperty("baidu.location", "{\"latitude\":31.23,\"longitude\":121.47,\"radius\":30,"
                + "\"addrStr\":\"上海市黄浦区人民大道\",\"city\":\"上海市\",\"poiList\":[{\"name\":\"人民广场\"},{\"name\":\"市政府\"}]}");

        JsonObject fix = route("baidumap.provider.location", "method", "location", "coordinate", "2", "purpose", "signin");
        // With "coordinate" set to "2", the input 31.23, 121.47 comes back converted as
        // 31.231932518, 121.4654651. The 1e-8 tolerance pins the exact conversion.
        assertEquals(31.231932518, fix.get("latitude").getAsDouble(), 1e-8);
        assertEquals(121.465465100, fix.get("longitude").getAsDouble(), 1e-8);
        assertEquals("上海市黄浦区人民大道", fix.get("address").getAsString());
        // POI names are joined with a ";" after each name, including the last.
        assertEquals("人民广场;市政府;", fix.get("poi").getAsString());
        assertEquals("网络定位成功", fix.get("describe").getAsString());
    }

    @Test
    public void aSecondCallerIsAnsweredTooWithItsOwnCoordinate() {
        started();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("baidu.location", "{\"latitude\":31.23,\"longitude\":121.47,\"radius\":30}");
        // Each Answer collects its own reply. Both routes are issued before either reply is read,
        // so the two requests are outstanding together.
        Answer first = new Answer();
        Answer second = new Answer();
        PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), "baidumap.provider.location",
                map("method", "location", "coordinate", "0"), first);
        PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), "baidumap.provider.location",
                map("method", "location", "coordinate", "2"), second);
        // The two callers share one fix, yet "0" returns the raw 31.23 and "2" returns the
        // converted latitude, so each reply uses its own caller's setting.
        assertEquals(31.23, first.ok().get("latitude").getAsDouble(), 1e-8);
        assertEquals(31.231932518, second.ok().get("latitude").getAsDouble(), 1e-8);
    }

    @Test
    public void openMapOpensTheMapPageForItsResult() {
        login("zhangsan", "Zs@123456");
        Activity from = ejsPage(config("ejs_mainurl")).requireActivity();
        PluginRouter.getInstance().route(from, "baidumap.provider.location",
                map("method", "openMap", "pagetitle", "外勤签到", "selecttype", "1", "requestcode", "12"), new Answer());
        // The "requestcode" parameter becomes the request code, and "pagetitle" and "selecttype"
        // become the PAGE_TITLE and SELECT_TYPE extras.
        ShadowActivity.IntentForResult map = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(BaiduMapView.class.getName(), map.intent.getComponent().getClassName());
        assertEquals(12, map.requestCode);
        assertEquals("外勤签到", map.intent.getStringExtra("PAGE_TITLE"));
        assertEquals("1", map.intent.getStringExtra("SELECT_TYPE"));
    }
}
