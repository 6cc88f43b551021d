package com.quaralia.ejs.epth5.updater;

import com.quaralia.ejs.h5applets.control.Epth5AppletsLoaderControl;

/**
 * Updates an applet. Applets are served online, so the page loaded is the current version and
 * updating is loading it again past the web cache.
 */
public class UpdateChecker {
    private final Epth5AppletsLoaderControl control;

    public UpdateChecker(Epth5AppletsLoaderControl control) {
        this.control = control;
    }

    public void doUpdate() {
        control.reload();
    }
}
