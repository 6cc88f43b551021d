/*
 * Adds two activity routes for the sqdzej group to the supplied atlas: /activity/loginaccount to
 * SQ_LoginActivity and /activity/mainActivity to SQ_MainActivity. Each map key equals its path
 * argument, and PageRouter_Root_sqdzej lists this class under "activity".
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workarea.suqian.acty.SQ_LoginActivity;
import com.quaralia.workarea.suqian.acty.SQ_MainActivity;

import java.util.Map;

public class PageRouter_Group_sqdzej_activity implements IRouteGroup {
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        atlas.put("/activity/loginaccount", RouteMeta.build(RouteType.ACTIVITY,SQ_LoginActivity.class,"/activity/loginaccount","activity"));
        atlas.put("/activity/mainActivity", RouteMeta.build(RouteType.ACTIVITY,SQ_MainActivity.class,"/activity/mainActivity","activity"));
    }
}
