/*
 * Password-login screen: it builds the account and password form, a dropdown of saved login ids, a
 * privacy line with clickable spans and an optional filing-number label, then passes the
 * credentials to a presenter created by name through a factory. The presenter keeps the agreement
 * flag and reports back through the view callbacks: loginSuccess, loginFail, newDevice,
 * selectedAgreement and noSelectAgreement. Both login and SMS login are allowed only when the
 * agreement icon's tag equals the checked drawable id, and only selectedAgreement and
 * noSelectAgreement set that tag. onCreate runs initView before it creates and starts the
 * presenter. onDestroy undoes the EventBus registration and clears the handler and spans.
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
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.databinding.WplLoginAccountActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.util.RecordsUtil;
import com.quaralia.app.util.UIViewUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.app.widget.view.NoRefCopySpan;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SnackbarUtil;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.workplatform.helper.WplFilingNumberHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帐号（密码登录）页面。
 */
public class LoginAccountActivity extends FrmBaseActivity implements ILoginAccount.IView, RvItemClick.OnRvItemClickListener {

    /**
     * Arrow icons that onClickPullDown swaps: down means the account list is collapsed, up means
     * it is expanded.
     */
    public final static int ARROW_DOWN_RES_ID = R.mipmap.img_arrow_black_down;
    public final static int ARROW_UP_RES_ID = R.mipmap.img_arrow_black_up;
    /**
     * Milliseconds for each fade-and-slide step that getViewAnimator builds; initAnim chains
     * several of these steps.
     */
    public final static int ANIM_DURATION = 500;

    public ILoginAccount.IPresenter getPresenter() {
        return presenter;
    }

    /**
     * Assigned in onCreate only after initView returns, so nothing that initView runs
     * synchronously may touch it; the click handlers that use it run on later user input.
     */
    protected ILoginAccount.IPresenter presenter;
    /**
     * Holds the trimmed password from the last onClickLogin so newDevice can forward it as the
     * "pwd" extra.
     */
    protected String password;
    /**
     * Starts true; this class only reads it, through getIsShow.
     */
    protected boolean isShow = true;

    public boolean getIsShow() {
        return isShow;
    }

    public String[] getLoginIds() {
        return loginIds;
    }

    public LoginAccountAdapter getAdapter() {
        return adapter;
    }

    public String getCurrentLoginId() {
        return currentLoginId;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Filled from LoginUserUtil in initView and may be null or empty; in that case no adapter is
     * set and onClickPullDown sizes the list as zero rows.
     */
    protected String[] loginIds;
    protected LoginAccountAdapter adapter;
    /**
     * Created in initView to delay initAnim; onDestroy removes all of its messages so a pending
     * animation cannot start after teardown.
     */
    protected Handler handler;
    /**
     * Starts as an empty string; this class only exposes it through the getter.
     */
    protected String currentLoginId = "";
    /**
     * Covers the text before the service title; clicking it toggles the agreement just like the
     * icon does.
     */
    private NoRefCopySpan agreeTextClickableSpan;
    protected NoRefCopySpan serviceAgreementClickableSpan;
    protected NoRefCopySpan privacyPolicyClickableSpan;
    /**
     * Holds the privacy tip text with its three spans; onDestroy clears the spans and the text.
     */
    protected SpannableStringBuilder builder;
    protected WplLoginAccountActivityBinding binding;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Hides the page's navigation bar, because this screen draws its own header.
        pageControl.getNbBar().hide();
        binding = WplLoginAccountActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // EventBus throws if an object is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must come first: it wires the views that the presenter's start may update.
        initView();
        presenter = initPresenter();
        presenter.start();
    }

    /**
     * Asks the factory for the presenter named "LoginAccountPresenter", passing pageControl and
     * this view; the cast assumes the factory returns an ILoginAccount.IPresenter. It is public,
     * so a subclass can supply another presenter.
     */
    public ILoginAccount.IPresenter initPresenter() {
        return (ILoginAccount.IPresenter) F.presenter.newInstance("LoginAccountPresenter", pageControl, this);
    }

    @Override
    public void initView() {
        // The button starts fully transparent and stays that way until the entrance animation
        // fades it in with the other views.
        binding.btnLogin.setAlpha(0f);
        binding.btnLogin.setChangeAlphaWhenPress(true);//设置默认透明度。
        //账号联想
        loginIds = LoginUserUtil.getUsersLoginId();
        // The dropdown gets an adapter only when saved ids exist; otherwise rvAccount stays empty.
        if (loginIds != null && loginIds.length != 0) {
            // An anonymous subclass whose only change is to make each account row's text bold.
            adapter = new LoginAccountAdapter(this, loginIds) {
                @Override
                public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                    viewHolder.tvAccount.setTypeface(Typeface.DEFAULT_BOLD);
                    return viewHolder;
                }
            };
            binding.rvAccount.setLayoutManager(new LinearLayoutManager(this));
            adapter.setOnItemClickListener(this);
            binding.rvAccount.setAdapter(adapter);
        }

        // Shows the clear icon while the account field has text and hides it when the field is
        // empty.
        binding.etLoginAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    binding.ivClear.setVisibility(View.VISIBLE);
                } else {
                    binding.ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Copy and paste are disabled on the password field, and the field starts masked.
        UIViewUtil.disableCopyAndPaste(binding.etLoginPassword);
        binding.etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.etLoginPassword.setTypeface(Typeface.DEFAULT_BOLD);
        binding.etLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME GO action or an Enter key-down triggers login. The listener
                // returns true for every editor action, so the default IME handling never runs
                // here.
                if (actionId == EditorInfo.IME_ACTION_GO || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onClickLogin();
                }
                return true;
            }
        });
        binding.etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the eye icon only while the password is non-empty, so there is nothing to
                // reveal when the field is blank.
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

        handler = new Handler();
        // The entrance animation starts 200 ms after setup, on the main thread.
        handler.postDelayed(this::initAnim, 200);

        //显示切换环境入口
        int showChangePlatformResId = ResManager.getStringInt("show_change_platform");
        String showChangePlatformVer = showChangePlatformResId == 0 ? "" : getString(showChangePlatformResId);
        boolean showChangePlatform = TextUtils.equals("1", showChangePlatformVer);
        binding.tvPlatformConfig.setVisibility(showChangePlatform ? View.VISIBLE : View.INVISIBLE);

        // The version label shows the app name, then a space, then the runtime version name.
        binding.tvAppVersion.setText(getString(R.string.app_name) + " " + RuntimeUtil.getVersionName(this));

        // LinkMovementMethod is required for the clickable spans below to receive taps.
        binding.tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance());
        String tipStr = getString(R.string.wpl_login_privacy);
        builder = new SpannableStringBuilder(tipStr);
        serviceAgreementClickableSpan = new NoRefCopySpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
            }

            @Override
            public void onClick(@NonNull View widget) {
                //《服务协议》
                ShowPrivacyAgreementDialog.goServicePolicy(getContext());
            }
        };
        // Finds the service title. If the text contains an ASCII double quote, the title runs from
        // the first quote to the next one; otherwise it runs from the first 《 to the first 》. In
        // "A《S》B《P》", serviceStart is 1 and serviceEnd is 3.
        int serviceStart;
        int serviceEnd;
        if (tipStr.contains("\"")){
            serviceStart = tipStr.indexOf("\"");
            serviceEnd = tipStr.indexOf("\"",serviceStart + 1);
        } else {
            serviceStart = tipStr.indexOf("《");
            serviceEnd = tipStr.indexOf("》");
        }
        // The empty updateDrawState leaves the paint untouched, so this leading text gets no link
        // color and no underline. On click, the view's background is cleared so no tap highlight
        // remains.
        agreeTextClickableSpan = new NoRefCopySpan() {
            @Override
            public void onClick(@NonNull View view) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setBackground(null);
                //选中用户协议和隐私政策
                onClickAgreementPrivacy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

            }
        };
        // Covers everything from the start of the text up to, but not including, the opening mark
        // of the service title.
        builder.setSpan(agreeTextClickableSpan, 0, serviceStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // serviceEnd + 1 makes the span include the closing mark; in the example, the span covers
        // indices 1 to 3.
        builder.setSpan(serviceAgreementClickableSpan, serviceStart, serviceEnd + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        privacyPolicyClickableSpan = new NoRefCopySpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
            }

            @Override
            public void onClick(@NonNull View widget) {
                //《隐私政策》
                ShowPrivacyAgreementDialog.goPrivacyPolicy(getContext());
            }
        };

        int privacyStart;
        int privacyEnd;
        // 从服务协议结束位置之后再跳过一个字符开始查找
        if (tipStr.contains("\"")){
            // Continuing "A《S》B《P》": the search starts at index 5, so privacyStart is 5 and
            // privacyEnd is 7, and the span below covers 5 to 8 exclusive.
            privacyStart = tipStr.indexOf("\"",serviceEnd + 2);
            privacyEnd = tipStr.indexOf("\"",privacyStart + 1);
        } else {
            privacyStart = tipStr.indexOf("《", serviceEnd + 2);
            privacyEnd = tipStr.indexOf("》", privacyStart + 1);
        }
        builder.setSpan(privacyPolicyClickableSpan, privacyStart, privacyEnd + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvPrivacyTip.setText(builder);
        // Tapping the checkbox icon toggles the same agreement state as tapping the leading text.
        binding.ivAgreement.setOnClickListener(v -> onClickAgreementPrivacy());

        setOnClickListeners();
        addFilingNumber();

        // When SMS is disabled, both forgot-password and phone login are hidden, because both of
        // those flows are reached only from this screen's SMS entry points.
        if (!VersionUtil.enableSms()) {
            binding.tvLoginForgetpwd.setVisibility(View.GONE);
            binding.tvPhoneLogin.setVisibility(View.GONE);
        } else {
            binding.tvLoginForgetpwd.setVisibility(View.VISIBLE);
            binding.tvPhoneLogin.setVisibility(View.VISIBLE);
        }
        //安全相关，过程防截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Reads the flag from the presenter, flips it, and updates the icon and tag through
     * selectedAgreement or noSelectAgreement. This keeps the presenter state and the tag checked
     * by the login gates in step.
     */
    public void onClickAgreementPrivacy(){
        //若协议和政策为选中状态，点击之后，进入非选中状态
        //若协议和政策为非选中状态，点击之后，进入选中态
        boolean isPress = presenter.getPrivacyAgreementState();
        if (!isPress) {
            presenter.setPrivacyAgreementState(true);
            selectedAgreement();
        } else {
            presenter.setPrivacyAgreementState(false);
            noSelectAgreement();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Plays seven steps in sequence: welcome, title, the account row group, the password row
     * group, the login button, phone login and the platform switch. Each group animates its
     * members together, so at 500 ms per step the whole entrance takes about 3500 ms.
     */
    protected void initAnim() {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet accountAnimatorSet = new AnimatorSet();
        accountAnimatorSet.playTogether(
                getViewAnimator(binding.tvLoginAccount, ANIM_DURATION),
                getViewAnimator(binding.etLoginAccount, ANIM_DURATION),
                getViewAnimator(binding.vLineAccount, ANIM_DURATION),
                getViewAnimator(binding.ivPullDown, ANIM_DURATION));

        AnimatorSet pwdSet = new AnimatorSet();
        pwdSet.playTogether(
                getViewAnimator(binding.tvLoginPwd, ANIM_DURATION),
                getViewAnimator(binding.etLoginPassword, ANIM_DURATION),
                getViewAnimator(binding.ivShowpwd, ANIM_DURATION),
                getViewAnimator(binding.viewLine, ANIM_DURATION),
                getViewAnimator(binding.tvLoginForgetpwd, ANIM_DURATION),
                getViewAnimator(binding.vLinePassword, ANIM_DURATION));
        set.playSequentially(
                getViewAnimator(binding.tvLoginWelcome, ANIM_DURATION),
                getViewAnimator(binding.tvLoginTitle, ANIM_DURATION),
                accountAnimatorSet,
                pwdSet,
                getViewAnimator(binding.btnLogin, ANIM_DURATION),
                getViewAnimator(binding.tvPhoneLogin, ANIM_DURATION),
                getViewAnimator(binding.tvPlatformConfig, ANIM_DURATION)
        );
        set.start();
    }

    /**
     * Fades the view from alpha 0 through 0.5 to 1 while it slides up from 20 px below its resting
     * place. The set is returned unstarted, so callers can nest it inside larger sets.
     */
    public Animator getViewAnimator(View view, int duration) {
        AnimatorSet set = new AnimatorSet();//动画集合
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.5f, 1.0f).setDuration(duration);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "translationY", 20, 0f).setDuration(duration);
        set.playTogether(objectAnimator1, objectAnimator2);
        return set;
    }

    /**
     * Forgot password and phone login open for result; onActivityResult acts only on the
     * forgot-password result.
     */
    public void setOnClickListeners() {
        binding.ivClear.setOnClickListener(v -> onClearInput());
        binding.ivPullDown.setOnClickListener(v -> onClickPullDown());
        binding.ivShowpwd.setOnClickListener(v -> onClickShowPwd());
        binding.tvLoginForgetpwd.setOnClickListener(v -> {
            PageRouter.getsInstance().build("/activity/forgetpwdinput").navigation(getContext(), Constants.REQUESTCODE_LOGIN_FORGETPWD);
        });
        binding.btnLogin.setOnClickListener(v -> onClickLogin());
        binding.tvPhoneLogin.setOnClickListener(v -> {
            // Phone login uses the same agreement-tag check as onClickLogin.
            if ((binding.ivAgreement.getTag() instanceof Integer) && ((Integer) binding.ivAgreement.getTag()) == R.mipmap.login_btn_choose_clicked) {
                PageRouter.getsInstance().build("/activity/loginsmsinput").navigation(getContext(), Constants.REQUESTCODE_LOGIN_PHONE);
            } else {
                ToastUtil.toastShort(getString(R.string.login_privacy_toast));
            }
        });
        binding.tvPlatformConfig.setOnClickListener(v-> PageRouter.getsInstance().build("/activity/changeenv").navigation());
    }

    /**
     * Shows a confirm dialog: the positive button asks the presenter to show the privacy text, and
     * the negative button ends the process with System.exit(0). Nothing in this class calls it.
     */
    @Deprecated
    public void privacyDialog() {
        DialogUtil.showConfirmDialog(getContext(), getString(R.string.open_privacy_pop_title1), getString(R.string.open_privacy_pop_content),
                true, getString(R.string.open_privacy_see), getString(R.string.open_privacy_exit),
                (dialogInterface, i) -> presenter.showPrivacy(),
                (dialogInterface, i) -> System.exit(0));
    }

    /**
     * Toggles the saved-account list and pushes the login button down to make room. Example: with
     * 50 px rows, 3 ids, a minVGap of 20 and a topNormalMargin of 100, rvSize is 150 and
     * rvBottomMargin is 170. Because 170 > 100, the button moves down 70 px, unless the list hits
     * maxRvSize, in which case the list is clamped to that height.
     */
    public void onClickPullDown() {
        final int minVGap = getResources().getDimensionPixelSize(R.dimen.login_btn_top_min_margin);
        final int topNormalMargin = getResources().getDimensionPixelSize(R.dimen.login_btn_top_normal_margin);

        // 被动画控件恢复到初始状态。
        binding.rvAccount.clearAnimation();
        binding.rvAccount.setTranslationY(0);
        binding.rvAccount.setAlpha(1f);

        binding.btnLogin.clearAnimation();
        binding.btnLogin.setTranslationY(0);

        // Stays 0 when collapsing; it is computed only on the expand branch.
        int rvSize = 0;
        if (binding.rvAccount.getVisibility() == View.VISIBLE) {
            // 收。
            binding.rvAccount.setVisibility(View.GONE);
            binding.ivPullDown.setImageResource(ARROW_DOWN_RES_ID);
        } else {
            // 下拉伸展。
            binding.rvAccount.setVisibility(View.VISIBLE);
            binding.ivPullDown.setImageResource(ARROW_UP_RES_ID);

            // rv将占用的高度。
            final int itemH = getResources().getDimensionPixelSize(R.dimen.login_account_item_height);
            // Height the list would need for all saved ids, one fixed-height row each.
            rvSize = itemH * (loginIds == null ? 0 : loginIds.length);

            // rv底部的y坐标。
            final int rvBottomMargin = rvSize + minVGap;

            android.animation.ObjectAnimator rvObjectAnimator = null;
            // When the list fits inside the button's normal top margin, rvObjectAnimator stays
            // null and the button does not move.
            if (rvBottomMargin > topNormalMargin) {
                final int bottomMargin = getResources().getDimensionPixelSize(R.dimen.login_btn_bottom_min_margin);
                int[] positionBs = new int[2];
                // The bottom reference is the platform-switch entry when it is visible, otherwise
                // the version label; only the y coordinate in the window is used.
                if (binding.tvPlatformConfig.getVisibility() == View.VISIBLE) {
                    binding.tvPlatformConfig.getLocationInWindow(positionBs);
                } else {
                    binding.tvAppVersion.getLocationInWindow(positionBs);
                }

                int[] positionVL = new int[2];
                binding.vLineAccount.getLocationInWindow(positionVL);

                // rv允许占用的空间。
                int maxRvSize = positionBs[1] - positionVL[1] - bottomMargin - binding.btnLogin.getHeight() - minVGap;
                // A list that would overflow is clamped to maxRvSize, and the button shifts by
                // maxRvSize + minVGap - topNormalMargin.
                if (rvSize >= maxRvSize) {
                    rvObjectAnimator =
                        android.animation.ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0, maxRvSize + minVGap - topNormalMargin)
                            .setDuration(500);
                    binding.rvAccount.setHasFixedSize(true);
                    ViewGroup.LayoutParams layoutParams = binding.rvAccount.getLayoutParams();
                    // Creates new layout params when the view has none, so the height can still be
                    // set.
                    if (null == layoutParams) {
                        layoutParams = new ViewGroup.LayoutParams(0, 0);
                    }
                    layoutParams.height = maxRvSize;
                    binding.rvAccount.setLayoutParams(layoutParams);
                } else {
                    rvObjectAnimator =
                        android.animation.ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0, rvBottomMargin - topNormalMargin)
                            .setDuration(500);
                }
            }

            android.animation.AnimatorSet rvAnimatorSet = new android.animation.AnimatorSet();
            android.animation.ObjectAnimator alphaObjectAnimator =
                android.animation.ObjectAnimator.ofFloat(binding.rvAccount, "alpha", 0, 0.3f, 1).setDuration(500);
            android.animation.ObjectAnimator transObjectAnimator =
                android.animation.ObjectAnimator.ofFloat(binding.rvAccount, "translationY", -15, 0).setDuration(500);

            // The filter drops the button animator when it is null, so only real animators go into
            // the set.
            List<Animator> animators = new ArrayList<>(4);
            animators.add(rvObjectAnimator);
            animators.add(alphaObjectAnimator);
            animators.add(transObjectAnimator);
            animators = CollectionsKt.filter(animators, i -> null != i);
            rvAnimatorSet.playTogether(animators);
            rvAnimatorSet.start();
        }
    }

    /**
     * Allowed only when the agreement tag holds the checked drawable id; otherwise it shows a
     * toast. Both fields are trimmed. If either is empty, the prompt group is shown and no request
     * is made. The password is kept for newDevice.
     */
    public void onClickLogin() {
        if((binding.ivAgreement.getTag() instanceof Integer) && ((Integer) binding.ivAgreement.getTag()) == R.mipmap.login_btn_choose_clicked){
            String account = binding.etLoginAccount.getText().toString().trim();
            password = binding.etLoginPassword.getText().toString().trim();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                binding.groupPrompt.setVisibility(View.VISIBLE);
                return;
            } else {
                binding.groupPrompt.setVisibility(View.GONE);
            }
            showLoading();
            // Loading stays visible until the presenter answers through loginSuccess, loginFail or
            // newDevice, each of which hides it.
            presenter.startLogin(account, password, null);
        } else {
            ToastUtil.toastShort(getString(R.string.login_privacy_toast));
        }
    }

    /**
     * Clears both fields, hides the clear icon and returns focus to the account field; a
     * password-change event also calls it.
     */
    public void onClearInput() {
        binding.ivClear.setVisibility(View.GONE);
        binding.etLoginAccount.setText("");
        binding.etLoginPassword.setText("");
        binding.etLoginAccount.requestFocus();
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    /**
     * Delivered on the main thread, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent messageEvent) {
        //密码修改完成通知信息。
        if (messageEvent.type == LoginPasswordActivity.CHANGE_LOGIN) {
            onClearInput();
        }
    }

    /**
     * position indexes loginIds, the same array that was given to the adapter. The cursor moves to
     * the end, and onClickPullDown collapses the list, which is visible whenever a row can be
     * tapped.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter parent, View view, int position) {
        String value = loginIds[position];
        binding.etLoginAccount.setText(value);
        binding.etLoginAccount.setSelection(value.length());
        onClickPullDown();
    }

    /**
     * Any input type other than 144 switches to 144 with the open-eye icon, and 144 switches to
     * 129 with the closed-eye icon. Bold is applied again because changing the input type can
     * reset the typeface, and the cursor is moved to the end.
     */
    public void onClickShowPwd() {
        if (binding.etLoginPassword.getInputType() != 144) {
            binding.etLoginPassword.setInputType(144);
            binding.ivShowpwd.setImageResource(R.mipmap.login_btn_open);
        } else {
            binding.etLoginPassword.setInputType(129);
            binding.ivShowpwd.setImageResource(R.mipmap.login_btn_closed);
        }
        binding.etLoginPassword.setTypeface(Typeface.DEFAULT_BOLD);
        Editable etext = binding.etLoginPassword.getText();
        Selection.setSelection(etext, etext.length());
    }

    /**
     * Ends the loading state, then shows the failure text in the red snackbar.
     */
    @Override
    public void loginFail(String failMsg) {
        hideLoading();
        toast(failMsg);
    }

    /**
     * Hides the keyboard, marks the shared common-info provider as logged in, opens the main page
     * with fromlogin set to 1, then finishes so Back does not return here.
     */
    @Override
    public void loginSuccess() {
        //记录最后的登录方式--密码登录
        RecordsUtil.recordW("0");
        DeviceUtil.hideInputKeyboard(binding.etLoginPassword);
        EpointServiceLoader.get(ICommonInfoProvider.class).setLoginState(true);
        hideLoading();

        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        finish();
    }

    /**
     * Opens the device-check page for result, passing the id, the verification options, the phone
     * number and the password stored by onClickLogin.
     */
    @Override
    public void newDevice(String loginid, boolean isPhone, boolean isFace, String phone) {
        hideLoading();
        PageRouter.getsInstance().build("/activity/logindevicecheck").withString("loginid", loginid).withBoolean("isphone", isPhone)
                .withBoolean("isface", isFace).withString("phone", phone).withString("pwd", password).navigation(getContext(), Constants.REQUESTCODE_LOGIN_NEW_DEVICE);
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending message, including a delayed
     * initAnim.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        if (builder != null) {
            builder.clearSpans();
            builder.clear();
            builder = null;
        }
        if(presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Error messages appear as a red snackbar at the top for 2000 ms with an error icon and no
     * action.
     */
    @Override
    public void toast(String message) {
        new SnackbarUtil.CustomSnackbarbuilder()
                .setContent(message)
                .setContentColor(getResources().getColor(R.color.red_e03f3f))
                .showIcon(true)
                .setGravity(Gravity.TOP)
                .setDuration(2000)
                .showIcon(true)
                .setIcon(R.mipmap.login_icon_error)
                .showAction(false)
                .showBackgroundColor(Color.parseColor("#F9D9D9"))
                .build(pageControl)
                .show();
    }

    /**
     * Only a successful forgot-password reset shows the green confirmation snackbar; all other
     * results are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUESTCODE_LOGIN_FORGETPWD && resultCode == Constants.RESULRCODE_SETPWD_SUCCESS) {
            new SnackbarUtil.CustomSnackbarbuilder()
                    .setContent(getString(R.string.wpl_login_reset))
                    .setContentColor(getResources().getColor(R.color.green_36b389))
                    .showIcon(true)
                    .setGravity(Gravity.TOP)
                    .setDuration(2000)
                    .showIcon(true)
                    .setIcon(R.mipmap.login_icon_success)
                    .showAction(false)
                    .showBackgroundColor(getResources().getColor(R.color.green_d7f0e7))
                    .build(pageControl)
                    .show();
        }
    }

    /**
     * The tag holds the drawable id because the login gates compare the tag, not the image.
     */
    @Override
    public void selectedAgreement() {
            binding.ivAgreement.setImageResource(R.mipmap.login_btn_choose_clicked);
            binding.ivAgreement.setTag(R.mipmap.login_btn_choose_clicked);
    }

    /**
     * Setting the tag to the unchecked id makes both login gates refuse until the agreement is
     * toggled again.
     */
    @Override
    public void noSelectAgreement() {
            binding.ivAgreement.setImageResource(R.mipmap.login_btn_choose_normal);
            binding.ivAgreement.setTag(R.mipmap.login_btn_choose_normal);
    }

    /**
     * Runs only when the helper returns a filing number. It adds a TextView to the root, placing
     * it below the privacy tip and aligned to its start, and clicking it opens the helper's query
     * URL.
     */
    public void addFilingNumber(){
        if (WplFilingNumberHelper.INSTANCE.getFilingNumber() != null) {
            TextView textView = new TextView(this);
            // The id has to be set before cloning, so the constraints below can refer to the new
            // view.
            textView.setId(R.id.tv_filing_number);
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray_848A94));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_11));
            binding.getRoot().addView(textView);

            // Cloned after addView so the new view is part of the set that is applied back to the
            // root.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(binding.getRoot());
            constraintSet.connect(R.id.tv_filing_number, ConstraintSet.TOP, R.id.tv_privacy_tip, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.tv_filing_number, ConstraintSet.START, R.id.tv_privacy_tip, ConstraintSet.START);

            constraintSet.applyTo(binding.getRoot());
            textView.setText(WplFilingNumberHelper.INSTANCE.getFilingNumber());

            textView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    OpenModuleUtil.getInstance().openUrl(LoginAccountActivity.this, WplFilingNumberHelper.INSTANCE.getFilingNumberQueryUrl());
                }
            });
        }
    }
}
