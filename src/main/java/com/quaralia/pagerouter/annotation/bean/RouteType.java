package com.quaralia.pagerouter.annotation.bean;

/**
 * What a route opens: an activity is started, a fragment is created, a func is run.
 */
public enum RouteType {
    ACTIVITY, FRAGMENT, FUNC
}
