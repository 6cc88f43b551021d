/*
 * Keeps a per-type search history in recordList and mirrors it to the local config as a JSON array
 * under "search_record_" plus the type. setSearchType must come first, since it sets the type that
 * key() uses and reloads the list. addRecord and deleteAllRecord change the list and save it at
 * once. The class adds no record views to recordContainer itself; its fields are public for the
 * page to use.
 */
package com.quaralia.ui.component.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ui.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history of one search type (the newest first, at most MAX_RECORDS), kept in the local
 * config. The page lays the records out in recordContainer.
 */
public class SearchRecordView extends LinearLayout {
    private static final int MAX_RECORDS = 10;
    public TextView tvTitle;
    public LinearLayout recordContainer;
    /**
     * Newest first; direct edits to this public list are not saved until addRecord or
     * deleteAllRecord runs.
     */
    public List<String> recordList = new ArrayList<>();
    public String searchType;
    /**
     * Screen width in px, read once at construction.
     */
    public int deviceWidth;
    public SearchRecordListener searchRecordListener;

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ui_search_record, this, true);
        tvTitle = findViewById(R.id.ui_record_title);
        recordContainer = findViewById(R.id.ui_record_container);
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public void setSearchRecordListener(SearchRecordListener listener) {
        searchRecordListener = listener;
    }

    /**
     * Selects the history to show and loads it.
     */
    public void setSearchType(String searchType) {
        this.searchType = searchType;
        recordList.clear();
        // E.g. type "doc" reads the key "search_record_doc".
        String saved = LocalKVUtil.INSTANCE.getConfigValue(key());
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    recordList.add(array.optString(i));
                }
            } catch (org.json.JSONException e) {
                // Stored text that won't parse as a JSON array is wiped, so later loads start from
                // an empty history.
                LocalKVUtil.INSTANCE.setConfigValue(key(), "");
            }
        }
    }

    public void addRecord(String record) {
        // Null, empty or whitespace-only text is ignored; stored records are always trimmed.
        if (TextUtils.isEmpty(record) || TextUtils.isEmpty(record.trim())) {
            return;
        }
        // An equal older entry is removed first, so a repeat moves to the front instead of
        // appearing twice; e.g. [a, b, c] plus "b" gives [b, a, c].
        recordList.remove(record.trim());
        recordList.add(0, record.trim());
        // Trims from the oldest end; an 11th distinct record drops the last one.
        while (recordList.size() > MAX_RECORDS) {
            recordList.remove(recordList.size() - 1);
        }
        save();
    }

    public void deleteAllRecord() {
        recordList.clear();
        recordContainer.removeAllViews();
        save();
        // The view hides itself once its history is empty.
        setVisibility(GONE);
    }

    private void save() {
        LocalKVUtil.INSTANCE.setConfigValue(key(), new JSONArray(recordList).toString());
    }

    private String key() {
        return "search_record_" + searchType;
    }

    public interface SearchRecordListener {
        void onSearchRecord(String record);
    }
}
