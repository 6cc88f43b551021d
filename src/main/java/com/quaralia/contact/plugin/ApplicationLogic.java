/*
 * Registers ContactProvider under "contact"/"provider" when the plugin starts, after the base
 * onCreate has run.
 */
package com.quaralia.contact.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * Registers the contact plugin's provider.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("contact", "provider", new ContactProvider());
    }
}
