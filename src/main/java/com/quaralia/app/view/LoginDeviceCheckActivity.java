/*
 * Shows the ways a user can confirm a login from an unrecognised device, and sends each choice to
 * its next step. onCreate reads the login id, password, phone and the face and phone flags from
 * the launching intent. It then builds one tappable row per allowed method and hands the phone to
 * a presenter created by name through a factory. A tapped row either opens the device-code page
 * for a result or asks the presenter for an SMS code or a face check. The presenter answers
 * through the IView callbacks, which open the SMS page, a tip page or the main screen.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quaralia.app.databinding.WplLoginDeviceCheckActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.widget.view.OtherLoginWayItemView;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginDeviceCheckActivity extends FrmBaseActivity implements ILoginDeviceCheck.IView {
    protected String loginId = "";
    protected String pwd = "";
    protected String phone = "";
    /**
     * Both flags come from the intent extras and decide which optional rows initView adds; they
     * stay false when the extras are absent.
     */
    protected boolean isFace = false;
    protected boolean isPhone = false;
    protected WplLoginDeviceCheckActivityBinding binding;
    protected ILoginDeviceCheck.IPresenter presenter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = WplLoginDeviceCheckActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        // The presenter must exist before initView, because each row's click handler ends in
        // checkDevice, which calls it.
        presenter = initPresenter();
        initData();
        initView();
        // Runs after initData so the presenter gets the phone read from the intent rather than the
        // empty default.
        presenter.setPhone(phone);
    }

    public ILoginDeviceCheck.IPresenter initPresenter() {
        // The factory resolves the presenter by name; the cast throws at runtime if the returned
        // object does not implement IPresenter.
        return (ILoginDeviceCheck.IPresenter) F.presenter.newInstance("LoginDeviceCheckPresenter", pageControl, this);
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getIsFace() {
        return isFace;
    }

    public boolean getIsPhone() {
        return isPhone;
    }

    public ILoginDeviceCheck.IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hideLine();

        // list and bgList are parallel, so index i in both describes the same row; adding to one
        // without the other misaligns colours or makes bgList.get(i) throw.
        List<Pair<Integer, String>> list = new ArrayList<>();
        List<Integer> bgList = new ArrayList<>(3);

        // The old-device-code row is always present and always first.
        list.add(new Pair<>(com.quaralia.app.R.mipmap.img_verify_icon_code, getString(com.quaralia.app.R.string.old_device_code)));
        bgList.add(ContextCompat.getColor(this, com.quaralia.app.R.color.item_background_E3E9FE));

        // The SMS row needs both the build-wide SMS switch and the isphone intent flag.
        if (VersionUtil.enableSms() && isPhone) {
            list.add(new Pair<>(com.quaralia.app.R.mipmap.img_verify_icon_sms, getString(com.quaralia.app.R.string.sms_verification_code)));
            bgList.add(ContextCompat.getColor(this, com.quaralia.app.R.color.item_background_FFF0E4));
        }

        if (isFace) {
            list.add(new Pair<>(com.quaralia.app.R.mipmap.img_verify_icon_face, getString(com.quaralia.app.R.string.face_verification)));
            bgList.add(ContextCompat.getColor(this, com.quaralia.app.R.color.item_background_E1EDFE));
        }

        // For example, with SMS enabled, isPhone true and isFace false, two rows are added: code
        // on E3E9FE, then SMS on FFF0E4.
        for (int i = 0; i < list.size(); i++) {
            OtherLoginWayItemView item = new OtherLoginWayItemView(this);
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.bottomMargin = DensityUtil.dp2px(20.0F);
            Pair<Integer, String> pair = list.get(i);
            item.setText(pair.second);
            item.setBackgroundColor(bgList.get(i));
            Glide.with(this).load(pair.first).into(item.getIvIcon());
            binding.llOtherWaysContainer.addView(item, p);
            // The icon resource id doubles as the key checkDevice switches on, so each row's icon
            // must stay distinct and match the ids tested there.
            item.setOnClickListener(v -> checkDevice(pair.first));
        }

    }

    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            // getStringExtra returns null for a missing extra, which replaces the empty-string
            // default.
            this.loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
            this.pwd = pageControl.getActivity().getIntent().getStringExtra("pwd");
            this.phone = pageControl.getActivity().getIntent().getStringExtra("phone");
            this.isPhone = pageControl.getActivity().getIntent().getBooleanExtra("isphone", false);
            this.isFace = pageControl.getActivity().getIntent().getBooleanExtra("isface", false);
        }
    }

    /**
     * Dispatches on the icon resource id of the tapped row; an id matching none of the three
     * branches does nothing.
     */
    public void checkDevice(int res) {
        if (res == com.quaralia.app.R.mipmap.img_verify_icon_code) {
            // Opened for a result with REQUESTCODE_LOGIN_NEW_DEVICE so that onActivityResult can
            // close this page when the code page reports close.
            PageRouter.getsInstance().build("/activity/logindevicecode")
                    .withString("loginid", loginId)
                    .withString("pwd", pwd)
                    .navigation(this, Constants.REQUESTCODE_LOGIN_NEW_DEVICE);
        } else if (res == com.quaralia.app.R.mipmap.img_verify_icon_sms) {
            presenter.getSmsCode(loginId);
        } else if (res == com.quaralia.app.R.mipmap.img_verify_icon_face) {
            presenter.addReliableByFace(loginId);
        }
    }

    @Override
    public void sendSmsSuccess(String code) {
        hideLoading();
        // Passes the code returned by the presenter on to the SMS validation page, together with
        // the phone and login id.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("code", code)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    @Override
    public void sendSmsFail() {
        hideLoading();
        // The message-less failure still opens the SMS page, only without the code extra.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    @Override
    public void sendSmsFail(String message) {
        hideLoading();
        // The failure carrying a message only toasts it and leaves this page as it is.
        toast(message);
    }

    @Override
    public void unBindPhone() {
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginwaystip")
                .withInt("ways", 4)
                .navigation(getContext(), 1002);
    }

    @Override
    public void addReliableSuccess() {
        // Marks the session as logged in before opening the main screen with fromlogin set to 1.
        ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
        commonInfoProvider.setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }

    @Override
    public void addReliableFail() {
        // Skips the toast when the page is already closing.
        if (!isFinishing()) {
            toast(getString(com.quaralia.app.R.string.face_verification_fail));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the close result from the device-code page finishes this page; any other result
        // leaves it open.
        if (requestCode == Constants.REQUESTCODE_LOGIN_NEW_DEVICE && resultCode == Constants.RESULRCODE_CLOSE) {
            finish();
        }
    }
}
