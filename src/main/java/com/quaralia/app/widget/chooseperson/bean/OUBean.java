package com.quaralia.app.widget.chooseperson.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A department with its sub-departments and users; equal by ouguid.
 */
public class OUBean extends Selectable {
    public String ouguid;
    public String ouname;
    public String parentouguid;
    /**
     * "1" when the department has sub-departments, "0" when not.
     */
    public String haschildou = "0";
    public List<OUBean> oulist = new ArrayList<>();
    public List<UserBean> userlist = new ArrayList<>();

    /**
     * Users of this department and of all its sub-departments.
     */
    public int getUserCount() {
        int count = userlist.size();
        for (OUBean ou : oulist) {
            count += ou.getUserCount();
        }
        return count;
    }

    public void addChild(OUBean child) {
        oulist.add(child);
        haschildou = "1";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof OUBean && Objects.equals(ouguid, ((OUBean) o).ouguid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ouguid);
    }
}
