package com.quaralia.ui.component.search;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NbControl_Search;

/**
 * Base of search pages: the nav bar is a keyword box, and the history (searchRecordView) is that
 * of the "searchType" intent extra. initView builds the page; tapping a history record searches
 * it again.
 */
public abstract class CommonSearchActivity extends FrmBaseActivity implements SearchRecordView.SearchRecordListener {
    protected SearchRecordView searchRecordView;
    protected RecyclerView rvResult;
    protected View footer;
    protected String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initOnCreate();
    }

    public abstract void initView();

    /**
     * Loads the history of this page's search type.
     */
    public void initData() {
        if (searchRecordView != null) {
            String type = getIntent().getStringExtra("searchType");
            searchRecordView.setSearchType(type == null ? "" : type);
        }
    }

    @Override
    public void onNbSearch(String key) {
        keyword = key;
    }

    @Override
    public void onNbSearchClear() {
        keyword = "";
    }

    @Override
    public void onSearchRecord(String record) {
        ((NbControl_Search) pageControl.getNbBar()).etKeyWord.setText(record);
        onNbSearch(record);
    }
}
