package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adds the ui module's activity group to the root route table.
 */
public class PageRouter_Root_ui implements IRouteRoot {
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        routes.computeIfAbsent("activity", k -> new ArrayList<>()).add(PageRouter_Group_ui_activity.class);
    }
}
