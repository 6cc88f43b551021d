/*
 * Searches the file manager's root folders on the device by file name. Each onNbSearch call clears
 * results, walks every root recursively through scan, sorts by modification time and redraws. The
 * adapter shares the results list, so clicks index straight into it. Clearing the search box runs
 * the same path with an empty key, which empties the list and hides the status page.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ui.baseactivity.control.NbControl_Search;
import com.quaralia.ui.component.search.CommonSearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds the local files under the file manager's root folders whose name holds the keyword. A tap
 * opens the file, or in select mode returns its path as "resultData" (RESULT_OK).
 */
public class FileManageSearchActivity extends CommonSearchActivity {
    /**
     * FileManageAdapter was given this same list, so it is only cleared and refilled, never
     * replaced.
     */
    protected final List<File> results = new ArrayList<>();
    protected FileManageAdapter adapter;

    public static void go(Activity activity, boolean isSelect, String[] rootPath, boolean isDesc, boolean isShowCancel, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileManageSearchActivity.class)
                .putExtra("isSelect", isSelect).putExtra("rootPath", rootPath).putExtra("isDesc", isDesc)
                .putExtra("isShowCancel", isShowCancel), requestCode);
    }

    @Override
    public void initView() {
        NbControl_Search nbBar = (NbControl_Search) pageControl.getNbBar();
        nbBar.etKeyWord.setHint(R.string.appv_search_file_hint);
        // With isShowCancel false (the default is true), the right cancel text is hidden and a
        // back button is shown instead.
        if (!getIntent().getBooleanExtra("isShowCancel", true)) {
            nbBar.getViewHolder().nbRightTvs[0].setVisibility(View.GONE);
            nbBar.showNbBack();
        }
        rvResult = new RecyclerView(this);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileManageAdapter(this, null, results);
        adapter.setItemclickListener((a, v, position) -> onClickFile(results.get(position)));
        // A tap on the item and a tap on its more button both go to onClickFile.
        adapter.setMoreListener((a, v, position) -> onClickFile(results.get(position)));
        rvResult.setAdapter(adapter);
        setLayout(rvResult);
    }

    @Override
    public void onNbSearch(String key) {
        super.onNbSearch(key);
        results.clear();
        String[] roots = getIntent().getStringArrayExtra("rootPath");
        // An empty key or missing roots skip the scan and leave results empty. The key is
        // lower-cased once here and names are lower-cased in scan, so matching ignores case.
        if (roots != null && !key.isEmpty()) {
            for (String root : roots) {
                scan(new File(root), key.toLowerCase(Locale.ROOT));
            }
        }
        boolean isDesc = getIntent().getBooleanExtra("isDesc", true);
        // The comparator compares lastModified, with isDesc (default true) choosing which file
        // goes on the left. Collections.sort is stable, so files with equal times keep scan order.
        Collections.sort(results, (f1, f2) -> isDesc ? Long.compare(f1.lastModified(), f2.lastModified())
                : Long.compare(f2.lastModified(), f1.lastModified()));
        adapter.notifyDataSetChanged();
        // The no-result status shows only for a non-empty key; an empty key just clears the page.
        if (results.isEmpty() && !key.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwssjg, getString(R.string.search_no_result));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    @Override
    public void onNbSearchClear() {
        onNbSearch("");
    }

    private void scan(File dir, String key) {
        // listFiles returns null for a path that is not a readable directory, such as a missing
        // root, which is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                // Directories whose absolute path contains ".thumnail" are not entered; every
                // other folder is searched at any depth.
                if (!file.getAbsolutePath().contains(".thumnail")) {
                    scan(file, key);
                }
            } else if (file.length() > 0 && !name.endsWith(".temp") && name.contains(key)) {
                results.add(file);
            }
        }
    }

    protected void onClickFile(File file) {
        // In select mode the chosen path goes back to the caller of go under "resultData" and the
        // page closes; otherwise the file is opened.
        if (getIntent().getBooleanExtra("isSelect", false)) {
            setResult(RESULT_OK, new Intent().putExtra("resultData", file.getAbsolutePath()));
            finish();
        } else {
            FileUtil.doOpenFile(this, file);
        }
    }
}
