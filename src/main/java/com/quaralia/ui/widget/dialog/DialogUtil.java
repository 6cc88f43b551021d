/*
 * Static helpers that build, show and return AlertDialogs. The showConfirmDialog overloads fill in
 * defaults (empty title, cancelable, the platform OK and Cancel labels) and all reach the
 * eight-argument form, which, like showCustomeDialog and showMenuDialog, hands its prepared
 * builder to the private show. show adds the title and each button only when its text is
 * non-empty, applies cancelable and shows the dialog before returning it.
 */
package com.quaralia.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.ui.R;

/**
 * Common alert dialogs. A button whose text is empty is left out.
 */
public class DialogUtil {

    public static AlertDialog showConfirmDialog(Context context, String title, String message) {
        // Single OK button with no action beyond the dialog closing.
        return showConfirmDialog(context, title, message, true, (OnClickListener) null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, OnClickListener ok) {
        return showConfirmDialog(context, title, message, true, ok);
    }

    /**
     * Untitled confirm dialog with OK and Cancel.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, OnClickListener ok, OnClickListener cancel) {
        // An empty title means no title is set.
        return showConfirmDialog(context, "", message, true, ok, cancel);
    }

    /**
     * Single-button notice.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable, OnClickListener ok) {
        // Empty cancel text leaves out the Cancel button, so this is a one-button notice.
        return showConfirmDialog(context, title, message, cancelable, context.getString(android.R.string.ok), "", ok, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, OnClickListener ok, OnClickListener cancel) {
        return showConfirmDialog(context, title, message, true, ok, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                OnClickListener ok, OnClickListener cancel) {
        return showConfirmDialog(context, title, message, cancelable, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), ok, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                String okText, String cancelText, OnClickListener ok, OnClickListener cancel) {
        // Every confirm overload ends here.
        return show(new AlertDialog.Builder(context).setMessage(message), title, cancelable, okText, cancelText, ok, cancel);
    }

    /**
     * Dialog around a given view, padded by padding dp.
     */
    public static AlertDialog showCustomeDialog(Context context, String title, boolean cancelable, View view, int padding,
                                                String okText, String cancelText, OnClickListener ok, OnClickListener cancel) {
        // Padding in dp becomes px and replaces all four of the view's paddings: 16 at density 2
        // gives 32 px.
        int px = (int) (padding * context.getResources().getDisplayMetrics().density);
        view.setPadding(px, px, px, px);
        return show(new AlertDialog.Builder(context).setView(view), title, cancelable, okText, cancelText, ok, cancel);
    }

    public static AlertDialog showMenuDialog(Context context, String[] items, OnClickListener listener) {
        // Untitled and cancelable.
        return showMenuDialog(context, "", true, items, listener);
    }

    /**
     * List of choices; the listener gets the index of the chosen item.
     */
    public static AlertDialog showMenuDialog(Context context, String title, boolean cancelable, String[] items, OnClickListener listener) {
        // Empty button texts mean the list has no buttons; a tap on an item closes the dialog and
        // reports its index.
        return show(new AlertDialog.Builder(context).setItems(items, listener), title, cancelable, "", "", null, null);
    }

    /**
     * Tells that permissionName is needed and offers to open the settings; the ok listener does
     * the opening.
     */
    public static AlertDialog remindGoSetting(Context context, String permissionName, OnClickListener ok, OnClickListener cancel) {
        // Not cancelable, so back and outside taps do nothing and the user has to pick a button;
        // permissionName fills the message's format argument.
        return showConfirmDialog(context, context.getString(R.string.ui_prompt),
                context.getString(R.string.ui_remind_go_setting, permissionName), false,
                context.getString(R.string.ui_go_setting), context.getString(android.R.string.cancel), ok, cancel);
    }

    private static AlertDialog show(AlertDialog.Builder builder, String title, boolean cancelable, String okText,
                                    String cancelText, OnClickListener ok, OnClickListener cancel) {
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A null listener with non-empty text still gives a button that only closes the dialog.
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, ok);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, cancel);
        }
        // Needs a context that can host a window, such as an Activity, since the dialog is shown
        // right away.
        AlertDialog dialog = builder.setCancelable(cancelable).create();
        dialog.show();
        return dialog;
    }
}
