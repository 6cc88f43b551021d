/*
 * Immutable pair of a module display name and an integer search type, both fixed at construction
 * and exposed only through getters.
 */
package com.quaralia.app.bean;

/**
 * 可搜索的模块：名称与搜索类型（SearchModel.TAG_SEARCH_*）
 */
public class ModuleBean {
    private final String name;
    private final int type;

    public ModuleBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
