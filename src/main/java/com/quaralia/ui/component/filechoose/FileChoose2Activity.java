/*
 * Lets the user browse folders in a ListView and return the paths of chosen files to the caller.
 * onCreate reads the multi and allStorage extras, fixes the root folder and calls open. open
 * refills the shared files list and the adapter's names together, so a list position in the click
 * listener and in onNbRight points to the same File. dir tracks the folder on screen, and back
 * steps up through parents until it reaches root. A single pick returns on tap; in multi mode the
 * checked rows are gathered only when the right nav text is tapped.
 */
package com.quaralia.ui.component.filechoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import android.app.Fragment;

import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File picker. Folders open on tap and back goes up again. One file: a tap returns its path in
 * "resultData". Several files (multi): they are ticked and the right nav text returns their paths
 * as a JSON array in "resultData".
 */
public class FileChoose2Activity extends FrmBaseActivity {
    private static final String EXTRA_MULTI = "multi";
    private static final String EXTRA_ALL_STORAGE = "allStorage";
    private File root;
    private File dir;
    /**
     * Kept in the same order as the adapter's names, so a row position maps straight to its File;
     * open replaces the whole content.
     */
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private boolean multi;

    /**
     * @param multi      1 to pick several files
     * @param allStorage true starts at the shared storage root, false at the app's attachment
     *                   (download) folder
     */
    public static void goFileChooseActivity(Activity activity, int multi, boolean allStorage, int requestCode) {
        activity.startActivityForResult(intent(activity, multi, allStorage), requestCode);
    }

    public static void goFileChooseActivity(Fragment fragment, int requestCode) {
        // The Fragment variant always asks for a single file from the attachment folder.
        fragment.startActivityForResult(intent(fragment.getActivity(), 0, false), requestCode);
    }

    private static Intent intent(Activity activity, int multi, boolean allStorage) {
        // Only exactly 1 turns multi on; 0, 2 or any other int gives a single pick.
        return new Intent(activity, FileChoose2Activity.class).putExtra(EXTRA_MULTI, multi == 1)
                .putExtra(EXTRA_ALL_STORAGE, allStorage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multi = getIntent().getBooleanExtra(EXTRA_MULTI, false);
        // root is also the floor for going back, so a page started in the attachment folder can't
        // climb above it.
        root = getIntent().getBooleanExtra(EXTRA_ALL_STORAGE, false)
                ? Environment.getExternalStorageDirectory() : new File(FileSavePath.getAttachFolder());
        listView = new ListView(this);
        // CHOICE_MODE_NONE in single mode means a tap never leaves a row checked.
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                open(file);
            } else if (!multi) {
                finishWith(file.getAbsolutePath());
            }
        });
        setLayout(listView);
        setTitle(R.string.ui_file_choose_title);
        if (multi) {
            getNbViewHolder().nbRightTvs[0].setText(android.R.string.ok);
            getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        }
        // open(root) also sets dir, which onBackPressed reads.
        open(root);
    }

    private void open(File folder) {
        dir = folder;
        files.clear();
        // listFiles gives null when the folder can't be read or isn't a directory; files then
        // stays empty and the empty status shows.
        File[] list = folder.listFiles();
        if (list != null) {
            // Folders sort before files, then names compare ignoring case; e.g. [b.txt, Docs,
            // a.txt] becomes [Docs, a.txt, b.txt].
            Arrays.sort(list, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            files.addAll(Arrays.asList(list));
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        // Checks are held by position, so they are dropped before the new rows reuse the same
        // positions.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        if (files.isEmpty()) {
            pageControl.getStatusPage().showStatus(0, getString(R.string.ui_file_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    private void finishWith(String result) {
        setResult(RESULT_OK, new Intent().putExtra("resultData", result));
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        JSONArray paths = new JSONArray();
        for (int i = 0; i < files.size(); i++) {
            // Checks made in other folders were cleared by open, so only the current folder
            // counts; with nothing checked the result is "[]".
            if (listView.isItemChecked(i) && files.get(i).isFile()) {
                paths.put(files.get(i).getAbsolutePath());
            }
        }
        finishWith(paths.toString());
    }

    @Override
    public void onBackPressed() {
        // Going up stops at root or at a folder with no parent; from there the normal back ends
        // the page without a result.
        if (!dir.equals(root) && dir.getParentFile() != null) {
            open(dir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
