/*
 * Checks a login account for the forgotten-password flow. checkLoginId runs the SystemApiCall
 * request on the transformer's schedulers, then passes the success data to callBack.onResponse. On
 * error it passes the code, message and data to callBack.onFailure.
 */
package com.quaralia.app.v820.main.set_password;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.google.gson.JsonObject;

/**
 * 忘记密码：校验登录账号（checkLoginId），返回绑定情况与手机号
 */
public class SetPasswordModel {

    public void checkLoginId(String loginId, SimpleCallBack<JsonObject> callBack) {
        SystemApiCall.checkLoginId(loginId).compose(Transformer.<JsonObject>switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                callBack.onResponse(data);
            }

            @Override
            protected void onError(int code, String msg, JsonObject data) {
                callBack.onFailure(code, msg, data);
            }
        });
    }
}
