/*
 * Holds a person's main responsibility text and a list of posts, each with a department name and a
 * title; only getters are defined, so nothing in these classes sets the fields.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

/**
 * 人员详情中的岗位信息：主要职责与任职列表
 */
public class ContactPeopleDetailBean {
    private String responsibilitiy;
    private List<WorkInfo> workinfos;

    public String getResponsibilitiy() {
        return responsibilitiy;
    }

    public List<WorkInfo> getWorkinfos() {
        return workinfos;
    }

    public static class WorkInfo {
        private String ouname;
        private String title;

        public String getOuname() {
            return ouname;
        }

        public String getTitle() {
            return title;
        }
    }
}
