/*
 * The flow runs send-code, then submit's checks, then encryption through the plugin router, then
 * changePasswordBySms in change. showLoading stays on from submit until encryption or the request
 * ends. loginId comes from the intent extra when present, otherwise from the user info, and serves
 * both the SMS request and the change. isForce is set once in onCreate. When set, it hides the
 * back button, disables swipe-close, and on back sends the task to the background instead of
 * finishing.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.model.LoginCompatibleModel;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.util.Constants;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Password change of the signed-in user: an SMS code to the bound phone, the new password twice,
 * SM2-encrypted to changePasswordBySms. With "is_force_modify_pwd" (or "isAllowGoBack" false) the page
 * cannot be left before. The SMS reset opens it with "loginid" and the verified "code"; success answers 100.
 */
public class ChangePwdActivity extends FrmBaseActivity {
    private static final long RESEND_DELAY = 60_000;

    protected boolean isForce;
    protected String loginId;
    protected EditText etCode;
    protected EditText etPwd;
    protected EditText etPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.appv_change_pwd_activity);
        setTitle(R.string.appv_change_pwd_title);
        // Either extra can force it: is_force_modify_pwd true, or isAllowGoBack explicitly false
        // (a missing isAllowGoBack means going back is allowed).
        isForce = getIntent().getBooleanExtra("is_force_modify_pwd", false) || !getIntent().getBooleanExtra("isAllowGoBack", true);
        if (isForce) {
            pageControl.getNbBar().hideNbBack();
        }
        JSONObject user = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo();
        loginId = getIntent().hasExtra("loginid") ? getIntent().getStringExtra("loginid") : user.optString("loginid");
        // The masked tip and the SMS request always use the signed-in user's mobile, even when
        // loginid comes from the intent.
        String mobile = user.optString("mobile");
        ((TextView) findViewById(R.id.appv_tip)).setText(getString(R.string.appv_change_pwd_tip, ExtensionUtilKt.phoneHide(mobile)));
        etCode = findViewById(R.id.appv_et_code);
        // Prefills a code verified earlier; getStringExtra gives null without the extra, and the
        // field stays empty.
        etCode.setText(getIntent().getStringExtra("code"));
        etPwd = findViewById(R.id.appv_et_pwd);
        etPwd2 = findViewById(R.id.appv_et_pwd2);
        Button send = findViewById(R.id.appv_btn_send);
        send.setOnClickListener(v -> {
            // Disabled before the request so repeated taps don't send several codes. Success
            // re-enables it only after RESEND_DELAY (60 s); failure re-enables it at once.
            send.setEnabled(false);
            new LoginCompatibleModel(loginId).requestSmsCode(loginId, mobile, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    toast(getString(R.string.send_success));
                    send.postDelayed(() -> send.setEnabled(true), RESEND_DELAY);
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    send.setEnabled(true);
                    // The generic failure text is used when the server gives no message.
                    toast(TextUtils.isEmpty(msg) ? getString(R.string.send_fail) : msg);
                }
            });
        });
        findViewById(R.id.appv_action).setOnClickListener(v -> submit());
        initOnCreate();
    }

    protected void submit() {
        // Only the code is trimmed; the password is sent exactly as typed, spaces included.
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.appv_code_empty));
        } else if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.login_pwd_empty));
        } else if (!pwd.equals(etPwd2.getText().toString())) {
            toast(getString(R.string.appv_pwd_mismatch));
        } else {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("method", "encryptSM2");
            params.put("plaintext", pwd);
            String pubKey = LocalKVUtil.INSTANCE.getConfigValue("sm2-public-key");
            // pubk is sent only when sm2-public-key is configured.
            if (!TextUtils.isEmpty(pubKey)) {
                params.put("pubk", pubKey);
            }
            PluginRouter.getInstance().route(this, "sm.provider.operation", params, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // A reply without "result" still goes on to change, with an empty encrypted
                    // password.
                    change(code, data == null || !data.has("result") ? "" : data.get("result").getAsString());
                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject data) {
                    hideLoading();
                    toast(getString(R.string.wpl_warn_encryption_failed_psw));
                }
            });
        }
    }

    protected void change(String code, String encryptedPwd) {
        Observable<BaseData<JsonObject>> call = SystemApiCall.changePasswordBySms(loginId, code, encryptedPwd);
        // A null call only hides the loading dialog and shows no message.
        if (call == null) {
            hideLoading();
            return;
        }
        call.compose(Transformer.<JsonObject>switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                hideLoading();
                toast(getString(R.string.appv_change_pwd_success));
                // The success result code tells the calling page that the password changed.
                setResult(Constants.RESULRCODE_SETPWD_SUCCESS);
                finish();
            }

            @Override
            protected void onError(int errorCode, String msg, JsonObject data) {
                hideLoading();
                toast(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isForce) {
            // In forced mode, back moves the whole task to the background instead of finishing, so
            // this page stays until the change succeeds.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean enableSlidClose() {
        // Swipe-to-close is allowed only when the page is not forced.
        return !isForce;
    }
}
