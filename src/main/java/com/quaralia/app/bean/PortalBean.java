/*
 * Plain data holder for a portal group: its id, its name and its child entries.
 */
package com.quaralia.app.bean;

import java.util.List;

/**
 * 门户分组（getPortal 的 portal[] 项）
 */
public class PortalBean {
    public String portalguid;
    public String portalname;
    public List<PortalChildrenBean> children;
}
