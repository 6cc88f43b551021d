/*
 * Holds a group's member list as Gson parses it in ContactMyGroupDisplayPresenter; list stays null
 * when the data has no list.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

/**
 * 常用联系人分组的成员列表
 */
public class ContactData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One member; it has only getters, so its fields are set only by field-level parsing such as
     * Gson's.
     */
    public static class ListBean {
        private String objectguid;
        private String displayname;
        private String ouname;
        private String photourl;

        public String getObjectguid() {
            return objectguid;
        }

        public String getDisplayname() {
            return displayname;
        }

        public String getOuname() {
            return ouname;
        }

        public String getPhotourl() {
            return photourl;
        }
    }
}
