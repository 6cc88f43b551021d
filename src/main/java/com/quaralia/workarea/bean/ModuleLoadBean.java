/*
 * Plain data holder for a module's load settings: entry strings, URLs, tip and search flags, and
 * parameters.
 */
package com.quaralia.workarea.bean;

import java.util.List;

public class ModuleLoadBean {
    public String androidEnter;
    public String restUrl;
    public String menukey;
    public String h5Enter;
    public String tipType;
    public String canSearch;
    public String searchUrl;
    public List<ParamBean> params;
}
