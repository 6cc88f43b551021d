package com.quaralia.pagerouter.annotation.bean;

/**
 * One route: its type, the class it opens, its path and its group.
 */
public abstract class AbsMate {
    protected RouteType type;
    protected Class<?> destination;
    protected String path;
    protected String group;

    protected AbsMate(RouteType type, Class<?> destination, String path, String group) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }
}
