/*
 * Handles one "operation" action, with the "method" param choosing the path. deleteface goes
 * straight to the server. The other two known methods first capture a face feature from the
 * camera, then either send it on with the form or answer it locally. Any other method gets
 * dataError.
 */
package com.quaralia.arcface.plugin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.contact.plugin.ServerOperation;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.Map;

import arcface.FaceCamera;

/**
 * The arcface plugin, "arcface.provider.operation": getFaceFeature answers {"faceFeature"} of the
 * face in front of the camera; registerface (uuid, name, version) registers that feature for the
 * user at the server (business-rest-url + "/arcface/"), deleteface (uuid, version) removes it.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("arcface", "provider", new PluginProvider() {
            {
                registerAction("operation", new PluginAction() {
                    @Override
                    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                        // A missing "method" key turns into the string "null" through
                        // String.valueOf, which matches no method and ends in dataError.
                        String method = params == null ? "" : String.valueOf(params.get("method"));
                        String base = EpointServiceLoader.get(ICommonInfoProvider.class).getBusinessRestUrl() + "/arcface/";
                        // Deleting needs no camera, so the params go to the server unchanged.
                        if ("deleteface".equals(method)) {
                            ServerOperation.call(base, method, params, callBack);
                            return;
                        }
                        if (!"getFaceFeature".equals(method) && !"registerface".equals(method)) {
                            dataError(callBack);
                            return;
                        }
                        // A null feature means no face was captured; the call then fails with code
                        // 0 and sends nothing to the server.
                        String feature = FaceCamera.captureFeature();
                        if (feature == null) {
                            if (callBack != null) {
                                callBack.onFailure(0, "未检测到人脸", null);
                            }
                        } else if ("registerface".equals(method)) {
                            // The caller's map is copied before facefeature is added. Its "method"
                            // entry stays in the copy, but ServerOperation.call leaves "method"
                            // out of the JSON it sends.
                            Map<String, String> form = new HashMap<>(params);
                            form.put("facefeature", feature);
                            ServerOperation.call(base, method, form, callBack);
                        } else if (callBack != null) {
                            JsonObject answer = new JsonObject();
                            answer.addProperty("faceFeature", feature);
                            callBack.onResponse(answer);
                        }
                    }
                });
            }
        });
    }
}
