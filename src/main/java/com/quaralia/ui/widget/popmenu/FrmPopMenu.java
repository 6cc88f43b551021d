package com.quaralia.ui.widget.popmenu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Pop-up menu anchored to a view.
 */
public class FrmPopMenu extends PopupMenu {
    public FrmPopMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
