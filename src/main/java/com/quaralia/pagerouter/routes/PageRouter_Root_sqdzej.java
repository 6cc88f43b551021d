/*
 * Root index for the sqdzej module: it appends its activity and fragment group classes to the
 * shared lists stored under the "activity" and "fragment" keys. Groups from several roots
 * therefore accumulate in those lists instead of replacing one another.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageRouter_Root_sqdzej implements IRouteRoot {
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        List<Class<? extends IRouteGroup>> temp_activity = routes.get("activity");
        // A missing list is created, while an existing one is extended in place; for example, a
        // list already holding one group class ends up with two, in insertion order.
        if(null == temp_activity){
            temp_activity = new ArrayList<>();
        }
        temp_activity.add(PageRouter_Group_sqdzej_activity.class);
        routes.put("activity", temp_activity);
        List<Class<? extends IRouteGroup>> temp_fragment = routes.get("fragment");
        if(null == temp_fragment){
            temp_fragment = new ArrayList<>();
        }
        temp_fragment.add(PageRouter_Group_sqdzej_fragment.class);
        routes.put("fragment", temp_fragment);
    }
}
