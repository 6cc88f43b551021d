package com.quaralia.app.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * Shown when the account has no bound phone (the only way offered, "ways" 4): the administrator
 * from the last account check ("admin", "adminphone") has to help; the button dials the number.
 */
public class LoginWaysTipActivity extends FrmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.appv_tip_activity);
        setTitle(R.string.appv_ways_title);
        String admin = LocalKVUtil.INSTANCE.getConfigValue("admin");
        String adminPhone = LocalKVUtil.INSTANCE.getConfigValue("adminphone");
        ((TextView) findViewById(R.id.appv_tip)).setText(getString(R.string.appv_ways_admin, admin + " " + adminPhone));
        Button call = findViewById(R.id.appv_action);
        call.setText(R.string.appv_call_admin);
        call.setVisibility(TextUtils.isEmpty(adminPhone) ? View.GONE : View.VISIBLE);
        call.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + adminPhone))));
    }
}
