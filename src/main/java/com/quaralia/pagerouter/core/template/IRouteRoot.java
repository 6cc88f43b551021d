package com.quaralia.pagerouter.core.template;

import java.util.List;
import java.util.Map;

/**
 * A module's root table: appends its group tables to the list kept for each group name.
 */
public interface IRouteRoot {
    void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes);
}
