/*
 * Verifies an SMS code for the phone and login id passed in the intent, and runs a countdown
 * before a new code can be requested. onCreate reads the extras, builds the presenter, takes the
 * countdown length from it and then sets up the views. That order matters because initView starts
 * the countdown from smsCountDownCount. A completed code entry goes to the presenter, which
 * answers through the IView callbacks below. A successful reset verification opens the
 * new-password page, and this activity passes that page's result back to its own caller before
 * finishing.
 */
package com.quaralia.app.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.databinding.WplLoginSmsvalidateActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.util.Constants;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class LoginSmsValidateActivity extends FrmBaseActivity implements ILoginSmsValidate.IView {

    public static final int DEFAULT_EXPIRE_TIME = 60;

    public static final int DEFAULT_EXPIRE_MIN_TIME = 30;

    public static final String SMS_LAST_SEND_TIME = "SMS_LAST_SEND_TIME";

    protected String phone = "";

    protected String loginId = "";

    protected boolean isPhoneLogin = false;

    protected ILoginSmsValidate.IPresenter presenter;

    protected Disposable countDownDisposable;

    /**
     * Number of seconds the countdown starts from. initParams sets it, and each successful resend
     * sets it again from smsTimeLagPlat.
     */
    public int smsCountDownCount;

    protected WplLoginSmsvalidateActivityBinding binding;

    public String getPhone() {
        return phone;
    }

    public String getLoginId() {
        return loginId;
    }

    public boolean getIsPhoneLogin() {
        return isPhoneLogin;
    }

    public ILoginSmsValidate.IPresenter getPresenter() {
        return presenter;
    }

    public Disposable getCountDownDisposable() {
        return countDownDisposable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplLoginSmsvalidateActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        phone = getIntent().getStringExtra("phone");
        loginId = getIntent().getStringExtra("loginid");
        isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        // The presenter must exist before initParams and initView, because both call it. loginId
        // is handed over before any request is made.
        presenter = initPresenter();
        presenter.setLoginId(loginId);
        initParams();
        initView();

    }

    @SuppressLint("CheckResult")
    public void initParams() {
        // When smsTimeLag returns null for this phone, the count falls back to smsTimeLagPlat;
        // otherwise the phone's own value is used as it is.
        Integer timeLag = presenter.smsTimeLag(phone);
        if (timeLag == null) {
            smsCountDownCount = presenter.smsTimeLagPlat();
        } else {
            smsCountDownCount = timeLag;
        }
    }

    public ILoginSmsValidate.IPresenter initPresenter() {
        return (ILoginSmsValidate.IPresenter) F.presenter.newInstance("LoginSmsValidatePresenter",
                pageControl, this);
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hideLine();
        pageControl.getNbBar().getViewHolder().nbLeftIv2.setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().nbLeftIv2.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNbBar().getViewHolder().nbLeftIv2.setContentDescription(getString(com.quaralia.app.R.string.open_privacy_exit));
        // Leaving through this button reports RESULRCODE_CLOSE to the caller before the activity
        // finishes.
        pageControl.getNbBar().getViewHolder().nbLeftIv2.setOnClickListener(view -> {
            setResult(Constants.RESULRCODE_CLOSE);
            finish();
        });
        binding.tvMobileNum.setText("+86-" + phone);
        binding.verifycode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                String content = binding.verifycode.getEditContent();
                // An empty entry is ignored. In phone login, an empty loginId sends the phone
                // together with the code, and otherwise only the code is sent. Outside phone
                // login, the code is verified instead, which ends in verifySmsSuccess or
                // verifySmsFail.
                if (!TextUtils.isEmpty(content)) {
                    if (isPhoneLogin) {
                        showLoading();
                        if (TextUtils.isEmpty(loginId)) {
                            presenter.smsLoginByPhone(phone, content);
                        } else {
                            presenter.smsLoginByLoginId(content);
                        }
                    } else {
                        showLoading();
                        presenter.verifySms(content);
                    }
                }
            }

            @Override
            public void invalidContent() {

            }
        });
        countDownSendSmsTime();
        setOnClickListeners();
    }

    @Override
    public void sendSmsSuccess() {
        toast(getString(com.quaralia.app.R.string.send_success));
        // A successful resend restarts the countdown from the platform value, not from the
        // phone-specific value used at start.
        smsCountDownCount = presenter.smsTimeLagPlat();
        countDownSendSmsTime();
    }

    @Override
    public void sendSmsFail() {
        hideLoading();
        toast(getString(com.quaralia.app.R.string.send_fail));
    }

    @Override
    public void sendSmsFail(String msg) {
        hideLoading();
        toast(msg);

    }

    @Override
    public void verifySmsSuccess(String code) {
        hideLoading();
        // The page is started for a result so that onActivityResult can pass its outcome back; the
        // verified code travels with the login id.
        PageRouter.getsInstance().build("/activity/loginsetnewpwd").withString("loginid", loginId)
                .withString("code", code).navigation(getContext(), Constants.REQUESTCODE_LOGIN_FORGETPWD);
    }

    @Override
    public void verifySmsFail() {
        hideLoading();
        // Shows the error tip and empties the entry so the user can type the code again.
        binding.tvCodeErrorTip.setVisibility(View.VISIBLE);
        binding.verifycode.setText(getActivity(), "");
    }

    @Override
    public void smsLoginSuccess() {
        hideLoading();
        DeviceUtil.hideInputKeyboard(binding.verifycode);
        // The login state is set before routing to the main screen, which receives fromlogin 1.
        EpointServiceLoader.get(ICommonInfoProvider.class).setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }

    @Override
    public void smsLoginFail() {
        toast(getString(com.quaralia.app.R.string.login_fail));
    }

    @Override
    public void unBindPhone() {

    }

    @SuppressLint("CheckResult")
    public void countDownSendSmsTime() {
        // intervalRange emits 1 through smsCountDownCount, the first at once and then one per
        // second, and the map turns each into the seconds left. With 60, the display shows 59
        // immediately and reaches 0 after 59 seconds, which reveals the resend button. With 0,
        // nothing is emitted and the views stay as they are.
        countDownDisposable = Observable
                .intervalRange(1, smsCountDownCount, 0, 1, TimeUnit.SECONDS)
                .map(increaseNum -> {
                    return smsCountDownCount - increaseNum;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCountDownCount, Throwable::printStackTrace);
    }

    public void setOnClickListeners() {
        binding.btnResend.setOnClickListener(view -> {
            // Any partly typed code is cleared first. The request follows the same choice as in
            // inputComplete: by phone when loginId is empty, by login id otherwise.
            binding.verifycode.setText(getActivity(), "");
            if (TextUtils.isEmpty(loginId)) {
                presenter.getSmsCodeByPhoneNumber(phone);
            } else {
                presenter.getSmsCodeByLoginId();
            }
        });
    }

    public void setCountDownCount(long num) {
        // Zero or below ends the countdown. Otherwise, taking 75 as an example, minutes is 1 and
        // seconds is 15, each passed through StringUtil.formatLengthOf2 and joined with a colon.
        // INVISIBLE keeps the resend button's space in the layout.
        if (num <= 0) {
            binding.tvCountDownTip.setVisibility(View.GONE);
            binding.tvSendCodeTip.setText(getString(com.quaralia.app.R.string.cant_receive_tip));
            binding.btnResend.setVisibility(View.VISIBLE);
        } else {
            binding.btnResend.setVisibility(View.INVISIBLE);
            binding.tvSendCodeTip.setText(getString(com.quaralia.app.R.string.send_code_again_later));
            long minutes = num / 60;
            long seconds = num % 60;
            String countDownStr = StringUtil.formatLengthOf2(minutes) + ":" + StringUtil.formatLengthOf2(seconds);
            binding.tvCountDownTip.setText(countDownStr);
            binding.tvCountDownTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no further ticks reach the binding after the activity is gone.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the new-password page's result is handled. Success is forwarded with its data and
        // close is forwarded without data; any other code finishes without a result being set
        // here.
        if (requestCode == Constants.REQUESTCODE_LOGIN_FORGETPWD) {
            if (resultCode == Constants.RESULRCODE_SETPWD_SUCCESS) {
                setResult(resultCode, data);
            } else if (resultCode == Constants.RESULRCODE_CLOSE) {
                setResult(resultCode);
            }
            finish();
        }
    }


}
