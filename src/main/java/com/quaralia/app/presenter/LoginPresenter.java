/*
 * Drives the login screen through one chain of network calls: token, then user info, then a
 * gesture-password check, then checkEMP. Each step starts only from the success callback of the
 * step before it. Every failure clears isLogining and reports to the view through onLoginFail.
 * onDestroy nulls the view and page control, so callbacks test them before touching the UI. The
 * static helpers show the privacy agreement until the user accepts it, taking it from a bundled
 * asset or from a configured remote URL.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILogin;
import com.quaralia.app.model.LoginModel;
import com.quaralia.app.receiver.peripheral.PeripheralHandlerAction;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.app.widget.dialog.EjsDialog;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter implements ILogin.IPresenter {

    private IPageControl pageControl;
    private ILogin.IView loginView;
    private final ILogin.IModel loginModel;
    /**
     * Created only in start when the launch intent asks for an update check; otherwise it stays
     * null and getUpdateApp returns null.
     */
    private UpdateApp updateApp;
    /**
     * Set true when startLogin begins and reset on every failure path and on code 1010. A
     * successful login leaves it true.
     */
    private boolean isLogining = false;

    public LoginPresenter(IPageControl pageControl, ILogin.IView loginView) {
        this.pageControl = pageControl;
        this.loginView = loginView;
        loginModel = new LoginModel();
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    public ILogin.IModel getLoginModel() {
        return loginModel;
    }

    public ILogin.IView getLoginView() {
        return loginView;
    }

    public UpdateApp getUpdateApp() {
        return updateApp;
    }

    @Override
    public void start() {
        // The intent extra defaults to false, so the update check runs only when the launching
        // screen explicitly sets needCheckUpdate.
        if (pageControl != null && pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
            //检测更新
            updateApp = new UpdateApp(pageControl);
            // Shows a progress dialog during the check and suppresses the toast.
            updateApp.setShowProgressDialog(true);
            updateApp.setShowToast(false);
            updateApp.checkUpdate();
        }
        if (loginView != null) {
            loginView.showLastLoginId(loginModel.getLastLoginId());
        }
        //检测外设状态
        PeripheralHandlerAction.INSTANCE.checkPeripheral(null);
    }

    @Override
    public void initFaceLoginView(String loginName) {

    }

    @Override
    public void onDestroy() {
        // Releases the updater first, then drops the view and page control, so callbacks that
        // arrive later skip their UI work.
        if (updateApp != null) {
            updateApp.onDestroy();
            updateApp = null;
        }

        if (loginView != null) {
            loginView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void startLogin(String loginId, String password, Map<String, String> map) {
        isLogining = true;
        // 清除之前的组织机构数据
        loginModel.cleanPersonDb();
        if (pageControl != null) {
            loginModel.requestToken(pageControl.getContext(), loginId, password, map, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    ToastUtil.toastShort("token请求成功");
                    // The page may have been destroyed while the token request was in flight, so
                    // the next step runs only while pageControl is still set.
                    if (pageControl != null) {
                        pageControl.hideLoading();
                        requestUserInfo();
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg, JsonObject errorData) {
                    isLogining = false;
                    if (loginView != null) {
                        loginView.onLoginFail(strMsg);
                    }
                }
            });
        }
    }

    @Override
    public void clearLoginInfo() {
        loginModel.clearLoginInfo();
    }


    @Override
    public boolean isLogining() {
        return isLogining;
    }

    /**
     * Uses pageControl without a null check, so it must only be called while the page is alive;
     * the token callback checks this before calling.
     */
    public void requestUserInfo() {
        loginModel.requestUserInfo(pageControl.getContext(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // 即时通讯空指针验证，如果没有IMid报错
                    if (!EpointServiceLoader.get(ICommonInfoProvider.class).isMsgAccessControl() && EpointServiceLoader
                            .get(ICommonInfoProvider.class).pluginEnable("rongy|ccim|fastmsg|qim") && (
                            !data.has("sequenceid") || TextUtils.isEmpty(data.get("sequenceid").getAsString())) &&
                            loginView != null) {
                        isLogining = false;
                        loginView.onLoginFail("缺少即时通讯id");
                    } else {
                        // User info is stored as a JSON string before the gesture check. checkEMP
                        // later reads it back through getUserInfo, so this order must be kept.
                        EpointServiceLoader.get(ICommonInfoProvider.class).setUserInfo(data.toString());
                        IMAuthUtil.getInstance().setIMPluginName();
                        // The gesture check's response data is ignored; on success the flow only
                        // continues to checkEMP.
                        loginModel.checkEnableGesturePassword(new SimpleCallBack<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject data) {
                                if (pageControl != null) {
                                    checkEMP();
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg, JsonObject errorData) {
                                isLogining = false;
                                if (loginView != null) {
                                    loginView.onLoginFail(strMsg);
                                }
                            }
                        });
                    }
                } else {
                    // A successful response with a null body still counts as a failure, reported
                    // with a null message.
                    isLogining = false;
                    if (loginView != null) {
                        loginView.onLoginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, JsonObject errorData) {
                isLogining = false;
                if (loginView != null) {
                    loginView.onLoginFail(strMsg);
                }
            }
        });
    }

    public void checkEMP() {
        // Reads the stored user info back; optString yields an empty string for any missing key
        // rather than throwing.
        JSONObject uInfo = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo();
        loginModel.checkEMP(pageControl.getContext(), uInfo.optString("loginid"), uInfo.optString("userguid"),
                uInfo.optString("displayname"), new SimpleCallBack() {
                    @Override
                    public void onResponse(Object data) {
                        // The raw callback receives an Object that is cast to JsonObject, and its
                        // "code" field must be an integer.
                        JsonObject jsonObject = (JsonObject) data;
                        int code = jsonObject.get("code").getAsInt();
                        // Code 1010 ends the attempt through onCheckFail instead of onLoginFail.
                        // Any other code is treated as success.
                        if (code == 1010) {
                            isLogining = false;
                            if (loginView != null) {
                                loginView.onCheckFail();
                            }
                        } else {
                            // Success is reported only when both the page and the view are still
                            // attached.
                            if (pageControl != null && loginView != null) {
                                loginView.onLoginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg, JsonObject errorData) {
                        isLogining = false;
                        if (loginView != null) {
                            loginView.onLoginFail(strMsg);
                        }
                    }
                });
    }

    /**
     * 用户协议
     */
    public static void showPrivacy(IPageControl pageControl) {
        // PrivacyisAgree holds "1" after the local agreement is accepted, or the exact URL
        // accepted for the remote one.
        String service_privacy_url = LocalKVUtil.INSTANCE.getConfigValue("service_privacy_url");
        String isAgree = LocalKVUtil.INSTANCE.getConfigValue("PrivacyisAgree");
        //隐私协议标题
        String privateTitle = pageControl.getContext().getString(R.string.service_privacy_title);
        //隐私协议确认文字
        String privateConfirm = pageControl.getContext().getString(R.string.wpl_privacy_agree);
        //隐私协议拒绝文字
        String privateCancel = pageControl.getContext().getString(R.string.privacy_refuse);
        //取消点击事件
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // Refusing the agreement terminates the whole process, so the app cannot be used
                // without accepting.
                System.exit(0);
            }
        };
        if (TextUtils.isEmpty(service_privacy_url)) {
            // No remote URL is configured, so the bundled page is shown until the flag equals "1".
            if (!TextUtils.equals(isAgree, "1")) {
                //本地asset隐私声明
                showLocalPrivacy(pageControl, privateTitle, privateConfirm, privateCancel, (dialog, which) -> {
                    LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", "1");
                    dialog.dismiss();
                }, cancelListener);
            }
        } else {
            // Acceptance is tied to the URL string. For example, if the stored value is "1" or an
            // older URL and a new URL is configured, the values differ and the dialog is shown
            // again.
            if (!TextUtils.equals(service_privacy_url, isAgree)) {
                DialogInterface.OnClickListener agreeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Stores the URL itself, so a later change of URL asks for agreement
                        // again.
                        LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", service_privacy_url);
                        dialog.dismiss();
                    }
                };
                //ejs隐私声明
                EjsDialog dialog = new EjsDialog().newInstance(privateTitle, service_privacy_url, privateConfirm,
                        privateCancel, false);
                dialog.setAgreeListener(agreeListener);
                dialog.setCancelListener(cancelListener);
                // The cast requires the page's activity to be an AppCompatActivity so the dialog
                // fragment can be attached under the tag "myAlert".
                dialog.show(((AppCompatActivity) pageControl.getActivity()).getSupportFragmentManager(), "myAlert");
            }
        }
    }

    /**
     * Builds a WebView holding the bundled privacy page and places it inside a custom dialog with
     * the given title, button texts and listeners.
     */
    public static void showLocalPrivacy(IPageControl pageControl, String title, String confirmText, String cancleText,
                                        final DialogInterface.OnClickListener agreeListener, final DialogInterface.OnClickListener CancelListener) {
        WebView webView = new WebView(pageControl.getContext());
        DisplayMetrics dm = new DisplayMetrics();
        pageControl.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Converts a fixed 260dp height to pixels; width -1 is MATCH_PARENT.
        int webViewHeight = DensityUtil.dip2px(pageControl.getContext(), 260);
        webView.setLayoutParams(new LinearLayout.LayoutParams(-1, webViewHeight));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/service_privacy.html");
        // Returning true keeps the embedded WebView on the agreement, and any link tapped inside
        // it opens as a separate H5 page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                OpenModuleUtil.getInstance().openH5Page(pageControl.getContext(),
                        url, false);
                return true;
            }
        });
        DialogUtil.showCustomeDialog(pageControl.getContext(), title, false, webView, 0, confirmText,
                cancleText, agreeListener, CancelListener);
    }
}
