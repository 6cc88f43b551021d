/*
 * Collects a login id, hands it to ForgetPwdInputPresenter and reacts through checkSuccess or
 * checkFail. On success it routes to the SMS tip page when a number came back, or to the ways tip
 * page with ways 4 otherwise, both under REQUESTCODE_LOGIN_FORGETPWD. onActivityResult then relays
 * the final result outward.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.presenter.ForgetPwdInputPresenter;
import com.quaralia.app.util.Constants;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * Forgotten password, step one: the account is checked (ForgetPwdInputPresenter); with a bound
 * phone the SMS reset follows, else the page telling whom to ask. A finished reset (result 100)
 * or an exit (101) is passed back to the login page.
 */
public class FrogetPwdInputActivity extends FrmBaseActivity {

    protected ForgetPwdInputPresenter presenter;
    protected EditText etLoginId;
    /**
     * The trimmed id from the last Next tap, reused in checkSuccess for the SMS page.
     */
    protected String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.appv_tip_activity);
        setTitle(R.string.appv_forget_pwd_title);
        ((TextView) findViewById(R.id.appv_tip)).setText(R.string.appv_forget_pwd_tip);
        etLoginId = findViewById(R.id.appv_input);
        etLoginId.setVisibility(View.VISIBLE);
        etLoginId.setHint(R.string.login_id_empty);
        Button next = findViewById(R.id.appv_action);
        next.setText(R.string.appv_next);
        next.setOnClickListener(v -> {
            loginId = etLoginId.getText().toString().trim();
            // A blank or spaces-only id stops here with a toast and sends no request.
            if (TextUtils.isEmpty(loginId)) {
                toast(getString(R.string.login_id_empty));
            } else {
                showLoading();
                presenter.checkLoginId(loginId);
            }
        });
        // Created after the listener is set. The listener reads presenter only on a tap, by which
        // point it exists.
        presenter = new ForgetPwdInputPresenter(pageControl, this);
    }

    public void checkSuccess(boolean isPhone, String cellphone) {
        hideLoading();
        // The SMS route needs both isPhone and a non-empty number. The SMS page gets the number,
        // the id and isphonelogin false.
        if (isPhone && !TextUtils.isEmpty(cellphone)) {
            PageRouter.getsInstance().build("/activity/loginsmstip").withString("phone", cellphone)
                    .withString("loginid", loginId).withBoolean("isphonelogin", false).navigation(this, Constants.REQUESTCODE_LOGIN_FORGETPWD);
        } else {
            PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(this, Constants.REQUESTCODE_LOGIN_FORGETPWD);
        }
    }

    public void checkFail(String msg) {
        hideLoading();
        toast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reset-done and close codes end this page too, passing on the same code and
        // data. Any other result, such as backing out, returns here for another try.
        if (requestCode == Constants.REQUESTCODE_LOGIN_FORGETPWD && (resultCode == Constants.RESULRCODE_SETPWD_SUCCESS || resultCode == Constants.RESULRCODE_CLOSE)) {
            setResult(resultCode, data);
            finish();
        }
    }
}
