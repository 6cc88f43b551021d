package com.quaralia.app.bean;

/**
 * 可编辑的卡片（getCanOperateCard 的 cardlist 项），ischecked 为 "1" 表示已显示在首页
 */
public class ICardBean {
    public String rowguid;
    public String cardguid;
    public String cardname;
    public String ischecked;
}
