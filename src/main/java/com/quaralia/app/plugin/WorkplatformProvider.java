/*
 * Binds three action names to their handler objects when the provider is constructed, so the
 * plugin base class can send each named action to its handler.
 */
package com.quaralia.app.plugin;

import com.quaralia.plugin.PluginProvider;

/**
 * The "workplatform"/"provider": actions "openNewPage", "serverOperation" and "callbackOperation".
 */
public class WorkplatformProvider extends PluginProvider {

    public WorkplatformProvider() {
        registerAction("openNewPage", new OpenNewPageAction());
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("callbackOperation", new CallbackOperation());
    }
}
