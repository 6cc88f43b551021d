package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adds the workplatform activity and fragment groups to the root route table, after any groups
 * already listed under those names.
 */
public class PageRouter_Root_workplatform implements IRouteRoot {
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        routes.computeIfAbsent("activity", k -> new ArrayList<>()).add(PageRouter_Group_workplatform_activity.class);
        routes.computeIfAbsent("fragment", k -> new ArrayList<>()).add(PageRouter_Group_workplatform_fragment.class);
    }
}
