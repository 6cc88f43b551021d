/*
 * Shows the account security screen: the login id, phone and face binding status, lock pattern and
 * fingerprint toggles, a device-code button and a device list entry. onCreate inflates the layout,
 * then initView reads the login id and the per-user flags from local key-value config and wires
 * the click listeners, and only then is the presenter built through the factory and started. The
 * presenter handles the lock, password and device-code actions and calls back into the show and
 * change methods here. Face binding runs through a password-check dialog and then a plugin route,
 * whose response flips isFace and the stored "_isFace" flag.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplSecuritysetActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.widget.dialog.CheckPasswordDialog;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.util.QmuiUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecuritySettingActivity extends FrmBaseActivity implements ISecuritySetting.IView {

    protected WplSecuritysetActivityBinding binding;
    private ISecuritySetting.IPresenter presenter;
    /**
     * Used for the user info JSON (login id, display name) and for checking whether the face
     * plugin is enabled.
     */
    private final ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    /**
     * Cached binding flags, loaded from config in initView and updated by the face and phone
     * flows; loginid stays empty until initView runs.
     */
    private boolean isFace = false;
    private boolean isPhone = false;
    private String loginid = "";

    public ISecuritySetting.IPresenter getPresenter() {
        return presenter;
    }

    public boolean getIsFace() {
        return isFace;
    }

    public boolean getIsPhone() {
        return isPhone;
    }

    public String getLoginid() {
        return loginid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before initView, which writes to its views and attaches listeners
        // to them.
        binding = WplSecuritysetActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        initView();

        //在此处进行presenter组装操作
        presenter = (ISecuritySetting.IPresenter) F.presenter.newInstance("SecuritySettingPresenter", pageControl, this);
        // The presenter is created after initView, but the listeners read the presenter field when
        // clicked, not when registered, so they use this instance.
        presenter.start();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.set_account_save));
        loginid = mCommonInfoProvider.getUserInfo().optString("loginid");
        binding.tvLoginid.setText(loginid);
        // Flags are stored as strings under keys prefixed with the login id, so for login id "u1"
        // the key is "u1_isPhone". Only the exact value "true" counts as bound; any other value
        // leaves the flag false.
        isPhone = TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue(loginid + "_isPhone"), "true");
        isFace = TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue(loginid + "_isFace"), "true");
        // Only the bound text is set here; otherwise the layout's own text stays.
        if (isPhone) {
            binding.tvPhone.setText(getString(R.string.has_bind));
        }
        if (isFace) {
            binding.tvFace.setText(getString(R.string.face_has_bind));
        }
        // The face row is hidden when the arcface plugin is disabled or when the "hasface" config
        // value is "0".
        if (!mCommonInfoProvider.pluginEnable("arcface") || TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue("hasface"), "0")) {
            binding.rlFace.setVisibility(View.GONE);
        }
        setOnClickListeners();
    }

    public void setOnClickListeners() {
        // The phone row goes through modifyPassword, which ends in phone binding rather than in
        // the presenter's changePwd used by the password row.
        binding.rlPhone.setOnClickListener(v ->
                modifyPassword()
        );
        binding.rlFace.setOnClickListener(v -> {
            String title;
            String left;
            if (isFace) {
                title = getString(R.string.face_withdraw);
                left = getString(R.string.withdraw_face);
            } else {
                title = getString(R.string.face_bind);
                left = getString(R.string.bind_face);
            }
            // The dialog title and button text follow the current isFace, so the same row offers
            // binding or unbinding. Confirming calls onClickFace; the same dialog is built by
            // dealFaceBind.
            CheckPasswordDialog.Builder.getInstance().setContext(SecuritySettingActivity.this).setTitle(title).setPositionButton(left, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onClickFace();
                }
            }).create().show();
        });
        binding.btnGetDeviceCode.setOnClickListener(v -> presenter.getDeviceCode());
        binding.rlPwd.setOnClickListener(v -> presenter.changePwd());
        binding.rlResetlockpattern.setOnClickListener(v -> presenter.resetLockpattern());
        // The toggle's checked state at click time is passed on, and the presenter decides what to
        // do with it.
        binding.tbLockpatternBtn.setOnClickListener(v -> presenter.setLockpattern(binding.tbLockpattern.isChecked()));
        binding.tbLockfingerBtn.setOnClickListener(v -> presenter.setLockfinger());
        // Opens an H5 applet whose name comes from the mini_devicelist string resource.
        binding.rlDevice.setOnClickListener(v -> Epth5Launcher.openApplets(pageControl.getContext(),
                pageControl.getActivity().getString(R.string.mini_devicelist), false));
    }

    @Override
    public void showLockfingerSetting(boolean isLockfinger) {
        // The fingerprint section only becomes visible once the presenter calls this.
        binding.llLockfinger.setVisibility(View.VISIBLE);
        binding.tbLockfinger.setChecked(isLockfinger);
    }

    @Override
    public void showLockpatternSetting(boolean isLockpattern) {
        binding.tbLockpattern.setChecked(isLockpattern);
        // The reset-pattern row is shown only while the lock pattern is enabled.
        binding.rlResetlockpattern.setVisibility(isLockpattern ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDeviceCode(String deviceCode) {
        if (TextUtils.isEmpty(deviceCode)) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when
            // a code arrives.
            binding.tvDeviceCode.setVisibility(View.INVISIBLE);
        } else {
            binding.tvDeviceCode.setVisibility(View.VISIBLE);
            setIntervalBackgroundColorfulString(binding.tvDeviceCode, deviceCode);
        }
    }

    @Override
    public void changeGetDeviceCodeBtnStyle(boolean isDowning, String text) {
        // The button is disabled while the countdown runs. The colors swap: white background with
        // blue text while counting, blue background with white text otherwise.
        binding.btnGetDeviceCode.setEnabled(!isDowning);
        int color_blue = ContextCompat.getColor(getContext(), R.color.blue_2E6CE5);
        if (isDowning) {
            // During the countdown, text carries the remaining seconds; it is parsed to an int and
            // passed through formatLengthOf2, then "s" is appended.
            binding.btnGetDeviceCode.setText(StringUtil.formatLengthOf2(StringUtil.parse2int(text)) + "s");
            QmuiUtil.setBgColorForQMUIRB(binding.btnGetDeviceCode, Color.WHITE);
            binding.btnGetDeviceCode.setTextColor(color_blue);
        } else {
            binding.btnGetDeviceCode.setText(text);
            binding.btnGetDeviceCode.setTextColor(Color.WHITE);
            QmuiUtil.setBgColorForQMUIRB(binding.btnGetDeviceCode, color_blue);
        }
    }

    /**
     * 为 textView 设置设备码内容。
     *
     * @param textView 显示文字的 TextView
     * @param text     显示文本
     */
    public void setIntervalBackgroundColorfulString(TextView textView, String text) {
        // Each character becomes its own highlighted cell, separated by plain spaces. For "AB":
        // i=0 appends " " (length 1); i=1 appends " A " with span (1,4); i=2 appends " " (length
        // 5); i=3 appends " B " with span (5,8). Empty text gives an empty string with no spans.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        List<Pair<Integer, Integer>> spanPositionList = new ArrayList<>(text.length());

        for (int i = 0; i < text.length() * 2; i++) {
            // The loop runs twice per character: even steps add the unhighlighted gap, and odd
            // steps add the character at index i/2 with its padding.
            if (i % 2 == 0) {
                stringBuilder.append(" ");
            } else {
                int left = stringBuilder.length();
                stringBuilder.append(" " + text.charAt(i / 2) + " ");
                int right = stringBuilder.length();

                spanPositionList.add(new Pair<>(left, right));
            }
        }

        int bg_span_color = Color.parseColor("#DCE6FF");
        // Spans are applied only after the whole string is built, so the recorded offsets still
        // match the final text.
        for (Pair<Integer, Integer> span : spanPositionList) {
            stringBuilder.setSpan(new BackgroundColorSpan(bg_span_color), span.first, span.second, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        textView.setText(stringBuilder);
    }

    /**
     * Branches on the cached isFace: unbinding sends "deleteface", and registration sends
     * "registerface" with the display name as well. In both branches, state changes only when the
     * response is non-null; a null response changes nothing and shows no message.
     */
    public void onClickFace() {
        if (isFace) {
            // 注销人脸
            Map<String, String> params = new HashMap<>();
            params.put("method", "deleteface");
            params.put("version", "8.2.0");
            // The uuid is read again from user info rather than from the cached loginid field.
            params.put("uuid", mCommonInfoProvider.getUserInfo().optString("loginid"));
            PluginRouter.getInstance().route(pageControl.getContext(),
                    "arcface.provider.operation",
                    params,
                    new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            if (data != null) {
                                isFace = false;
                                // The flag is persisted under the same "_isFace" key that initView
                                // reads, so the bound state survives reopening the screen.
                                LocalKVUtil.INSTANCE.setConfigValue(mCommonInfoProvider.getUserInfo().optString("loginid") + "_isFace", "false");
                                binding.tvFace.setText(getString(R.string.face_not_bind));
                                ToastUtil.toastShort(getString(R.string.withdraw_face_success));
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            // On failure, isFace and the stored flag stay as they were.
                            ToastUtil.toastShort(getString(R.string.withdraw_face_fail));
                        }
                    });
        } else {
            // 人脸注册
            final Map<String, String> params = new HashMap<>(3);
            params.put("method", "registerface");
            params.put("uuid", mCommonInfoProvider.getUserInfo().optString("loginid"));
            params.put("name", mCommonInfoProvider.getUserInfo().optString("displayname"));
            params.put("version", "8.2.0");
            PluginRouter.getInstance().route(pageControl.getContext(),
                    "arcface.provider.operation",
                    params,
                    new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            // Unlike unbinding, a successful registration updates the label but
                            // shows no toast.
                            if (data != null) {
                                isFace = true;
                                LocalKVUtil.INSTANCE.setConfigValue(mCommonInfoProvider.getUserInfo().optString("loginid") + "_isFace", "true");
                                binding.tvFace.setText(getString(R.string.face_has_bind));
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            toast(getString(R.string.wpl_main_face_add_error));
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are dropped before reaching the presenter as well.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 2 is the one the v7 branch of modifyPassword navigates with. The phone
        // counts as bound when the stored mobile differs from the empty string.
        if (requestCode == 2) {
            isPhone = !TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue(loginid + "_mobile"), "");
            refreshPhoneState(isPhone);
        }
        // All OK results are forwarded so the presenter can handle its own request codes.
        presenter.onActivityResult(requestCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is assigned late in onCreate, so it may still be null here.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void refreshPhoneState(boolean isToBind) {
        binding.tvPhone.setText(getString(isToBind ? R.string.has_bind : R.string.not_bind));
    }


    /**
     * With a V8 user center and SMS enabled, it opens the password check page, adding the stored
     * phone as an extra when one exists. Otherwise a password dialog leads to the profile edit
     * page for the "mobile" key.
     */
    public void modifyPassword() {
        //判断是否显示v7 还是v8页面
        if (VersionUtil.mbFrameVersionUserCenterIsV8() && VersionUtil.enableSms()) {
            String phone = LocalKVUtil.INSTANCE.getConfigValue(loginid + "_mobile");
            // With no stored phone, the page opens without a "phone" extra.
            if (TextUtils.isEmpty(phone)) {
                PageRouter.getsInstance().build("/activity/checkPwdActivity")
                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                        .navigation(getContext());
            } else {
                PageRouter.getsInstance().build("/activity/checkPwdActivity").withString("phone", phone)
                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                        .navigation(getContext());
            }
        } else {
            //这里还是以前的v7版本逻辑
            CheckPasswordDialog.Builder.getInstance().setContext(SecuritySettingActivity.this)
                    .setTitle(getString(R.string.modify_phone))
                    .setPositionButton(null, (dialog, which) -> {
                        ToastUtil.toastShort(getString(R.string.pwd_verify_success));
                        // It is opened with request code 2, so onActivityResult refreshes the
                        // phone label when the edit returns OK.
                        PageRouter.getsInstance().build("/activity/personalinfoedit")
                                .withString("pageTitle", getString(R.string.phone_bind))
                                .withString("text", LocalKVUtil.INSTANCE.getConfigValue(loginid + "_mobile"))
                                .withString("key", "mobile")
                                .navigation(getContext(), 2);
                    })
                    .create().show();
        }
    }

    /**
     * Builds the same bind or unbind dialog as the face row's click listener, chosen by the
     * current isFace.
     */
    public void dealFaceBind() {
        String title;
        String left;
        if (isFace) {
            title = getString(R.string.face_withdraw);
            left = getString(R.string.withdraw_face);
        } else {
            title = getString(R.string.face_bind);
            left = getString(R.string.bind_face);
        }
        CheckPasswordDialog.Builder.getInstance().setContext(SecuritySettingActivity.this).setTitle(title).setPositionButton(left, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickFace();
            }
        }).create().show();
    }
}
