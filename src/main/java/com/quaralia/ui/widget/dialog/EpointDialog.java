/*
 * Assembles a title-less dialog from a fixed layout through a Builder. The builder only records
 * settings, and create() applies them all at once to a new dialog: the caller's view goes into the
 * layout's content frame, the positive text view is shown or hidden, and the window gets a
 * transparent background and the chosen gravity. A tap on the positive view calls the listener, if
 * one is set, and then always dismisses the dialog.
 */
package com.quaralia.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * Dialog with a custom content view and an optional positive button.
 */
public class EpointDialog extends Dialog {

    public EpointDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean highlight;
        /**
         * Without further calls the dialog is cancelable and centred.
         */
        private boolean cancelable = true;
        private int gravity = android.view.Gravity.CENTER;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        /**
         * Shows the positive button text in bold.
         */
        public Builder highlightTitle(boolean highlight) {
            this.highlight = highlight;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * An empty text leaves the button out.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Each call makes a fresh dialog from the builder's current fields. The content view is
         * added to that dialog's frame, so it must have no parent at that moment, and the same
         * holds for a second create() with the same view.
         */
        public EpointDialog create() {
            EpointDialog dialog = new EpointDialog(context);
            // The no-title feature has to be requested before setContentView, because the
            // framework refuses feature requests once content exists.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ui_epoint_dialog);
            if (contentView != null) {
                ((FrameLayout) dialog.findViewById(R.id.ui_dialog_content)).addView(contentView);
            }
            TextView positive = dialog.findViewById(R.id.ui_dialog_positive);
            // TextUtils.isEmpty treats null and "" alike, so a button whose text was never set
            // stays GONE.
            positive.setVisibility(TextUtils.isEmpty(positiveText) ? View.GONE : View.VISIBLE);
            positive.setText(positiveText);
            positive.setTypeface(highlight ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The listener runs before dismiss, so it receives the dialog while it is still
            // showing. With a null listener the tap still closes the dialog.
            positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            });
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent window background lets the layout's own background show instead
                // of the theme's window background.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(gravity);
            }
            return dialog;
        }
    }
}
