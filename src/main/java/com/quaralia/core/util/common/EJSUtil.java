package com.quaralia.core.util.common;

import android.app.Activity;
import android.content.Intent;

public class EJSUtil {
    /**
     * Hands a result back to the EJS page that opened the activity: RESULT_OK with the text in the
     * "resultData" extra. The caller finishes the activity.
     */
    public static void ejsResult(Activity activity, String result) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("resultData", result));
    }
}
