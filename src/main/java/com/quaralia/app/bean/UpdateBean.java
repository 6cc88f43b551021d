/*
 * Plain string fields describing an available version, its download URL, its release notes and its
 * update flags.
 */
package com.quaralia.app.bean;

/**
 * 升级信息（update / grayUpdate）；hasnew、forceupdate 为 "1" 表示有新版本 / 强制升级
 */
public class UpdateBean {
    public String version;
    public String downloadurl;
    public String updateinfo;
    public String forceupdate;
    public String hasnew;
}
