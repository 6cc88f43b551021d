/*
 * Supplies the module list for the module card and its grid size, 3 columns by 4 rows, so 12 items
 * per page. Each getDataList call re-reads the JSON stored under the "ejs_modellist" config key
 * and parses it with Gson into SQ_Model entries. It then refills one shared list with
 * SQ_ModuleBean copies of each entry's title, icon URL and page URL.
 */
package com.quaralia.workarea.view;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.workarea.bean.SQ_Model;
import com.quaralia.workarea.bean.SQ_ModuleBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SQ_ModuleCardModel {
    private List<SQ_ModuleBean> dataList=new ArrayList<>();
    private int spanCount=3;
    private int rowCount=4;
    public OnResponseListener listener;

    public void setOnResponseListener(OnResponseListener listener) {
        this.listener=listener;
    }

    public List<SQ_ModuleBean> getDataList() {
        String allModule = LocalKVUtil.INSTANCE.getConfigValue("ejs_modellist");
        Gson gson = new Gson();
        Type type = new TypeToken<List<SQ_Model>>(){}.getType();
        List<SQ_Model> mModelList= gson.fromJson(allModule, type);
        // A missing or empty config value parses to null and is treated as an empty list.
        if (mModelList == null) mModelList = new ArrayList<>();

        // The same list object is cleared and refilled on every call, so a list returned earlier
        // changes with the next call.
        dataList.clear();
        for (int i=0;i<mModelList.size();i++){
            SQ_ModuleBean mSQ_ModuleBean=new SQ_ModuleBean();
            // The id is the entry's position as text, "0", "1" and so on, so it changes if the
            // stored order changes.
            mSQ_ModuleBean.moduleguid=i+"";
            mSQ_ModuleBean.modulename= mModelList.get(i).title;
            mSQ_ModuleBean.logo= mModelList.get(i).iconurl;
            mSQ_ModuleBean.forward= mModelList.get(i).pageurl;
            dataList.add(mSQ_ModuleBean);
        }
        return dataList;
    }
    public void setSpanCount(int span){
        this.spanCount=span;

    }
    public int getSpanCount() {
        return spanCount;
    }
    public int getRowCount() {
        return rowCount;
    }



}
