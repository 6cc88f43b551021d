/*
 * onCreate builds the content from the Builder's fields. On confirm, the typed password is
 * encrypted through a plugin route, the ciphertext goes to the server check, and only success
 * dismisses the dialog and calls the positive listener. The confirm button stays disabled for the
 * whole round trip; fail re-enables it and shows a toast, so at most one check runs at a time.
 */
package com.quaralia.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Asks for the login password and checks it with the server (SM2-encrypted, checkPassword); the
 * positive listener runs only once the password is confirmed.
 */
public class CheckPasswordDialog extends Dialog {
    /**
     * The builder is held rather than copied, so setter calls made after create but before show
     * still reach onCreate.
     */
    private final Builder builder;
    private EditText etPwd;
    private TextView tvConfirm;

    /**
     * Instances come only from Builder.create, which supplies the context.
     */
    private CheckPasswordDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appw_check_password_dialog);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) findViewById(R.id.appw_tv_check_pwd_title)).setText(builder.title);
        etPwd = findViewById(R.id.appw_et_check_pwd);
        tvConfirm = findViewById(R.id.appw_tv_check_pwd_confirm);
        // An empty positive text keeps the label from the layout.
        if (!TextUtils.isEmpty(builder.positiveText)) {
            tvConfirm.setText(builder.positiveText);
        }
        findViewById(R.id.appw_tv_check_pwd_cancel).setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> check());
    }

    private void check() {
        String pwd = etPwd.getText().toString();
        // An empty password is rejected before any encryption or network work, and the button
        // stays enabled.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.toastShort(getContext().getString(R.string.login_pwd_empty));
            return;
        }
        // Disabled before the asynchronous chain starts, so repeated taps cannot start a second
        // check.
        tvConfirm.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("method", "encryptSM2");
        params.put("plaintext", pwd);
        // The public key from local config is sent only when present; otherwise the parameter is
        // left out of the request.
        String pubk = LocalKVUtil.INSTANCE.getConfigValue("sm2-public-key");
        if (!TextUtils.isEmpty(pubk)) {
            params.put("pubk", pubk);
        }
        PluginRouter.getInstance().route(getContext(), "sm.provider.operation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A missing response or missing "result" counts as an encryption failure;
                // otherwise the result string is the ciphertext sent to checkPassword.
                Observable<BaseData<JsonObject>> check = data == null || !data.has("result") ? null
                        : SystemApiCall.checkPassword(data.get("result").getAsString());
                if (check == null) {
                    fail(getContext().getString(R.string.wpl_warn_encryption_failed_psw));
                    return;
                }
                check.compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        // The dialog closes first, then the listener gets this dialog and
                        // BUTTON_POSITIVE.
                        dismiss();
                        if (builder.positiveListener != null) {
                            builder.positiveListener.onClick(CheckPasswordDialog.this, DialogInterface.BUTTON_POSITIVE);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject errorData) {
                        // A rejected password also ends here, showing the server's message and
                        // re-enabling the button.
                        fail(msg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // The plugin's own message is replaced by the generic encryption-failure text.
                fail(getContext().getString(R.string.wpl_warn_encryption_failed_psw));
            }
        });
    }

    private void fail(String msg) {
        tvConfirm.setEnabled(true);
        ToastUtil.toastShort(msg);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        /**
         * Each call returns a new, separate builder.
         */
        public static Builder getInstance() {
            return new Builder();
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param text     the confirm button's text; empty for the default
         * @param listener runs after the password is confirmed
         */
        public Builder setPositionButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * create only builds the dialog; the caller still has to show it.
         */
        public CheckPasswordDialog create() {
            return new CheckPasswordDialog(this);
        }
    }
}
