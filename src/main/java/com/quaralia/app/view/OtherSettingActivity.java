/*
 * Shows the app's cache size: onCreate formats OtherSettingModel.getCache() into appv_cache_size
 * on the cache TextView. The size is computed only once, when the page is created.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.model.OtherSettingModel;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * Other settings (/activity/othersetting): the size of the app's caches, as OtherSettingModel counts it.
 */
public class OtherSettingActivity extends FrmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.appv_other_setting_activity);
        setTitle(R.string.user_center_other_setting);
        ((TextView) findViewById(R.id.appv_tv_cache)).setText(getString(R.string.appv_cache_size, new OtherSettingModel(this).getCache()));
    }
}
