package com.quaralia.app.widget.chooseperson.bean;

import java.util.Map;
import java.util.Objects;

/**
 * An IM group (groupid/groupname) or meeting room (roomid/roomname); equal by both ids.
 */
public class ChatGroupBean extends Selectable {
    public String groupid;
    public String groupname;
    public String roomid;
    public String roomname;
    public String introduction;
    public String photourl;
    /**
     * A multi-person chat, which the picker does not offer.
     */
    public boolean ismuti;

    /**
     * Fills the bean from a row of the group list.
     */
    public void setData(Map<String, String> data) {
        groupid = data.get("groupid");
        groupname = data.get("groupname");
        roomid = data.get("roomid");
        roomname = data.get("roomname");
        introduction = data.get("introduction");
        photourl = data.get("photourl");
        ismuti = "1".equals(data.get("ismuti"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatGroupBean)) {
            return false;
        }
        ChatGroupBean b = (ChatGroupBean) o;
        return Objects.equals(groupid, b.groupid) && Objects.equals(roomid, b.roomid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupid, roomid);
    }
}
