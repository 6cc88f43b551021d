/*
 * Route entry for activities and fragments, created only through build, since the constructor is
 * private.
 */
package com.quaralia.pagerouter.annotation.bean;

/**
 * An activity or fragment route.
 */
public class RouteMeta extends AbsMate {
    private RouteMeta(RouteType type, Class<?> destination, String path, String group) {
        super(type, destination, path, group);
    }

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group) {
        return new RouteMeta(type, destination, path, group);
    }
}
