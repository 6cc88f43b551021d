/*
 * Shows the masked bound phone and, on a tap, asks LoginCompatibleModel for an SMS code for
 * loginid and phone. Only a successful request opens the code validation page, carrying phone,
 * loginid and the incoming isphonelogin flag. A failure shows the message and stays on this page.
 * The validation page's result comes back through onActivityResult and is relayed upward.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.model.LoginCompatibleModel;
import com.quaralia.app.util.Constants;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

/**
 * Tells that a code goes to the bound phone ("phone", "loginid", "isphonelogin"), sends it and
 * opens the code page; that page's result (100 reset done, 101 exit) is passed back.
 */
public class LoginSmsTipActivity extends FrmBaseActivity {

    protected String phone;
    protected String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.appv_tip_activity);
        setTitle(R.string.sms_verification_code);
        phone = getIntent().getStringExtra("phone");
        loginId = getIntent().getStringExtra("loginid");
        ((TextView) findViewById(R.id.appv_tip)).setText(getString(R.string.appv_sms_tip, ExtensionUtilKt.phoneHide(phone)));
        Button send = findViewById(R.id.appv_action);
        send.setText(R.string.appv_send_code);
        send.setOnClickListener(v -> sendCode());
    }

    protected void sendCode() {
        showLoading();
        // The loading view covers the request, and both outcomes hide it.
        new LoginCompatibleModel(loginId).requestSmsCode(loginId, phone, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                // isphonelogin is read again from this page's intent, default false, so the flag
                // passes through unchanged.
                PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone)
                        .withString("loginid", loginId)
                        .withBoolean("isphonelogin", getIntent().getBooleanExtra("isphonelogin", false))
                        .navigation(LoginSmsTipActivity.this, Constants.REQUESTCODE_LOGIN_FORGETPWD);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                hideLoading();
                toast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reset-done and close results are relayed up and close this page; others leave
        // it open to send again.
        if (requestCode == Constants.REQUESTCODE_LOGIN_FORGETPWD && (resultCode == Constants.RESULRCODE_SETPWD_SUCCESS || resultCode == Constants.RESULRCODE_CLOSE)) {
            setResult(resultCode, data);
            finish();
        }
    }
}
