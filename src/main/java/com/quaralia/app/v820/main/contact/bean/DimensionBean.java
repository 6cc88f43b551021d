/*
 * Carries an organisation dimension's guid and name as public fields.
 */
package com.quaralia.app.v820.main.contact.bean;

/**
 * 组织维度
 */
public class DimensionBean {
    public String dimensionguid;
    public String dimensionname;
}
