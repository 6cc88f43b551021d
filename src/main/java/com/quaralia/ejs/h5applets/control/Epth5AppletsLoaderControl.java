package com.quaralia.ejs.h5applets.control;

import com.quaralia.ejs.epth5.updater.UpdateChecker;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;

/**
 * Loads an applet's page.
 */
public class Epth5AppletsLoaderControl {
    private final Epth5AppletsFragment fragment;
    private final UpdateChecker updateChecker = new UpdateChecker(this);

    public Epth5AppletsLoaderControl(Epth5AppletsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads the page again from the server, past the web cache.
     */
    public void reload() {
        fragment.getEjsWebView().clearCache(true);
        fragment.getEjsWebView().loadUrl(fragment.getPageUrl());
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }
}
