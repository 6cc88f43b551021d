/*
 * Holds one row of the message list: its identity, display text, pinned and blocked flags and
 * unread count. Setters fill it, and MessageDbUtil stores it whole as Gson JSON. String fields
 * start as "", so a bean built with the no-argument constructor, Gson's included, has no null
 * strings where the data leaves a field out.
 */
package com.quaralia.app.v820.basemessage.bean;

/**
 * 消息列表项：emsgType 0 为消息中心（按 typeId 区分），1 为 IM 会话（按 msgId 区分）
 */
public class BaseMessageBean {
    /**
     * Selects the storage key: 0 uses typeId and 1 uses msgId; BaseMessageFragment also filters
     * rows by it.
     */
    private int emsgType;
    private boolean isTop;
    /**
     * A blocked row is left out of the posted unread total and shows a red dot instead of its
     * count.
     */
    private boolean isBlocked;
    private String msgId = "";
    private String msgType = "";
    private String msgTitle = "";
    private String msgContent = "";
    private String iconUrl = "";
    /**
     * Stored in a TEXT column and sorted descending as text, so its format decides list order.
     */
    private String msgDateTime = "";
    /**
     * Unread count kept as a string and parsed when shown or summed; above 99 it shows as "99+".
     */
    private String tips = "";
    private String status = "";
    private String fromUsername = "";
    private String moduleguid = "";
    private String typeId = "";
    private String typeName = "";

    public int getEmsgType() {
        return emsgType;
    }

    public void setEmsgType(int emsgType) {
        this.emsgType = emsgType;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMsgDateTime() {
        return msgDateTime;
    }

    public void setMsgDateTime(String msgDateTime) {
        this.msgDateTime = msgDateTime;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public String getModuleguid() {
        return moduleguid;
    }

    public void setModuleguid(String moduleguid) {
        this.moduleguid = moduleguid;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
