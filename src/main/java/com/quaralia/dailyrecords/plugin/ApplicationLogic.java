/*
 * Registers, when the plugin application is created, the provider and action through which other
 * modules write lines to the daily records.
 */
package com.quaralia.dailyrecords.plugin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.dailyrecords.Records;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

import java.util.Map;

import timber.log.Timber;

/**
 * The dailyrecords plugin, "dailyrecords.provider.localOperation": write (log, type) adds the log
 * line, tagged "records-&lt;type&gt;", to today's records file.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("dailyrecords", "provider", new PluginProvider() {
            {
                // Registration runs in the provider's instance initializer, so the action already
                // exists when registerProvider receives the provider.
                registerAction("localOperation", new PluginAction() {
                    @Override
                    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                        // Anything but method=write with a log value is answered through
                        // dataError; type may be absent, which gives the tag "records-null".
                        if (params == null || !"write".equals(params.get("method")) || params.get("log") == null) {
                            dataError(callBack);
                            return;
                        }
                        Timber.tag("records-" + params.get("type")).i(params.get("log"));
                        // The line reaches the buffer only through the tree that Records.init
                        // plants; f() then flushes it to today's file, and before init it does
                        // nothing.
                        Records.f();
                        if (callBack != null) {
                            callBack.onResponse(new JsonObject());
                        }
                    }
                });
            }
        });
    }
}
