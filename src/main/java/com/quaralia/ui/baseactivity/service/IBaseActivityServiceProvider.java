package com.quaralia.ui.baseactivity.service;

import android.content.Context;

/**
 * Service looked up by FrmBaseActivity to wrap each activity's base context.
 */
public interface IBaseActivityServiceProvider {
    Context attachBaseContext(Context context);
}
