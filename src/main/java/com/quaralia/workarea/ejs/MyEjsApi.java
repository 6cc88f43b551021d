/*
 * Serves as a bridge between web pages and native code for four named calls. callMethod dispatches
 * on the method name, and the page learns the result through the Callback. The provided names must
 * match the switch cases. encryptSM3 forwards text to a plugin router and returns its result.
 * quitLogin tears down the session across several plugins and opens the password login screen. The
 * two pay methods send a UnifyPayRequest that differs only in the channel code.
 */
package com.quaralia.workarea.ejs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.quaralia.app.application.AppLockChecker;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.v820.basemessage.db.MessageDbOpenHelper;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.workarea.AppApplication;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyEjsApi implements IBridgeImpl {

  /**
   * Static and non-final, so any code can reassign it.
   */
  public static String RegisterName = "MyEjsApi";

  @Override
  public void callMethod(String method, IEJSFragment fragment, EJSWebView view, JSONObject jsonObject,
      final Callback callback) {
    // An unknown method name hits default and returns without calling the callback.
    switch (method) {
      case "encryptSM3":
        encryptSM3(fragment, view, jsonObject, callback);
        break;
      case "quitLogin":
        quitLogin(fragment, view, jsonObject, callback);
        break;
      case "payWX":
        payWX(fragment, view, jsonObject, callback);
        break;
      case "payAliPayMiniPro":
        payAliPayMiniPro(fragment, view, jsonObject, callback);
        break;
      default:
        break;
    }
  }

  @Override
  public ArrayList<String> provideMethodNames() {
    ArrayList<String> list = new ArrayList<>();
    list.add("encryptSM3");
    list.add("quitLogin");
    list.add("payWX");
    list.add("payAliPayMiniPro");
    return list;
  }

  public static void encryptSM3(IEJSFragment fragment, WebView view, JSONObject params, final Callback callback) {

    // A missing "text" key sends an empty plaintext instead of failing.
    String text = params.optString("text", "");
    Map<String, String> requestParams = new HashMap<>();
    requestParams.put("method", "encryptSM3");
    requestParams.put("plaintext", text);

    // The plugin answers asynchronously, and the page callback fires from onResponse or onFailure.
    PluginRouter.getInstance().route(fragment.getPageControl().getContext(), "sm.provider.operation", requestParams, new SimpleCallBack<JsonObject>() {
      @Override
      public void onResponse(JsonObject jsonObject) {
        // The response must hold a string "result". It is handed back as a one-entry map, e.g.
        // {"result": "<digest>"}.
        String r = jsonObject.get("result").getAsString();
        Map<String, String> result = new HashMap<>(1);
        result.put("result", r);
        callback.applySuccess(result);
      }

      @Override
      public void onFailure(int errorCode, String exceptionMessage, JsonObject exceptionData) {
        // Only the message reaches the page; errorCode and exceptionData are dropped.
        callback.applyFail(exceptionMessage);
      }
    });
  }

  /**
   * Runs in this order: clear the lock status, cancel the SSO token, close applets, drop the login
   * state and token, cancel notifications, open login, reset the message database, then log out
   * IM, stop push and destroy the SSO model. Every plugin call passes a null callback, so none of
   * them is waited on.
   */
  public static void quitLogin(IEJSFragment fragment, WebView view, JSONObject params, Callback callback) {
    ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    AppLockChecker.getInstance().clearStatus();
    // SSO is checked twice. The token is cancelled here, before the login state is cleared, and
    // the model is destroyed only at the end.
    if (commonInfoProvider.pluginEnable("sso")) {
      Map<String, String> pwrequestParams = new HashMap<>();
      pwrequestParams.put("method", "cancelToken");
      PluginRouter.getInstance().route(fragment.getPageControl().getContext(), "sso.provider.serverOperation", pwrequestParams, null);
    }

    //清理与之对应的小应用任务栈
    Epth5AppletsPageManager.finishAllAndCloseFloat();

    commonInfoProvider.setLoginState(false);
    commonInfoProvider.clearToken();
    RuntimeUtil.cancelAllNotify(fragment.getPageControl().getContext());

    AppApplication.goLoginPasswordActivity(fragment.getPageControl().getContext());
    MessageDbOpenHelper.cleanInstance();

    String imPluginName = IMAuthUtil.getInstance().getImPluginName();
    if (!TextUtils.isEmpty(imPluginName)) {
      //im退出时，清除缓存的im配置
      LocalKVUtil.INSTANCE.deleteConfigValue("IM_" + EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
      Map<String, String> requestParams = new HashMap<>(1);
      requestParams.put("method", "logout");
      // The plugin name is read at runtime, so the four-argument route form is used rather than a
      // fixed route string.
      PluginRouter.getInstance().route(fragment.getPageControl().getContext(), imPluginName, "provider", "serverOperation", requestParams, null);
    }

    if (commonInfoProvider.pluginEnable("message")) {
      Map<String, String> requestParams = new HashMap<>(1);
      requestParams.put("method", "unRegisterMqttPush");
      PluginRouter.getInstance().route(fragment.getPageControl().getContext(), "message.provider.serverOperation", requestParams, null);
    }

    if (commonInfoProvider.pluginEnable("sso")) {
      Map<String, String> requestParams = new HashMap<>(1);
      requestParams.put("method", "destroySsoModel");
      PluginRouter.getInstance().route(fragment.getPageControl().getContext(), "sso.provider.localOperation", requestParams, null);
    }
  }

  public static void payWX(IEJSFragment fragment, WebView view, JSONObject params, Callback callback) {

    // A missing "appPayRequest" sends an empty payData.
    String payData = params.optString("appPayRequest", "");
    UnifyPayRequest req = new UnifyPayRequest();
    // Channel "01" here and "04" in payAliPayMiniPro is the only difference between the two pay
    // methods.
    req.payChannel = "01";
    //拉起微信支付的参数
    req.payData = payData;
    UnifyPayPlugin.getInstance(fragment.getPageControl().getContext()).sendPayRequest(req);//调用支付接口

    // Success is reported as soon as sendPayRequest returns; nothing here waits for a payment
    // result.
    callback.applySuccess();

  }

  /**
   * 支付宝小程序支付
   */
  public static void payAliPayMiniPro(IEJSFragment fragment, WebView view, JSONObject params, Callback callback) {

    String payData = params.optString("appPayRequest", "");
    UnifyPayRequest req = new UnifyPayRequest();
    req.payChannel = "04";
    //支付宝小程序的支付参数
    req.payData = payData;
    // The request goes through the same UnifyPayPlugin call as payWX, so only the channel code
    // selects the payment route.
    UnifyPayPlugin.getInstance(fragment.getPageControl().getContext()).sendPayRequest(req);//调用支付接口

    // As in payWX, success means only that the request was sent without throwing.
    callback.applySuccess();

  }
}
