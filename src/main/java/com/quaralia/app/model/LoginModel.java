/*
 * Provides the login screen's data operations. It reads the most recent login id from the saved
 * history and wipes the saved token, user info, password and login state. Token and user-info
 * requests go to one LoginAccountModel, and the gesture-password check goes to a temporary
 * MainModel. The user check is an EMP REST call whose schedulers are switched before its result
 * reaches the caller through CoreApiSubscriber. Besides the two collaborators created with the
 * instance, the model keeps no state.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.impl.ILogin;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.util.LoginUserUtil;
import com.quaralia.app.v820.main.bind_phone.CoreApiSubscriber;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：token 与用户信息同账号登录（LoginAccountModel），手势开关同首页（MainModel）
 */
public class LoginModel implements ILogin.IModel {
    /**
     * Looked up once per model instance; clearLoginInfo resets the session data held by this
     * provider.
     */
    private final ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    /**
     * One instance serves both requestToken and requestUserInfo, so both calls go to the same
     * LoginAccountModel.
     */
    private final LoginAccountModel accountModel = new LoginAccountModel();

    /**
     * 最近一次登录的账号（历史账号按登录先后保存，最后一个最新）
     */
    @Override
    public String getLastLoginId() {
        String[] loginIds = LoginUserUtil.getUsersLoginId();
        // Example: ids {"a", "b"} give "b". A null or empty history gives "" rather than null.
        return loginIds == null || loginIds.length == 0 ? "" : loginIds[loginIds.length - 1];
    }

    /**
     * 清除 contact 插件本地保存的组织人员数据
     */
    @Override
    public void cleanPersonDb() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "cleanPersonDb");
        // No callback is passed, so the caller never learns whether the plugin cleared anything.
        PluginRouter.getInstance().route(EpointUtil.getApplication(), "contact.provider.localOperation", params, null);
    }

    @Override
    public void clearLoginInfo() {
        // Token, user info, password and login state are reset one after another; nothing here
        // waits between them.
        commonInfoProvider.clearToken();
        commonInfoProvider.setUserInfo(null);
        commonInfoProvider.setUserPwd("");
        commonInfoProvider.setLoginState(false);
    }

    @Override
    public void requestToken(Context context, String loginId, String password, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        accountModel.requestToken(context, loginId, password, params, callBack);
    }

    @Override
    public void requestUserInfo(Context context, SimpleCallBack<JsonObject> callBack) {
        accountModel.requestUserInfo(context, callBack);
    }

    @Override
    public void checkEnableGesturePassword(SimpleCallBack<JsonObject> callBack) {
        // A throwaway MainModel built with null arguments runs only this check. Its Void success
        // becomes a null JsonObject response, and failures keep their code, message and data.
        new MainModel(null, null).checkIsEnableGesturePassword(new SimpleCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                callBack.onResponse(null);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        });
    }

    /**
     * 账号校验（checkUser），结果（含 code）原样交给调用方
     */
    @Override
    public void checkEMP(Context context, String loginId, String userGuid, String displayName, SimpleCallBack callBack) {
        // Only displayName reaches the REST call; context, loginId and userGuid are not used here.
        EmpApiCall.checkUser(displayName).compose(Transformer.switchSchedulers()).subscribe(new CoreApiSubscriber<>(callBack));
    }
}
