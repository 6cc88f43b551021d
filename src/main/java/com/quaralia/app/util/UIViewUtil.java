/*
 * Provides an EditText helper that switches off text selection and the copy and paste menus.
 */
package com.quaralia.app.util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class UIViewUtil {

    /**
     * 禁止输入框长按选择、复制与粘贴
     */
    public static void disableCopyAndPaste(EditText editText) {
        // Returning false from onCreateActionMode cancels the action mode, so neither the
        // selection menu nor the paste menu opens.
        ActionMode.Callback none = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        // Disabling long click and selectable text stops selection from starting. The callbacks
        // also cover menus opened another way, such as tapping the cursor handle.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(none);
        // setCustomInsertionActionModeCallback exists only from API 23.
        editText.setCustomInsertionActionModeCallback(none);
    }
}
