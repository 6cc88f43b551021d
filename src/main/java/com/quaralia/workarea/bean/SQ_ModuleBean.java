/*
 * Carries one module's fields and converts the stored ones into ContentValues keyed by column
 * name; loadBean and params are held in memory but are never put into those values.
 */
package com.quaralia.workarea.bean;

import android.content.ContentValues;

import java.util.List;

public class SQ_ModuleBean {

    public String moduleguid;
    /**
     * logo, type and forward default to empty strings, so toContentValues writes "" for them
     * unless reassigned, while moduleguid and modulename may go in as null.
     */
    public String logo = "";
    public String type = "";
    public String modulename;
    public String forward = "";
    public int isFav = 1;
    public int orderNum = 0;
    public int tips = 0;

    public ModuleLoadBean loadBean;
    //loadBean中解析出来的参数
    public List<ParamBean> params;


    public SQ_ModuleBean() {
    }

    /**
     * Each key string must match the target table's column name exactly.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ModuleId", this.moduleguid);
        values.put("Name", this.modulename);
        values.put("IconUrl", this.logo);
        values.put("Type", this.type);
        values.put("Froward", this.forward);
        values.put("OrderNum", this.orderNum);
        values.put("IsFav", this.isFav);
        values.put("Tips", this.tips);

        return values;
    }

    @Override
    public String toString() {
        return "ModuleId:" + this.moduleguid + " Name:" + this.modulename + " IconUrl:" + this.logo + " Type:" + this.type + " Froward:" + this.forward + " OrderNum:" + this.orderNum + " Tips:" + this.tips + " IsFav:" + this.isFav;
    }
}
