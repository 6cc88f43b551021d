/*
 * Plain field holder for one bottom-navigation tab's target, default flag, icon URLs and text
 * colours; obj is an untyped slot for any attached object.
 */
package com.quaralia.app.bean;

/**
 * 底部导航页（getTabList 的 tablist[] 项）；type 0 原生、1 H5、2 小程序
 */
public class TabsBean {
    public String tabguid;
    public String name;
    public String type;
    public String android;
    public String h5;
    public String minih5;
    public String applicationguid;
    public int ismaindefault;
    public String selecticonimgurl;
    public String unselecticonimgurl;
    public String bartxtcolor;
    public String selecttextcolor;
    public String unselecttextcolor;
    public Object obj;
}
