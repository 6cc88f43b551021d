/*
 * Shows a toast through NToastUtil, with the duration set to Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG.
 */
package com.quaralia.core.util.common;

import android.widget.Toast;

import com.quaralia.core.util.toast.NToastUtil;

public class ToastUtil {
    public static void toastShort(String msg) {
        NToastUtil.show(msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        NToastUtil.show(msg, Toast.LENGTH_LONG);
    }
}
