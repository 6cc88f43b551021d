/*
 * Drives a password login screen with two account tabs, "DY" and "DZZ"; the chosen tab is held in
 * LoginType and sent with each login request. onCreate restores remembered credentials and the
 * privacy-consent state. login() then turns the password into a hash through the
 * "sm.provider.operation" plugin route, may run an SMS check, and calls requestToken; for the
 * "DZZ" tab, requestToken also fetches and stores a token before goMain. goMain writes the user
 * profile to local key-value config, saves or clears remembered credentials, marks the session
 * logged in and opens the main page. Consent is tracked in isChecked, which gates login(), and in
 * the "PrivacyisAgree" config value, which persists across restarts.
 */
package com.quaralia.workarea.suqian.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.util.UIViewUtil;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.app.widget.view.NoRefCopySpan;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.sso.bean.TokenBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.databinding.ActivitySqloginBinding;
import com.quaralia.workarea.restapi.OA_ApiCall;
import com.quaralia.workarea.utils.SQ_CommUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * OA账号密码登录界面
 *
 */

public class SQ_LoginActivity extends FrmBaseActivity {

    /**
     * View binding inflated in onCreate. Every other method reads the form fields through it, so
     * none of them may run before onCreate.
     */
    private ActivitySqloginBinding binding;

    /**
     * Keys for FrmDbUtil config. REMEMBER holds "1" when the other three hold saved values, and
     * goMain writes all four together after each successful login.
     */
    private static final String REMEMBER = "REMEMBER";// 记住密码

    private static final String REMEMBERLOGINTYPE = "REMEMBERLOGINTYPE";// 登录类型

    private static final String REMEMBERLOGINID = "REMEMBERLOGINID";// 登录id

    private static final String REMEMBERPASSWORD = "REMEMBERPASSWORD";// 密码

    /**
     * Current tab, "DY" by default. changeType and the restore in onCreate overwrite it. The SMS
     * check, the login call, the SMS send and goMain all read it at call time, so switching tabs
     * during the flow changes what later steps send.
     */
    private String LoginType = "DY";

    /**
     * Created fresh on each resume that finds the update flag set.
     */
    private UpdateApp updateApp;

    // 当前协议是否选中
    public boolean isChecked = false;

    /**
     * Consent text built once in onCreate and set on tvPrivacyTip with two clickable ranges.
     */
    protected SpannableStringBuilder builder;

    protected NoRefCopySpan serviceAgreementClickableSpan, privacyPolicyClickableSpan;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySqloginBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        pageControl.getNbBar().hide();
        // Tab加粗
        binding.tvDydl.getPaint().setFakeBoldText(true);
        binding.tvDzzdl.getPaint().setFakeBoldText(true);
        // Only the "DY" underline shows until a remembered "DZZ" login is restored below.
        binding.viewDzzdl.setVisibility(View.INVISIBLE);
        //禁止密码长按复制
        UIViewUtil.disableCopyAndPaste(binding.etPassword);
        // The text class combined with the password variation masks the typed characters.
        binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //设置禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Hidden first. Only the "DY" branches below show the forgot-password link, so it stays
        // hidden when a "DZZ" login is restored.
        binding.tvForgetpwd.setVisibility(View.GONE);
        // Restores the saved tab and credentials only when REMEMBER is exactly "1". Any other
        // value, including a missing one, leaves the default "DY" tab with empty fields.
        if (TextUtils.equals("1", FrmDbUtil.getConfigValue(REMEMBER))) {
            // LoginType takes the stored value as it is, so any stored type other than "DZZ" falls
            // into the "DY" styling below.
            LoginType = FrmDbUtil.getConfigValue(REMEMBERLOGINTYPE);
            if (TextUtils.equals("DZZ", FrmDbUtil.getConfigValue(REMEMBERLOGINTYPE))) {
                binding.tvDydl.setTextColor(getResources().getColor(R.color.login_text_init));
                binding.tvDzzdl.setTextColor(getResources().getColor(R.color.login_text));
                binding.viewDydl.setVisibility(View.INVISIBLE);
                binding.viewDzzdl.setVisibility(View.VISIBLE);
                binding.tvForgetpwd.setVisibility(View.GONE);
            } else {
                binding.tvDydl.setTextColor(getResources().getColor(R.color.login_text));
                binding.tvDzzdl.setTextColor(getResources().getColor(R.color.login_text_init));
                binding.viewDydl.setVisibility(View.VISIBLE);
                binding.viewDzzdl.setVisibility(View.INVISIBLE);
                binding.tvForgetpwd.setVisibility(View.VISIBLE);
            }
            binding.etLoginid.setText(FrmDbUtil.getConfigValue(REMEMBERLOGINID));
            binding.etPassword.setText(FrmDbUtil.getConfigValue(REMEMBERPASSWORD));
            binding.cbRemberpwd.setChecked(true);
        } else {
            binding.cbRemberpwd.setChecked(false);
            binding.tvForgetpwd.setVisibility(View.VISIBLE);
        }
        binding.btnLogin.setOnClickListener(v -> {
            login();
        });
        binding.tvDydl.setOnClickListener(v -> {
            changeType("DY");
        });
        binding.tvDzzdl.setOnClickListener(v -> {
            changeType("DZZ");
        });
        binding.tvForgetpwd.setOnClickListener(v -> {
            goForget();
        });

        //以下是用户协议和隐私部分的处理
        binding.tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance());
        //下面处理隐私和条款协议部分
        builder = new SpannableStringBuilder("我已阅读并同意《服务协议》和《隐私政策》");
        //设置服务协议可点击
        serviceAgreementClickableSpan = new NoRefCopySpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set, so the link text is drawn in the paint's link color.
                ds.setColor(ds.linkColor);
            }

            @Override
            public void onClick(View widget) {
                OpenModuleUtil.getInstance().openH5Page(getContext(), "file:///android_asset/service_agreement.html", false);
            }

        };
        // Offsets index the 20-character text: 我已阅读并同意 takes 0–6, so the range 7–13 covers 《服务协议》
        // at 7–12, with the end exclusive. The brackets are part of the link.
        builder.setSpan(serviceAgreementClickableSpan, 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //设置隐私政策可点击
        privacyPolicyClickableSpan = new NoRefCopySpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
            }

            @Override
            public void onClick(View widget) {
                OpenModuleUtil.getInstance().openH5Page(getContext(), "file:///android_asset/privacy_clause.html", false);
            }

        };
        // Likewise, 14–20 covers 《隐私政策》 at 14–19, after 和 at 13. Changing the text means
        // recounting both ranges.
        builder.setSpan(privacyPolicyClickableSpan, 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvPrivacyTip.setText(builder);

        // Tapping the checkbox icon toggles consent through onClickAgreementPrivacy, which also
        // stores the choice.
        binding.ivAgreement.setOnClickListener(v -> onClickAgreementPrivacy());
        // Sets the initial checkbox state and may open the consent dialog before the user can log
        // in.
        showPrivacy();
        // Prefers a filing number from local config and falls back to the string resource when the
        // config value is empty or missing.
        if (!TextUtils.isEmpty(LocalKVUtil.INSTANCE.getConfigValue("app_filing_number"))) {
            binding.tvFilingNumber.setText(LocalKVUtil.INSTANCE.getConfigValue("app_filing_number"));
        } else {
            binding.tvFilingNumber.setText(getString(R.string.app_filing_number));
        }

        binding.tvFilingNumber.setOnClickListener(view -> FilingNumber());
    }

    /**
     * 跳转到备案详情界面
     */
    private void FilingNumber() {
        // Same fallback rule as the filing number: the config URL first, the string resource when
        // it is empty.
        String app_filing_number_url = LocalKVUtil.INSTANCE.getConfigValue("filing_number_queryurl");
        if (!TextUtils.isEmpty(app_filing_number_url)) {
            OpenModuleUtil.getInstance().openH5Page(this, app_filing_number_url);
        } else {
            OpenModuleUtil.getInstance().openH5Page(this, getString(R.string.app_filing_number_url));
        }
    }

    /**
     * 用户隐私协议点击同意事件
     */
    public void onClickAgreementPrivacy() {
        // Consent counts as given when the stored value is "1" (local agreement) or equals the
        // configured service_privacy_url (network agreement). A tap then revokes it by storing
        // "0"; otherwise the tap stores "1". Example: with "0" stored, a tap stores "1" and checks
        // the box, and a second tap finds "1" and stores "0".
        String isAgree = LocalKVUtil.INSTANCE.getConfigValue("PrivacyisAgree");
        String c_url = LocalKVUtil.INSTANCE.getConfigValue("service_privacy_url");
        //判断当前协议是否选中
        if (TextUtils.equals(isAgree, "1") || (!TextUtils.isEmpty(isAgree) && TextUtils.equals(isAgree, c_url))) {
            LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", "0");
            noSelectAgreement();
        } else {
            LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", "1");
            selectedAgreement();
        }
    }

    /**
     * 当前协议已经勾选
     */
    public void selectedAgreement() {
        // isChecked is the flag login() tests; the icon only mirrors it.
        isChecked = true;
        binding.ivAgreement.setImageResource(R.mipmap.login_btn_choose_clicked);
    }

    /**
     * 当前协议没有选中
     */
    public void noSelectAgreement() {
        isChecked = false;
        binding.ivAgreement.setImageResource(R.mipmap.login_btn_choose_normall);
    }

    /**
     * Opens the forgot-password page through the plugin router's "ejs.provider.openNewPage" route,
     * with the configured URL as "pageurl". No callback is passed, so nothing here reacts to the
     * result.
     */
    private void goForget() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("pageurl", LocalKVUtil.INSTANCE.getConfigValue("ejs_forgetpassword_url"));
        PluginRouter.getInstance().route(this, "ejs.provider.openNewPage", hashMap, null);
    }

    /**
     * LoginType is set before any UI work, so a login started right after the tap uses the new
     * tab.
     */
    private void changeType(String type) {
        LoginType = type;
        if (TextUtils.equals("DY", type)) {
            binding.tvDydl.setTextColor(getResources().getColor(R.color.login_text));
            binding.etLoginid.setHint("请输入身份证号码");
            binding.tvDzzdl.setTextColor(getResources().getColor(R.color.login_text_init));
            binding.viewDydl.setVisibility(View.VISIBLE);
            binding.viewDzzdl.setVisibility(View.INVISIBLE);
            binding.tvForgetpwd.setVisibility(View.VISIBLE);
            // Remembered credentials are restored only when they were saved for this same tab.
            // Otherwise both fields are cleared and remember is unchecked; for example, switching
            // from a remembered "DZZ" login to "DY" shows empty fields.
            if (TextUtils.equals("1", FrmDbUtil.getConfigValue(REMEMBER))) {
                if (TextUtils.equals("DY", FrmDbUtil.getConfigValue(REMEMBERLOGINTYPE))) {
                    binding.etLoginid.setText(FrmDbUtil.getConfigValue(REMEMBERLOGINID));
                    binding.etPassword.setText(FrmDbUtil.getConfigValue(REMEMBERPASSWORD));
                    binding.cbRemberpwd.setChecked(true);
                } else {
                    binding.etLoginid.setText("");
                    binding.etPassword.setText("");
                    binding.cbRemberpwd.setChecked(false);
                }
            } else {
                binding.etLoginid.setText("");
                binding.etPassword.setText("");
                binding.cbRemberpwd.setChecked(false);
            }
        } else {
            binding.tvDydl.setTextColor(getResources().getColor(R.color.login_text_init));
            binding.tvDzzdl.setTextColor(getResources().getColor(R.color.login_text));
            binding.etLoginid.setHint("请输入用户名");
            binding.viewDydl.setVisibility(View.INVISIBLE);
            binding.viewDzzdl.setVisibility(View.VISIBLE);
            // The "DZZ" tab hides the forgot-password link, matching the restore logic in
            // onCreate.
            binding.tvForgetpwd.setVisibility(View.GONE);
            if (TextUtils.equals("1", FrmDbUtil.getConfigValue(REMEMBER))) {
                if (TextUtils.equals("DZZ", FrmDbUtil.getConfigValue(REMEMBERLOGINTYPE))) {
                    binding.etLoginid.setText(FrmDbUtil.getConfigValue(REMEMBERLOGINID));
                    binding.etPassword.setText(FrmDbUtil.getConfigValue(REMEMBERPASSWORD));
                    binding.cbRemberpwd.setChecked(true);
                } else {
                    binding.etLoginid.setText("");
                    binding.etPassword.setText("");
                    binding.cbRemberpwd.setChecked(false);
                }
            } else {
                binding.etLoginid.setText("");
                binding.etPassword.setText("");
                binding.cbRemberpwd.setChecked(false);
            }

        }
    }

    private void login() {
        /* 判断状态*/
        if (isChecked) {
            // Both values are trimmed before the empty checks, so whitespace-only input counts as
            // empty. The trimmed password is what gets hashed.
            String loginid = binding.etLoginid.getText().toString().trim();
            String loginpwd = binding.etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(loginid)) {
                pageControl.toast(pageControl.getActivity().getString(R.string.login_id_empty));
                return;
            }
            if (TextUtils.isEmpty(loginpwd)) {
                pageControl.toast(pageControl.getActivity().getString(R.string.login_pwd_empty));
                return;
            }
            // Loading stays shown across the asynchronous chain. It is hidden on failure, before
            // the SMS dialog, or when the login call returns.
            showLoading();
            Map<String, String> param = new HashMap<>();
            param.put("method", "encryptSM3");
            param.put("plaintext", loginpwd);
            // The password goes to the "sm.provider.operation" route with method "encryptSM3". The
            // "result" field of the reply replaces the password in the login calls that follow.
            PluginRouter.getInstance().route(pageControl.getContext(), "sm.provider.operation", param,
                    new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject jsonObject) {
                            String result = jsonObject.get("result").getAsString();
                            // When the launching intent carries isfrom=true, the SMS check is
                            // skipped and login goes ahead with an empty code.
                            if (getIntent().getBooleanExtra("isfrom", false)) {
                                requestToken(loginid, result, "");
                            } else {
                                CheckIsAccountHaveSMSCheck(loginid, result);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            hideLoading();
                            pageControl.toast("密码加密失败");
                        }
                    });

        } else {
            // Without consent nothing is sent; only a toast is shown.
            ToastUtil.toastShort(getString(R.string.login_privacy_toast));
        }
    }

    private void CheckIsAccountHaveSMSCheck(String LoginID, String PassWord) {
        // Asks the server whether this account, for the current tab, needs an SMS code before
        // login.
        Call<ResponseBody> call = OA_ApiCall.CheckIsAccountHaveSMSCheck(pageControl.getContext(), LoginType, LoginID);
        SimpleRequest request = new SimpleRequest(call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                String isaccounthavesmscheck = object.get("isaccounthavesmscheck").getAsString();
                String mobile = object.get("mobile").getAsString();
                // "1" lets login go ahead without a code. Any other value hides loading and opens
                // the SMS dialog for the mobile number in the reply.
                if (TextUtils.equals("1", isaccounthavesmscheck)) {
                    requestToken(LoginID, PassWord, "");
                } else {
                    hideLoading();
                    SQ_CommUtils.showSmsDialog(pageControl.getContext(), "账号验证", false, mobile, new SQ_CommUtils.OnClickListener() {
                        @Override
                        public void SmsDialogClickedListener(DialogInterface d, String code) {
                            d.dismiss();
                            // The dialog is dismissed first, then the code the user typed is sent
                            // as CheckCode.
                            requestToken(LoginID, PassWord, code);
                        }

                        @Override
                        public void SmsSendClickedListener(DialogInterface d, TextView v) {
                            // Sends a code to the mobile number from the check reply. The
                            // countdown starts only after the server confirms, so a failed send
                            // leaves the button clickable.
                            Call<ResponseBody> call = OA_ApiCall.SendCheckNum(mobile, LoginType, LoginID);
                            SimpleRequest request = new SimpleRequest(call, new SimpleCallBack<JsonObject>() {
                                @Override
                                public void onResponse(JsonObject jsonObject) {
                                    pageControl.toast("发送成功");
                                    startGetCode(v);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                                    pageControl.toast(errorMsg);
                                }
                            });
                            request.call();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                hideLoading();
                pageControl.toast(errorMsg);
            }
        });
        request.call();
    }

    /**
     * Countdown timer for the resend button. It is cancelled in onDestroy.
     */
    private Timer mtimer;

    /**
     * Seconds left on the countdown; reset to 60 when it reaches zero.
     */
    private int timeint = 60;

    /**
     * Fires at once and then every 1000 ms on the timer's background thread. The post-decrement
     * shows the value before decrementing. The first tick shows 60秒后重试 and leaves 59. The sixtieth
     * tick shows 1秒后重试 and reaches 0, then restores 获取验证码, cancels the timer and resets the count
     * to 60.
     */
    private void startGetCode(TextView tv) {
        // Each call assigns a new Timer to the field.
        mtimer = new Timer();
        mtimer.schedule(new TimerTask() {

            @Override
            public void run() {
                setCodeText(tv, (timeint--) + "秒后重试");
                if (timeint == 0) {
                    setCodeText(tv, "获取验证码");
                    mtimer.cancel();
                    timeint = 60;
                }
            }
        }, 0, 1000);
    }

    /**
     * Timer ticks run off the main thread, so the text change is posted to the UI thread. Posts
     * run in order, so in the last tick the restore text lands after the final countdown text.
     */
    private void setCodeText(TextView tv, String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clickability follows the text: only the idle label 获取验证码 re-enables sending, so
                // the button cannot be tapped during the countdown.
                if (TextUtils.equals("获取验证码", text)) {
                    tv.setClickable(true);
                } else {
                    tv.setClickable(false);
                }
                tv.setText(text);
            }
        });
    }

    /**
     * Logs in with the hashed password and an SMS code, which is empty when no code is needed.
     */
    private void requestToken(String LoginID, String PassWord, String CheckCode) {
        Call<ResponseBody> call = OA_ApiCall.UserLogin_V6(pageControl.getContext(), LoginType, LoginID, PassWord, CheckCode);
        SimpleRequest request = new SimpleRequest(call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject userInfo) {
                // Loading is hidden as soon as the login call succeeds, before the token steps.
                hideLoading();
                // Only the "DZZ" tab fetches a token. The raw password field text, not the trimmed
                // hashed value, goes through "encryptSM2", with the configured "sm2-public-key" as
                // "pubk" when one is set. The result is then exchanged for a token. "DY" goes
                // straight to goMain.
                if (TextUtils.equals(LoginType, "DZZ")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("method", "encryptSM2");
                    map.put("plaintext", binding.etPassword.getText().toString());
                    String publickey = LocalKVUtil.INSTANCE.getConfigValue("sm2-public-key");
                    if (!TextUtils.isEmpty(publickey)) {
                        map.put("pubk", publickey);
                    }
                    PluginRouter.getInstance().route(pageControl.getContext(), "sm.provider.operation", map,
                            new SimpleCallBack<JsonObject>() {
                                @Override
                                public void onResponse(JsonObject jsonObject) {
                                    String result = jsonObject.get("result").getAsString();
                                    Call<ResponseBody> call = OA_ApiCall.getToken(binding.etLoginid.getText().toString(), result);
                                    SimpleRequest request = new SimpleRequest(call, new SimpleCallBack<JsonObject>() {
                                        @Override
                                        public void onResponse(JsonObject jsonObject) {
                                            try {
                                                // A JSONException from saveToken is only printed, so
                                                // goMain still runs.
                                                saveToken(jsonObject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            goMain(userInfo);
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                                            // If the token request or the SM2 step fails, the user
                                            // stays on this page with only a toast.
                                            pageControl.toast(errorMsg);
                                        }
                                    });

                                    request.call();
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                                    pageControl.toast("密码加密失败");
                                }
                            });
                } else {
                    goMain(userInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                hideLoading();
                pageControl.toast(errorMsg);
            }
        });
        request.call();

    }

    /**
     * Expects userguid, ouguid, displayname, mobile and ouname in the login reply; each one is
     * read with getAsString.
     */
    public void goMain(JsonObject object) {
        //用户基本信息保存
        String userguid = object.get("userguid").getAsString();
        String ouguid = object.get("ouguid").getAsString();
        String displayname = object.get("displayname").getAsString();
        String mobile = object.get("mobile").getAsString();
        String ouname = object.get("ouname").getAsString();
        // Each value is stored twice, under plain keys and under "ejs_"-prefixed keys. ejs_loginid
        // also records the login id typed in the form.
        LocalKVUtil.INSTANCE.setConfigValue("userguid", userguid);
        LocalKVUtil.INSTANCE.setConfigValue("ouguid", ouguid);
        LocalKVUtil.INSTANCE.setConfigValue("displayname", displayname);
        LocalKVUtil.INSTANCE.setConfigValue("mobile", mobile);
        LocalKVUtil.INSTANCE.setConfigValue("ouname", ouname);
        LocalKVUtil.INSTANCE.setConfigValue("logintype", LoginType);
        //插件用户基本信息保存
        LocalKVUtil.INSTANCE.setConfigValue("ejs_userguid", userguid);
        LocalKVUtil.INSTANCE.setConfigValue("ejs_ouguid", ouguid);
        LocalKVUtil.INSTANCE.setConfigValue("ejs_displayname", displayname);
        LocalKVUtil.INSTANCE.setConfigValue("ejs_mobile", mobile);
        LocalKVUtil.INSTANCE.setConfigValue("ejs_ouname", ouname);
        LocalKVUtil.INSTANCE.setConfigValue("ejs_logintype", LoginType);
        LocalKVUtil.INSTANCE.setConfigValue("ejs_loginid", binding.etLoginid.getText().toString());
        //设置当前用户信息
        EpointServiceLoader.get(ICommonInfoProvider.class).setUserInfo(object.toString());
        // 记住密码
        if (binding.cbRemberpwd.isChecked()) {
            // Saving happens only after a successful login, so failed attempts never change
            // remembered credentials. When remember is unchecked, all four keys are cleared.
            FrmDbUtil.setConfigValue(REMEMBER, "1");
            FrmDbUtil.setConfigValue(REMEMBERLOGINTYPE, LoginType);
            FrmDbUtil.setConfigValue(REMEMBERLOGINID, binding.etLoginid.getText().toString());
            FrmDbUtil.setConfigValue(REMEMBERPASSWORD, binding.etPassword.getText().toString());
        } else {
            FrmDbUtil.setConfigValue(REMEMBER, "0");
            FrmDbUtil.setConfigValue(REMEMBERLOGINTYPE, "");
            FrmDbUtil.setConfigValue(REMEMBERLOGINID, "");
            FrmDbUtil.setConfigValue(REMEMBERPASSWORD, "");
        }
        // Login state is set after the user info and remember settings are written. The main page
        // then opens with fromlogin=1, and this activity finishes so back does not return here.
        EpointServiceLoader.get(ICommonInfoProvider.class).setLoginState(true);
        hideLoading();
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        finish();
    }


    /**
     * Synchronized on this activity, so two calls cannot interleave their writes to the provider
     * and config.
     */
    public synchronized void saveToken(JsonObject jsonObject) throws JSONException {
        //保存用户token
        long currentTiem = System.currentTimeMillis();
        Gson gson = new Gson();
        TokenBean tb = gson.fromJson(jsonObject, TokenBean.class);
        // The early-expiry margin, in seconds, comes from the sso_expires_margin string resource,
        // with 180 passed as the fallback value.
        int margin = StringUtil.parse2int(EpointUtil.getApplication().getString(R.string.sso_expires_margin), 180);

        // 过期时间为 当前时间ms + 过期时间s * 1000 -  提前过期时间s * 1000
        long expires_since = currentTiem + (long) tb.expires_in * 1000 - (long) margin * 1000;
        // Example: expires_in 7200 and margin 180 give now + 7,200,000 − 180,000 = now + 7,020,000
        // ms. The casts to long keep the multiplication from overflowing int.
        tb.expires_since1970 = expires_since;
        // The computed expiry is added to the JSON itself, so both the provider and the stored
        // key_userToken carry it. The TokenBean copy is not stored.
        jsonObject.addProperty("expires_since1970", expires_since);

        EpointServiceLoader.get(ICommonInfoProvider.class).setToken(new JSONObject(jsonObject.toString()));
        LocalKVUtil.INSTANCE.setConfigValue("key_userToken", jsonObject.toString());
        // key_userGetTokenTime records the same timestamp used as the base of the expiry.
        LocalKVUtil.INSTANCE.setConfigValue("key_userGetTokenTime", String.valueOf(currentTiem));
    }

    /**
     * 展示隐私弹窗
     */
    public void showPrivacy() {
        //隐私协议网络加载地址
        String networkUrl = LocalKVUtil.INSTANCE.getConfigValue("service_privacy_url");
        String isTrue = LocalKVUtil.INSTANCE.getConfigValue("PrivacyisAgree");
        // Every branch below sets isChecked through selectedAgreement or noSelectAgreement, so
        // this call fixes the starting consent state.
        String hint = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        if (TextUtils.isEmpty(networkUrl)) {// 没有配置网络隐私协议地址
            if (!TextUtils.equals(isTrue, "1")) {// 如果未确认隐私协议，则重置勾选状态并弹出本地隐私协议
                noSelectAgreement();
                showLocalPrivacy(hint, "file:///android_asset/service_privacy.html", true, networkUrl);
            } else {// 已经确认本地的隐私协议，不再弹出协议框
                selectedAgreement();
            }
        } else {// 已配置网络隐私协议地址
            String url = networkUrl;
            // The stored value must equal the current URL, so a changed URL asks again, unless
            // ShowPrivacyAgreementDialog.hasAgreed() already reports agreement.
            if (!TextUtils.equals(url, isTrue) && !ShowPrivacyAgreementDialog.hasAgreed()) {// 用户未确认或者与服务器地址不同，显示网络隐私服务协议内容
                noSelectAgreement();
                showLocalPrivacy(hint, url, false, networkUrl);
            } else {// 隐私协议相同，不再弹出协议框
                selectedAgreement();
            }

        }
    }

    /**
     * 显示隐私协议弹窗上的协议内容
     *
     * @param hintContent 弹窗的提示内容
     * @param url         需要加载协议的webview地址
     * @param isLocal     是否是本地的
     * @param networkUrl  网络服务中获取的数据
     */
    public void showLocalPrivacy(String hintContent, String url, boolean isLocal, String networkUrl) {
        // Not cancelable, so the dialog closes through its listener; the listener's flag says
        // whether the user agreed.
        ShowPrivacyAgreementDialog dialog = new ShowPrivacyAgreementDialog(url, hintContent);
        dialog.setCancelable(false);
        dialog.setDismissListener(arg1 -> {
            // Agreement stores "1" for the local asset or the network URL itself, which is what
            // onClickAgreementPrivacy and showPrivacy compare against later. A decline only
            // unchecks the box and stores nothing.
            if (arg1) {
                if (isLocal) {// 本地协议，记录为“1”
                    LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", "1");

                } else {// 将服务器获取的网址写入到LocalKVUtil中
                    LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", networkUrl);
                }
                selectedAgreement();
            } else {
                noSelectAgreement();
            }
        });
        try {
            // 弹窗需依附于Activity显示
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                // The dialog is shown only when the page's activity is a FragmentActivity;
                // otherwise nothing appears and consent stays unchecked.
                if (activity instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            // Exceptions while showing the dialog are printed and swallowed, leaving the checkbox
            // unchecked.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another page checks the flag again. Only "1"
        // starts an update check, with a progress dialog and no toast.
        String ejs_needupdateapp = LocalKVUtil.INSTANCE.getConfigValue("ejs_needupdateapp");
        if (TextUtils.equals("1", ejs_needupdateapp) && pageControl != null) {
            updateApp = new UpdateApp(pageControl);
            updateApp.setShowProgressDialog(true);
            updateApp.setShowToast(false);
            updateApp.checkUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its task stops posting text to this activity's views
        // after destroy.
        if (mtimer != null) {
            mtimer.cancel();
            mtimer = null;
        }
        super.onDestroy();
    }
}
