/*
 * Adds three sqdzej fragment routes: /fragment/mainmodule, /fragment/mainmessage and
 * /fragment/mainsetting, mapped to the SQ_ main, message and my fragments.
 * PageRouter_Group_workplatform_fragment writes the same three keys with other classes, so when
 * both groups load into one atlas, the later put wins.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workarea.suqian.frg.SQ_MainFragment;
import com.quaralia.workarea.suqian.frg.SQ_MainMessageFragment;
import com.quaralia.workarea.suqian.frg.SQ_MainMyFragment;

import java.util.Map;

public class PageRouter_Group_sqdzej_fragment implements IRouteGroup {
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        atlas.put("/fragment/mainmodule", RouteMeta.build(RouteType.FRAGMENT,SQ_MainFragment.class,"/fragment/mainmodule","fragment"));
        atlas.put("/fragment/mainmessage", RouteMeta.build(RouteType.FRAGMENT,SQ_MainMessageFragment.class,"/fragment/mainmessage","fragment"));
        atlas.put("/fragment/mainsetting", RouteMeta.build(RouteType.FRAGMENT,SQ_MainMyFragment.class,"/fragment/mainsetting","fragment"));
    }
}
