package com.quaralia.app.router;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.pagerouter.funcs.PageRouter_Group_workplatform_func;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's hand-joined root table: the func routes (/func/scan, createGroup, search), which no
 * module root lists.
 */
public class CustomRouteRoot implements IRouteRoot {
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        routes.computeIfAbsent("func", k -> new ArrayList<>()).add(PageRouter_Group_workplatform_func.class);
    }
}
