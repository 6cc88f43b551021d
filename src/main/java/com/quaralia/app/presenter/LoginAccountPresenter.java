/*
 * Presenter for the account login screen: it checks for an app update when the launching intent
 * asks for one, runs the login request chain, handles new-device lookups and shows the privacy
 * agreement dialog. Login asks the model for a token, then fetches user info and the tab list; the
 * tab list is awaited only when none is cached for that login id. The isLogining flag blocks a
 * second login until a step reports back. When the token step fails with code 1001, checkLoginId
 * fetches binding details and the view is told to treat the login as a new device. onDestroy drops
 * its references, and callbacks check view and model for null before using them.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.model.LoginAccountModel;
import com.quaralia.app.model.LoginCompatibleModel;
import com.quaralia.app.receiver.peripheral.PeripheralHandlerAction;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.Map;

public class LoginAccountPresenter implements ILoginAccount.IPresenter {

    /**
     * Obtained once through the service loader; it supplies and stores the current user info and
     * the business REST URL.
     */
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    private UpdateApp updateApp;
    private IPageControl pageControl;
    private ILoginAccount.IView view;
    private ILoginAccount.IModel model;
    //防止重复点击登录
    private boolean isLogining = false;
    /**
     * Whether the agreement is accepted; start resets it to false.
     */
    private boolean privacyAgreementState = false;


    public LoginAccountPresenter(IPageControl pageControl, ILoginAccount.IView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginAccountModel();
    }


    public IPageControl getPageControl() {
        return pageControl;
    }

    public UpdateApp getUpdateApp() {
        return updateApp;
    }

    public boolean isLogining() {
        return isLogining;
    }

    public ILoginAccount.IModel getModel() {
        return model;
    }

    public ILoginAccount.IView getView() {
        return view;
    }

    @Override
    public void start() {
        //检查更新
        if (pageControl != null && pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
            // The updater is built only when the intent extra is true, and kept in a field so
            // onDestroy can release it.
            updateApp = new UpdateApp(pageControl);
            updateApp.setShowProgressDialog(true);
            updateApp.setShowToast(false);
            updateApp.checkUpdate();
        }
        PeripheralHandlerAction.INSTANCE.checkPeripheral(null);
        // Every start resets the agreement to unchecked in both state and view, so the user must
        // tick it again.
        setPrivacyAgreementState(false);
        if (view != null) {
            view.noSelectAgreement();
        }
    }


    @Override
    public void startLogin(final String loginid, String password, Map<String, String> androidSign) {
        // Re-entry guard: a second tap while a login runs is ignored; the flag is cleared on
        // failures and when user info arrives.
        if (isLogining) {
            return;
        }
        isLogining = true;

        if (pageControl != null) {
            model.requestToken(EpointUtil.getApplication(), loginid, password, androidSign, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject t) {
                    // isLogining stays true here and is cleared by the user-info callbacks that
                    // follow.
                    getTabListAndRequestUserInfo(loginid);
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                    isLogining = false;
                    if (view != null) {
                        // Code 1001 starts a new-device lookup instead of showing the server
                        // message.
                        if (errorCode == 1001) {
                            checkLoginId(loginid);
                        }
                        else {
                            view.loginFail(message);
                        }
                    }
                }
            });
        }

    }

    @Override
    public Boolean isFirstLogin() {
        Boolean isFirst = true;
        // Returns false only when the stored "<loginid>_isUnBox" value for the current user's
        // loginid equals "YES"; otherwise it returns true.
        if (TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue(commonInfoProvider.getUserInfo().optString("loginid") + "_isUnBox"), "YES")) {
            isFirst = false;
        }
        return isFirst;
    }

    public void getTabListAndRequestUserInfo(String loginid) {
        if (model == null) {
            return;
        }
        // With no cached tab list for this login id, success waits for user info and then the tab
        // list. Otherwise the tab list is refreshed with a null callback and only user info is
        // awaited.
        if (TextUtils.isEmpty(LocalKVUtil.INSTANCE.getConfigValue("tab_list_" + loginid))) {
            requestUserInfoAndTabList();
        }
        else {
            model.getTabList(null);
            requestUserInfo();
        }
    }

    public void requestUserInfoAndTabList() {
        model.requestUserInfo(EpointUtil.getApplication(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject t) {
                // Cleared as soon as user info arrives, before the tab list request finishes.
                isLogining = false;
                if (t != null) {
                    saveUserInfoDeal(t);
                    // The model may have been nulled by onDestroy while user info was loading.
                    if (model == null) {
                        return;
                    }
                    model.getTabList(new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject t) {
                            if (view != null) {
                                view.loginSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                            isLogining = false;
                            if (view != null) {
                                view.loginFail(message);
                            }
                        }
                    });
                }
                else {
                    if (view != null) {
                        // A null body counts as failure and passes no message.
                        view.loginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                isLogining = false;
                if (view != null) {
                    // The server message is replaced when the business URL is unusable.
                    String msg = checkBusinessRestUrl(message);
                    view.loginFail(msg);
                }
            }
        });
    }

    private String checkBusinessRestUrl(String message) {
        String businessRestUrl = commonInfoProvider.getBusinessRestUrl();
        // The message is replaced when the URL is empty or URLUtil does not accept it as http or
        // https.
        if (TextUtils.isEmpty(businessRestUrl) || !URLUtil.isNetworkUrl(businessRestUrl)) {
            message = pageControl.getContext().getString(R.string.business_url_error);
        }
        return message;
    }

    public void requestUserInfo() {
        model.requestUserInfo(EpointUtil.getApplication(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject t) {
                isLogining = false;
                if (t != null) {
                    saveUserInfoDeal(t);
                    if (view != null) {
                        view.loginSuccess();
                    }
                }
                else {
                    if (view != null) {
                        view.loginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                isLogining = false;
                if (view != null) {
                    String msg = checkBusinessRestUrl(message);
                    view.loginFail(msg);
                }
            }
        });
    }

    public void saveUserInfoDeal(JsonObject t) {
        String userInfo = t.toString();
        commonInfoProvider.setUserInfo(userInfo);
        // The full JSON becomes the current user info and is also stored under the response's
        // "loginid"; a response without that field throws at get(...).getAsString().
        LoginUserUtil.setUserInfoByLoginId(
                t.get("loginid").getAsString(),
                userInfo
        );
        // Called only after the user info is stored.
        IMAuthUtil.getInstance().setIMPluginName();
    }

    public void checkLoginId(final String loginid) {
        LoginCompatibleModel loginCompatibleModel = new LoginCompatibleModel(loginid);
        loginCompatibleModel.requestNetUserInfo(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {

                boolean isFaceLogin = false;
                // Missing binding flags stay false and count as true only when the value is 1;
                // missing strings stay empty.
                if (jsonObject.has("facebinding")) {
                    isFaceLogin = jsonObject.get("facebinding").getAsInt() == 1;
                }

                boolean isCellLogin = false;
                if (jsonObject.has("cellphonebinding")) {
                    isCellLogin = jsonObject.get("cellphonebinding").getAsInt() == 1;
                }

                String cellphone = "";
                if (jsonObject.has("cellphone")) {
                    cellphone = jsonObject.get("cellphone").getAsString();
                }

                String admin = "";
                if (jsonObject.has("admin")) {
                    admin = jsonObject.get("admin").getAsString();
                }
                String adminPhone = "";
                if (jsonObject.has("adminphone")) {
                    adminPhone = jsonObject.get("adminphone").getAsString();
                }
                // Admin contacts are written even when absent, as empty strings, replacing earlier
                // values.
                LocalKVUtil.INSTANCE.setConfigValue("admin", admin);
                LocalKVUtil.INSTANCE.setConfigValue("adminphone", adminPhone);
                if (view != null) {
                    view.newDevice(loginid, isCellLogin, isFaceLogin, cellphone);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                if (view != null) {
                    // A failed lookup still goes to the new-device flow, with no bindings and no
                    // phone number.
                    view.newDevice(loginid, false, false, "");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the updater and drops references; later callbacks find view and model null and
        // skip their work.
        if (updateApp != null) {
            updateApp.onDestroy();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model = null;
        }
    }

    @Override
    @Deprecated
    public void showPrivacy() {
        // Consent is kept in "PrivacyisAgree": "1" for the bundled page, or the accepted URL for a
        // remote one, so a changed configured URL asks again.
        String serviceUrl = LocalKVUtil.INSTANCE.getConfigValue("service_privacy_url");
        String PrivacyisAgree = LocalKVUtil.INSTANCE.getConfigValue("PrivacyisAgree");
        String title = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        if (TextUtils.isEmpty(serviceUrl)) {
            //为空
            if (!TextUtils.equals(PrivacyisAgree, "1")) {
                //未同意
                if (view != null) {
                    view.noSelectAgreement();
                }
                // With no configured URL the bundled asset page is shown.
                showLocalPrivacy(title, "file:///android_asset/service_privacy.html", true, serviceUrl);
            }
            else {
                if (view != null) {
                    view.selectedAgreement();
                }
            }
        }
        else {
            // Consent counts only when the stored value equals the current URL.
            if (!TextUtils.equals(serviceUrl, PrivacyisAgree)) {
                //未同意
                if (view != null) {
                    view.noSelectAgreement();
                }
                showLocalPrivacy(title, serviceUrl, false, serviceUrl);
            }
            else {
                if (view != null) {
                    view.selectedAgreement();
                }
            }

        }
    }

    @Override
    public void setPrivacyAgreementState(boolean state) {
        this.privacyAgreementState = state;
    }

    @Override
    public boolean getPrivacyAgreementState() {
        return privacyAgreementState;
    }

    public void showLocalPrivacy(String title, String url, boolean isServiceUrl, String serviceUrl) {
        ShowPrivacyAgreementDialog newInstance = new ShowPrivacyAgreementDialog(url, title);
        // The dialog cannot be cancelled; the user must agree or decline to close it.
        newInstance.setCancelable(false);
        newInstance.setDismissListener(isAgree -> {
            // Agreeing stores the value that matches the page source, and declining stores
            // nothing.
            if (isAgree) {
                if (isServiceUrl) {
                    LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", "1");
                }
                else {
                    LocalKVUtil.INSTANCE.setConfigValue("PrivacyisAgree", serviceUrl);
                }
                if (view != null) {
                    view.selectedAgreement();
                }
            }
            else {
                if (view != null) {
                    view.noSelectAgreement();
                }
            }
        });
        try {
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                // The dialog is shown only when the activity is a FragmentActivity, and exceptions
                // from showing it are printed and swallowed.
                if (activity instanceof FragmentActivity) {
                    newInstance.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
