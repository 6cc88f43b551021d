/*
 * Serializable holder of an applet's platform detail; each IEpth5DetailBean getter returns its
 * public field unchanged.
 */
package com.quaralia.ejs.epth5.bean;

import java.io.Serializable;

public class Epth5DetailBean implements IEpth5DetailBean, Serializable {
    public String appguid;
    public String name;
    public String minih5type;

    @Override
    public String getAppguid() {
        return appguid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMinih5type() {
        return minih5type;
    }
}
