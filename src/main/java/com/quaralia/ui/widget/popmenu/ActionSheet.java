/*
 * Collects choice strings and an optional prompt. Each show() builds a new dialog anchored to the
 * bottom at full width, with one inflated row per item in insertion order plus a cancel row. A tap
 * on a row dismisses the sheet and reports that row's index to the listener. Any dismissal empties
 * the items and the prompt, so only entries added before the next show() are listed; the listener
 * is kept.
 */
package com.quaralia.ui.widget.popmenu;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet of choices with an optional prompt line and a cancel button. The items are
 * cleared when the sheet closes, so it can be filled again for the next use.
 */
public class ActionSheet {
    private final Activity activity;
    /**
     * Duplicates are kept, in the order of the addItems calls.
     */
    private final List<String> items = new ArrayList<>();
    private String prompt;
    private ItemClickListener listener;

    public ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void addItems(String... items) {
        this.items.addAll(Arrays.asList(items));
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, because dialog.setContentView attaches it later.
        View root = LayoutInflater.from(activity).inflate(R.layout.ui_action_sheet, null);
        TextView tvPrompt = root.findViewById(R.id.ui_sheet_prompt);
        tvPrompt.setVisibility(TextUtils.isEmpty(prompt) ? View.GONE : View.VISIBLE);
        tvPrompt.setText(prompt);
        LinearLayout container = root.findViewById(R.id.ui_sheet_items);
        for (int i = 0; i < items.size(); i++) {
            // Inflated against the container with attachToRoot false, so the row keeps its XML
            // layout params; it is then added explicitly below.
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.ui_action_sheet_item, container, false);
            item.setText(items.get(i));
            // An effectively final copy of the loop index for the lambda, so for example the third
            // row reports 2.
            final int position = i;
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(position, v);
                }
            });
            container.addView(item);
        }
        root.findViewById(R.id.ui_sheet_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        // Cancelling a dialog also dismisses it, so this runs however the sheet closes, and the
        // next show() starts empty unless addItems is called again.
        dialog.setOnDismissListener(d -> {
            items.clear();
            prompt = null;
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            // MATCH_PARENT width makes the sheet span the bottom edge of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public interface ItemClickListener {
        void onItemClick(int position, View v);
    }
}
