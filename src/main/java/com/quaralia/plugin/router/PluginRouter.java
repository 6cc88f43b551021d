/*
 * Keeps one process-wide table from "plugin.provider" keys to PluginProviders. Plugins fill it
 * from their onCreate, and route looks up the provider and then the action by name and calls the
 * action's three-argument invoke directly, so the answer comes on whatever thread the action uses.
 */
package com.quaralia.plugin.router;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes "plugin.provider.action" calls to the providers plugins registered, on the caller's
 * thread. An unknown route is answered with onFailure(-1, ...).
 */
public class PluginRouter {
    private static final PluginRouter INSTANCE = new PluginRouter();
    private final Map<String, PluginProvider> providers = new HashMap<>();

    public static PluginRouter getInstance() {
        return INSTANCE;
    }

    /**
     * The key joins the two names with a dot, and a second registration under the same names
     * replaces the first.
     */
    public void registerProvider(String plugin, String providerName, PluginProvider provider) {
        providers.put(plugin + "." + providerName, provider);
    }

    /**
     * The provider registered under that plugin and provider name, or null.
     */
    public PluginProvider getProvider(String plugin, String providerName) {
        return providers.get(plugin + "." + providerName);
    }

    public void route(Context context, String uri, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        // For example, "sso.provider.serverOperation" splits into three parts and is routed. "a.b"
        // and "a.b.c.d" fail. "a.b." also fails, because split drops trailing empty strings and
        // leaves two parts.
        String[] parts = uri.split("\\.");
        if (parts.length == 3) {
            route(context, parts[0], parts[1], parts[2], params, callBack);
        } else if (callBack != null) {
            callBack.onFailure(-1, "bad plugin route " + uri, null);
        }
    }

    public void route(Context context, String plugin, String providerName, String action, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        PluginProvider provider = getProvider(plugin, providerName);
        // A missing provider and an unknown action on a known provider both end in the same
        // onFailure(-1, ...).
        PluginAction pluginAction = provider == null ? null : provider.getAction(action);
        if (pluginAction != null) {
            pluginAction.invoke(context, params, callBack);
        } else if (callBack != null) {
            callBack.onFailure(-1, "no plugin route " + plugin + "." + providerName + "." + action, null);
        }
    }
}
