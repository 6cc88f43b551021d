/*
 * Plain data holder with public fields and no logic, so its values are read and written directly.
 */
package com.quaralia.app.bean;

/**
 * 默认启动页（launchpic.default）：各屏幕的图片地址、是否全屏、停留秒数与点击跳转地址
 */
public class DefaultLanuchBean {
    public String phone;
    public String pad_horizontal;
    public String pad_vertical;
    public int isfull;
    public String during;
    public String url;
}
