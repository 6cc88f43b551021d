package com.quaralia.app.widget.chooseperson.bean;

import java.util.Objects;

/**
 * A person of the contacts (the contact plugin's user fields); equal by userguid.
 */
public class UserBean extends Selectable {
    public String userguid;
    public String loginid;
    public String displayname;
    public String ouguid;
    public String ouname;
    public String baseouname;
    public String title;
    public String mobile;
    public String sequenceid;
    public String photourl;
    /**
     * Head image as base64, when the server sends one.
     */
    public String src;
    public String backgroundcolor;
    public Boolean photoexist;

    public String getUsername() {
        return displayname;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof UserBean && Objects.equals(userguid, ((UserBean) o).userguid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userguid);
    }
}
