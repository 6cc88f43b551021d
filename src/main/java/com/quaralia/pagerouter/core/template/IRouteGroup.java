package com.quaralia.pagerouter.core.template;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

import java.util.Map;

/**
 * A group table: puts its routes into the atlas, keyed by path.
 */
public interface IRouteGroup {
    void loadInto(Map<String, AbsMate> atlas);
}
