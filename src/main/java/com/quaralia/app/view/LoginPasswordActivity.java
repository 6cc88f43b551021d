/*
 * Runs the password step of login. The launching intent decides the path: either it brings a login
 * id with the face and SMS options, or the id is restored from stored user info and the user
 * details are fetched over the network. The typed password goes to a presenter, which reports back
 * through the ILoginPassword.IView callbacks below. The face and SMS shortcuts fade in only after
 * both the entry animation and the user-info step are done. The getInfoFinsh and isAnimFinish
 * flags coordinate this, whichever finishes first.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.databinding.WplLoginPasswordActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.ILoginPassword;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.RecordsUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SnackbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginPasswordActivity extends FrmBaseActivity implements ILoginPassword.IView {

    protected WplLoginPasswordActivityBinding binding;
    protected ILoginPassword.IPresenter presenter;
    /**
     * Looked up once at construction; supplies stored user info, the head URL, plugin checks and
     * the login-state flag used below.
     */
    private ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    //     是否开启短信登录
    protected boolean isPhone = false;
    //     是否开启人脸登录
    protected boolean isFace = false;

    //     登录ID
    protected String loginId = "";

    //     手机号
    protected String phone = "";

    //     是否退出登录
    protected boolean isQuitLogin = false;

    //     是否获取用户信息完成
    protected boolean getInfoFinsh = false;

    //    是否动画展示完成
    protected boolean isAnimFinish = false;

    //登录密码
    protected String password;

    //切换登录方式事件
    public static int CHANGE_LOGIN = 0x100001;

    /**
     * Bound to the looper of the constructing thread, the main thread for an activity; it carries
     * the delayed initAnim and is cleared and nulled in onDestroy.
     */
    protected Handler handler = new Handler();

    /**
     * Plain accessors; they return live values, which change as initData, showPersonEvent and
     * onGetNetUserInfoFinish run.
     */
    public ILoginPassword.IPresenter getPresenter() {
        return presenter;
    }

    public boolean getIsPhone() {
        return isPhone;
    }

    public boolean getIsFace() {
        return isFace;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getIsQuitLogin() {
        return isQuitLogin;
    }

    public boolean getGetInfoFinsh() {
        return getInfoFinsh;
    }

    public boolean getIsAnimFinish() {
        return isAnimFinish;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        pageControl.getNbBar().hide();
        // The binding must exist before initData, because initData writes the login id into it and
        // may call showPersonEvent, which changes view visibility.
        binding = WplLoginPasswordActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        initData();
        initView();

        // Created after initData so that the loginId it receives is already resolved; checkFrom
        // comes last because it calls into this presenter.
        presenter = initPresenter();
        presenter.start();

        checkFrom();
    }

    public ILoginPassword.IPresenter initPresenter() {
        // The object built for the name "LoginPasswordPresenter" is cast, so it must implement
        // ILoginPassword.IPresenter or this throws ClassCastException.
        return (ILoginPassword.IPresenter) F.presenter.newInstance("LoginPasswordPresenter", pageControl, this, loginId);
    }

    public void initData() {
        Intent intent = pageControl.getActivity().getIntent();
        if (intent != null) {
            // The absence of a "loginid" extra alone marks the quit-login path; the extra's value
            // is not checked here.
            isQuitLogin = !pageControl.getActivity().getIntent().hasExtra("loginid");

            if (isQuitLogin) {
                // optString yields an empty string when the stored user info has no "loginid", so
                // the id label is blank until showPersonInfo supplies one.
                loginId = mCommonInfoProvider.getUserInfo().optString("loginid");
            } else {
                // The caller already sent the user details, so initAnim can animate the face and
                // SMS entries together with the rest of the content.
                getInfoFinsh = true;
                loginId = intent.getStringExtra("loginid");
                phone = intent.getStringExtra("phone");
                // Face login needs all three: the intent flag, config "hasface" equal to "1", and
                // the "arcface" plugin enabled; for example, with flag true and "hasface" "0",
                // isFace is false.
                isFace = intent.getBooleanExtra("isFace", false) && TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue("hasface"), "1") && mCommonInfoProvider.pluginEnable("arcface");
                isPhone = intent.getBooleanExtra("isPhone", false) && TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue("hassms"), "1");
                boolean isReliableDevice = intent.getBooleanExtra("isReliableDevice", false);
                // At this point isAnimFinish is still false, so this call only sets visibility;
                // the shortcuts fade in later with contentSet.
                showPersonEvent(isFace, isPhone, phone, isReliableDevice);
            }

            binding.tvLoginid.setText(loginId);
        }
    }

    @Override
    public void initView() {
        // Starts invisible; the button becomes visible only through the alpha animation in
        // contentSet.
        binding.btnLogin.setAlpha(0);
        binding.btnLogin.setChangeAlphaWhenPress(true);

        // 禁用复制粘贴
        disableCopyAndPaste(binding.etLoginPassword);

        //            开启密码键盘
        binding.etLoginPassword.setInputType(0x81);
        binding.etLoginPassword.setTypeface(Typeface.DEFAULT_BOLD);

        //            键盘点击回车
        binding.etLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The ACTION_DOWN check stops a hardware Enter from logging in twice (down and up).
                if (actionId == EditorInfo.IME_ACTION_GO || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onClickLogin();
                }
                // Returns true for every editor action, so actions other than GO or Enter-down are
                // consumed without logging in.
                return true;
            }
        });

        // With three sequential 500 ms stages, the entry animation runs from about 500 ms to about
        // 2000 ms after initView.
        handler.postDelayed(() -> initAnim(), 500);

        binding.etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon is shown only while the field holds text, so emptying it hides the
                // toggle again.
                if (binding.etLoginPassword.getText() != null) {
                    if (!TextUtils.isEmpty(binding.etLoginPassword.getText().toString())) {
                        binding.ivShowpwd.setVisibility(View.VISIBLE);
                    } else {
                        binding.ivShowpwd.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initOnClickListeners();

        // 如果不支持短信忘记密码不显示,支持显示
        if (!VersionUtil.enableSms()) {
            binding.tvLoginForgetpwd.setVisibility(View.GONE);
        } else {
            binding.tvLoginForgetpwd.setVisibility(View.VISIBLE);

        }

        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    public void checkFrom() {
        // Only the quit-login path lacks user details; the result arrives through
        // onGetNetUserInfoFinish and showPersonInfo.
        if (isQuitLogin) {//首页进入
            presenter.getNetUserInfo();
        }
    }

    public void initAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        // infoziSet fades the avatar and id, contentSet the password area, and loginBtnSet the
        // change-login link, in that order.
        AnimatorSet infoziSet = new AnimatorSet();
        AnimatorSet loginBtnSet = new AnimatorSet();

        infoziSet.playTogether(getAnimatorSet(binding.ivHeader, 500), getAnimatorSet(binding.tvLoginid, 500));
        loginBtnSet.playTogether(getAnimatorSet(binding.tvChangeLogin, 500));

        AnimatorSet contentSet = new AnimatorSet();
        // When details are ready, the face and SMS entries join contentSet; hidden ones are
        // animated too but stay GONE.
        if (getInfoFinsh) {
            contentSet.playTogether(getAnimatorSet(binding.tvLoginPwd, 500), getAnimatorSet(binding.etLoginPassword, 500), getAnimatorSet(binding.ivShowpwd, 500), getAnimatorSet(binding.tvLoginForgetpwd, 500), getAnimatorSet(binding.viewLine, 500), getAnimatorSet(binding.vLinePassword, 500), getAnimatorSet(binding.btnLogin, 500), getAnimatorSet(binding.tvFaceLogin, 500), getAnimatorSet(binding.tvPhoneLogin, 500));
        } else {
            contentSet.playTogether(getAnimatorSet(binding.tvLoginPwd, 500), getAnimatorSet(binding.etLoginPassword, 500), getAnimatorSet(binding.ivShowpwd, 500), getAnimatorSet(binding.tvLoginForgetpwd, 500), getAnimatorSet(binding.viewLine, 500), getAnimatorSet(binding.vLinePassword, 500), getAnimatorSet(binding.btnLogin, 500));
            // The end listener is attached only when details were still pending as the animation
            // began.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the fetch finished during the animation, the shortcuts animate now;
                    // otherwise isAnimFinish lets showPersonEvent start them later.
                    if (getInfoFinsh) {
                        initLoginTypeAnim();
                    } else {
                        //防止个人信息未获取完成但是动画已经完成
                        isAnimFinish = true;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }

        animatorSet.playSequentially(infoziSet, contentSet, loginBtnSet);
        animatorSet.start();
    }

    public void initLoginTypeAnim() {
        // Reached either from the animation end or from showPersonEvent, depending on which of
        // fetch and animation finished last; it does nothing when neither login type is enabled.
        if (isFace || isPhone) {
            AnimatorSet animatorSet = new AnimatorSet();
            AnimatorSet loginTypeSet = new AnimatorSet();
            loginTypeSet.playTogether(getAnimatorSet(binding.tvFaceLogin, 500), getAnimatorSet(binding.tvPhoneLogin, 500));
            animatorSet.playSequentially(loginTypeSet);
            animatorSet.start();
        }
    }

    /**
     * Fades the view through 0, 0.5 and 1 while it slides up from 20 px below to its place, both
     * over time milliseconds; for example, 500 gives a half-second rise.
     */
    public AnimatorSet getAnimatorSet(View view, int time) {
        AnimatorSet anim = new AnimatorSet();

        anim.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 0.5f, 1f).setDuration(time),
                ObjectAnimator.ofFloat(view, "translationY", 20, 0).setDuration(time));

        return anim;
    }

    /**
     * 添加所有OnClickListener事件
     */
    private void initOnClickListeners() {
        //            点击密码眼
        binding.ivShowpwd.setOnClickListener(v -> onClickShowPwd());
        //            点击登录按钮
        binding.btnLogin.setOnClickListener(v -> onClickLogin());
        //            切换登录方式
        binding.tvChangeLogin.setOnClickListener(v -> {
            // On the quit-login path the account login page is opened directly; otherwise the
            // CHANGE_LOGIN event is posted for a listener on the EventBus. Both branches close
            // this page.
            if (isQuitLogin) {
                PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", false).navigation(this.pageControl.getContext());
            } else {
                EventBus.getDefault().post(new MessageEvent(CHANGE_LOGIN));
            }
            finish();
        });
        //            忘记密码
        binding.tvLoginForgetpwd.setOnClickListener(v -> {
            // With SMS enabled, reset goes through the SMS tip page with phone and id; otherwise
            // it goes through the ways tip page. Both use REQUESTCODE_LOGIN_FORGETPWD, which
            // onActivityResult checks.
            if (isPhone) {
                PageRouter.getsInstance().build("/activity/loginsmstip").withString("phone", phone).withString("loginid", loginId).withBoolean("isphonelogin", false).navigation(getContext(), Constants.REQUESTCODE_LOGIN_FORGETPWD);
            } else {
                PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(getContext(), Constants.REQUESTCODE_LOGIN_FORGETPWD);
            }
        });

        //            短信登录
        binding.tvPhoneLogin.setOnClickListener(v -> {
            // The phone must be set on the presenter before requesting the code; the outcome
            // returns through sendSmsSuccess, sendSmsFail or unBindPhone.
            presenter.setPhone(phone);
            presenter.getSmsCode();
        });
        //            人脸登录
        binding.tvFaceLogin.setOnClickListener(v -> {
            // The spinner stays up until a presenter callback hides it, such as onLoginSuccess or
            // onLoginFail.
            showLoading(getString(com.quaralia.app.R.string.login_ing));
            presenter.faceLogin();
        });
    }

    //    点击密码眼
    public void onClickShowPwd() {
        // Any type other than 0x90 switches to 0x90, so the first tap always changes the type
        // whatever the field started with.
        if (binding.etLoginPassword.getInputType() != 0x90) {
            binding.etLoginPassword.setInputType(0x90);
            binding.ivShowpwd.setImageResource(com.quaralia.app.R.mipmap.login_btn_open);
        } else {
            binding.etLoginPassword.setInputType(0x81);
            binding.ivShowpwd.setImageResource(com.quaralia.app.R.mipmap.login_btn_closed);
        }
        // Reapplied after every type change so the bold face is kept, and the cursor is put back
        // at the end of the text.
        binding.etLoginPassword.setTypeface(Typeface.DEFAULT_BOLD);
        Editable etable = binding.etLoginPassword.getText();
        Selection.setSelection(etable, etable.length());
    }

    //    点击登录按钮
    public void onClickLogin() {
        // Trimmed first, so a password of only spaces counts as empty and shows the empty-password
        // message.
        password = binding.etLoginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            toast(getString(com.quaralia.app.R.string.login_pwd_empty));
            return;
        }

        // The loading view is shown even when a login is already running; in that case no second
        // startLogin is sent.
        showLoading();
        if (!presenter.isLogining()) {
            presenter.startLogin(password, null);
        }
    }

    @Override
    public void onLoginFail(String error) {
        hideLoading();
        binding.btnLogin.setClickable(true);
        if (!isFinishing()) {
            // Skipped while finishing so that no snackbar is built for a closing page; an empty
            // error falls back to the generic failure text.
            toast(TextUtils.isEmpty(error) ? getString(com.quaralia.app.R.string.login_fail) : error);
        }
    }


    @Override
    public void onLoginSuccess() {
        // Marks the login state before opening the main page with fromlogin 1, then closes this
        // page so back does not return here.
        RecordsUtil.recordW("0");
        hideLoading();
        DeviceUtil.hideInputKeyboard(binding.etLoginPassword);
        mCommonInfoProvider.setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        this.finish();
    }

    @Override
    public void showPersonInfo(String content, String loginid) {
        // The avatar is loaded only when a head URL exists; its other inputs come from the stored
        // user-info fields displayname, src, backgroundcolor and photoexist.
        String url = EpointServiceLoader.get(ICommonInfoProvider.class).getMyHeadUrl();
        if (!TextUtils.isEmpty(url)) {
            binding.ivHeader.setEnableAnim(false);
            JSONObject userInfo = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo();
            ImageUtilV8.loadHeadImageUseUrl(binding.ivHeader,
                    userInfo.optString("displayname"),
                    userInfo.optString("src"),
                    userInfo.optString("backgroundcolor"), url, ExtensionUtilKt.parseBooleanMayNull(userInfo.optString("photoexist")));
        }

        // An empty id leaves the label as initData set it.
        if (!TextUtils.isEmpty(loginid)) {
            binding.tvLoginid.setText(loginid);
        }
    }

    @Override
    public void showPersonEvent(boolean isFace, boolean isPhone, String phone, boolean isReliableDevice) {
        // This method only ever shows entries, never hides them: face needs a reliable device as
        // well, and SMS needs VersionUtil.enableSms().
        this.isFace = isFace;
        if (isFace && isReliableDevice) {
            binding.tvFaceLogin.setVisibility(View.VISIBLE);
        }
        if (VersionUtil.enableSms() && isPhone) {
            binding.tvPhoneLogin.setVisibility(View.VISIBLE);
        }
        this.isPhone = isPhone;
        this.phone = phone;
        // The fields are set first because initLoginTypeAnim reads isFace and isPhone.
        if (isAnimFinish) {
            initLoginTypeAnim();
        }
    }

    @Override
    public void checkFail(String msg) {
        if (!isFinishing()) {
            toast(msg);
        }
    }

    @Override
    public void showDeviceCheck() {
        hideLoading();
        PageRouter.getsInstance().build("/activity/logindevicecheck")
                .withString("loginid", loginId)
                .withBoolean("isphone", isPhone)
                .withBoolean("isface", isFace)
                .withString("phone", phone)
                .withString("pwd", password)
                .navigation();
    }

    @Override
    public void onGetNetUserInfoFinish() {
        // Sets only the flag; the shortcut animation is started by showPersonEvent or the
        // animation end listener.
        getInfoFinsh = true;
    }

    @Override
    public void sendSmsSuccess(String phone) {
        hideLoading();
        // The field phone is sent as the phone and the callback's argument as the code, under
        // request code 1002.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", this.phone)
                .withString("code", phone)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    @Override
    public void sendSmsFail(String msg) {
        hideLoading();

        toast(msg);
    }

    @Override
    public void toast(String msg) {
        // Error style: red text with an error icon on a light red background, shown at the top for
        // 2000 ms.
        SnackbarUtil.CustomSnackbarbuilder builder = new SnackbarUtil.CustomSnackbarbuilder();
        builder.setContent(msg).setContentColor(getResources().getColor(com.quaralia.app.R.color.red_e03f3f))
                .showIcon(true)
                .setGravity(Gravity.TOP)
                .setDuration(2000)
                .showIcon(true).setIcon(com.quaralia.app.R.mipmap.login_icon_error)
                .showAction(false)
                .showBackgroundColor(Color.parseColor("#F9D9D9"))
                .build(this.pageControl).show();
    }

    @Override
    public void sendSmsFail() {
        hideLoading();

        // Even without a code, the user is taken to the SMS validation page with the same phone
        // and id.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withString("loginid", loginId).withBoolean("isphonelogin", true).navigation(getContext(), 1002);
    }

    @Override
    public void unBindPhone() {
        hideLoading();
        // Same ways tip page as the forgot-password branch, but under request code 1002.
        PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(getContext(), 1002);
    }

    /**
     * 禁用复制粘贴
     */
    public void disableCopyAndPaste(EditText edittext) {
        // Consuming long presses, blocking selection and refusing to create the action mode
        // together keep the copy/paste menu from appearing.
        if (edittext == null) {
            return;
        }

        try {
            edittext.setOnLongClickListener(view -> true);
            edittext.setLongClickable(false);
            edittext.setTextIsSelectable(false);
            edittext.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });
        } catch (Exception e) {
            // Failures are only printed, so the field stays usable even if part of this setup
            // fails.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing every pending callback keeps a delayed initAnim from touching views after
            // destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reset from the forgot-password flow shows the green reset
        // confirmation; other results are ignored.
        if (requestCode == Constants.REQUESTCODE_LOGIN_FORGETPWD && resultCode == Constants.RESULRCODE_SETPWD_SUCCESS) {
            SnackbarUtil.CustomSnackbarbuilder builder = new SnackbarUtil.CustomSnackbarbuilder();
            builder.setContent(getString(com.quaralia.app.R.string.wpl_login_reset)).setContentColor(getResources().getColor(com.quaralia.app.R.color.green_36b389)).showIcon(true).setGravity(Gravity.TOP).setDuration(2000).showIcon(true).setIcon(com.quaralia.app.R.mipmap.login_icon_success).showAction(false).showBackgroundColor(getResources().getColor(com.quaralia.app.R.color.green_d7f0e7)).build(this.pageControl).show();
        }
    }
}
