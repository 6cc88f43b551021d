/*
 * Registers the sso provider with two actions over the shared Rx2SsoModel. serverOperation answers
 * later, through the model's asynchronous calls. localOperation changes the model and answers at
 * once on the caller's thread.
 */
package com.quaralia.sso.plugin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.sso.model.Rx2SsoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The sso plugin over Rx2SsoModel. serverOperation: getToken (loginid, password, encrypttype "2" =
 * SM2-encrypt the password with the sm plugin first; the other params, e.g. loadtype, and this
 * device's deviceid go to the server as they are), refreshToken, cancelToken. localOperation:
 * saveToken (smslogintoken = token JSON), destroySsoModel.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("sso", "provider", new PluginProvider() {
            {
                registerAction("serverOperation", new PluginAction() {
                    @Override
                    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                        // String.valueOf turns a missing method into "null", so the call falls
                        // through to dataError like any unknown name.
                        String method = params == null ? "" : String.valueOf(params.get("method"));
                        if ("getToken".equals(method)) {
                            getToken(context, params, callBack);
                        } else if ("refreshToken".equals(method)) {
                            Rx2SsoModel.getInstance().refreshToken(callBack);
                        } else if ("cancelToken".equals(method)) {
                            Rx2SsoModel.getInstance().cancelToken(callBack);
                        } else {
                            dataError(callBack);
                        }
                    }
                });
                registerAction("localOperation", new PluginAction() {
                    @Override
                    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                        String method = params == null ? "" : String.valueOf(params.get("method"));
                        JsonObject answer = new JsonObject();
                        try {
                            if ("saveToken".equals(method)) {
                                // A missing smslogintoken, text that is not a JSON object, or a
                                // failing save all throw and are answered by the catch below.
                                answer = JsonParser.parseString(params.get("smslogintoken")).getAsJsonObject();
                                Rx2SsoModel.getInstance().saveToken(answer);
                            } else if ("destroySsoModel".equals(method)) {
                                Rx2SsoModel.getInstance().destroy();
                            } else {
                                dataError(callBack);
                                return;
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                // Local failures use code -1 with the exception's message.
                                callBack.onFailure(-1, e.getMessage(), null);
                            }
                            return;
                        }
                        if (callBack != null) {
                            // For saveToken the answer is the token JSON with expires_since1970
                            // added by saveToken. For destroySsoModel it is an empty object.
                            callBack.onResponse(answer);
                        }
                    }
                });
            }
        });
    }

    private static void getToken(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        // The params are copied, so removing the consumed keys leaves the caller's map unchanged.
        // The remaining entries go to the server as extra form fields.
        Map<String, String> extra = new HashMap<>(params);
        extra.remove("method");
        // An absent loginid or password is passed on as null.
        String loginid = extra.remove("loginid");
        String password = extra.remove("password");
        // The device id is always set and overwrites any deviceid the caller sent.
        extra.put("deviceid", DeviceUtil.getDeviceId(context));
        // remove both reads encrypttype and keeps it out of the form. Any value other than "2",
        // including none, sends the password as given.
        if (!"2".equals(extra.remove("encrypttype"))) {
            Rx2SsoModel.getInstance().getToken(loginid, password, extra, callBack);
            return;
        }
        Map<String, String> sm = new HashMap<>();
        sm.put("method", "encryptSM2");
        sm.put("plaintext", password);
        // The token request waits for the sm plugin's answer. If that plugin is not registered, or
        // the password is null, its failure is passed straight back to the caller.
        PluginRouter.getInstance().route(context, "sm.provider.operation", sm, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The SM2 ciphertext hex from the sm plugin replaces the plain password in the
                // token request.
                Rx2SsoModel.getInstance().getToken(loginid, data.get("result").getAsString(), extra, callBack);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                // Encryption failures keep the sm plugin's code and message, so no token request
                // is sent.
                if (callBack != null) {
                    callBack.onFailure(code, msg, data);
                }
            }
        });
    }
}
