package com.quaralia.app.view;

import android.app.Activity;

import com.quaralia.app.adapter.MainMessageTopAdapter;

/**
 * Builds the top-message drop-down of the message page.
 */
public class TopMessageHelper {

    private TopMessageHelper() {
    }

    /**
     * @return the window showing adapter's items over a dimmed mask, or null without an activity
     */
    public static TopMessageWindow addMask(Activity activity, MainMessageTopAdapter adapter) {
        return activity == null ? null : new TopMessageWindow(activity, adapter);
    }
}
