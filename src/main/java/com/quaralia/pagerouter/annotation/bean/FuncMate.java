package com.quaralia.pagerouter.annotation.bean;

import com.quaralia.pagerouter.core.template.IFunc;

/**
 * A func route: navigation runs a new instance of the IFunc class.
 */
public class FuncMate extends AbsMate {
    private FuncMate(RouteType type, Class<? extends IFunc> destination, String path, String group) {
        super(type, destination, path, group);
    }

    public static FuncMate build(RouteType type, Class<? extends IFunc> destination, String path, String group) {
        return new FuncMate(type, destination, path, group);
    }
}
