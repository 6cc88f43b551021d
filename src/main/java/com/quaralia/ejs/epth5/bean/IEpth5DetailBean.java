package com.quaralia.ejs.epth5.bean;

/**
 * Platform information about an applet.
 */
public interface IEpth5DetailBean {

    String getAppguid();

    String getName();

    String getMinih5type();
}
