/*
 * Binds the ui module's two login paths to FingerLoginActivity and GestureLoginActivity as
 * ACTIVITY routes in group "activity".
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import java.util.Map;

/**
 * Activity routes of the ui module (lock screens).
 */
public class PageRouter_Group_ui_activity implements IRouteGroup {
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // Every table writes into the same map, so a table loaded after this one that puts either
        // path again replaces the entry.
        atlas.put("/activity/fingerLoginActivity", RouteMeta.build(RouteType.ACTIVITY,FingerLoginActivity.class,"/activity/fingerLoginActivity","activity"));
        atlas.put("/activity/gestureLoginActivity", RouteMeta.build(RouteType.ACTIVITY,GestureLoginActivity.class,"/activity/gestureLoginActivity","activity"));
    }
}
