/*
 * Collects a code that authorizes a new device and reports the outcome. onCreate reads the login
 * id from the intent, sets up the views, then creates the presenter with that id and starts it, so
 * initData must run before initPresenter. When the code view reports complete input, a non-empty
 * code goes to the presenter's addReliableDevice. The answer arrives through the success callback,
 * which marks the user logged in, opens the main screen and finishes, or through the fail
 * callback, which shows a prompt and clears the input.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.app.databinding.WplLoginDeviceCodeActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.util.Constants;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class LoginDeviceCodeActivity extends FrmBaseActivity implements ILoginDeviceCode.IView {
    protected WplLoginDeviceCodeActivityBinding binding;

    protected ILoginDeviceCode.IPresenter presenter;

    protected String loginId = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = WplLoginDeviceCodeActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        initData();
        initView();
        // Created after initData so it receives the intent's login id; the input listener set in
        // initView reads this field only when the user later completes a code.
        presenter = initPresenter();
        presenter.start();
    }

    public ILoginDeviceCode.IPresenter getPresenter() {
        return presenter;
    }

    public ILoginDeviceCode.IPresenter initPresenter() {
        return (ILoginDeviceCode.IPresenter) F.presenter.newInstance("LoginDeviceCodePresenter", pageControl, this, loginId);
    }

    public String getLoginId() {
        return loginId;
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hideLine();
        // The second left navigation button is turned into an exit button.
        pageControl.getNbBar().getViewHolder().nbLeftIv2.setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().nbLeftIv2.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNbBar().getViewHolder().nbLeftIv2.setContentDescription(getString(com.quaralia.app.R.string.open_privacy_exit));
        pageControl.getNbBar().getViewHolder().nbLeftIv2.setOnClickListener(view -> {
            // RESULRCODE_CLOSE lets LoginDeviceCheckActivity finish as well when it started this
            // page for a result.
            setResult(Constants.RESULRCODE_CLOSE);
            finish();
        });
        binding.tvPrompt.setVisibility(View.GONE);
        String s1 = getString(com.quaralia.app.R.string.wpl_login_device_code_tip1);
        String s2 = getString(com.quaralia.app.R.string.wpl_login_device_code_tip2);
        String s3 = getString(com.quaralia.app.R.string.wpl_login_device_code_tip3);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s1);
        spannableStringBuilder.append(s2);
        spannableStringBuilder.append(s3);
        // The colour span covers only s2, from s1.length() to s1.length() + s2.length(); with s1
        // of 5 characters and s2 of 3, characters 5 to 7 turn blue.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(EpointUtil.getApplication(), com.quaralia.app.R.color.blue_408ff7)), s1.length(),
                s1.length() + s2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvDeviceCodeTip.setText(spannableStringBuilder);
        binding.verifycode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                String code = binding.verifycode.getEditContent();
                // An empty code is ignored, with no loading shown and no request made.
                if (!TextUtils.isEmpty(code)) {
                    binding.tvPrompt.setVisibility(View.GONE);
                    showLoading();
                    presenter.addReliableDevice(code);
                }
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            this.loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
        }
    }

    @Override
    public void addReliableDeviceSuccess() {
        hideLoading();
        // Hides the keyboard before leaving for the main screen.
        DeviceUtil.hideInputKeyboard(binding.verifycode);
        ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
        commonInfoProvider.setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        finish();
    }

    @Override
    public void addReliableDeviceFail(String msg) {
        hideLoading();
        binding.tvPrompt.setVisibility(View.VISIBLE);
        // Falls back to the default failure text when msg is null or empty.
        binding.tvPrompt.setText(TextUtils.isEmpty(msg) ? getString(com.quaralia.app.R.string.accredit_new_device_fail) : msg);
        // Clears the input so the user can enter a new code; completing it sends another request.
        binding.verifycode.setText(this,"");
    }
}
