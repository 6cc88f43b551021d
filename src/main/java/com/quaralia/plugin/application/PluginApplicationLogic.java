package com.quaralia.plugin.application;

import android.app.Application;
import android.content.res.Configuration;

/**
 * A plugin's share of the application: PluginApplication creates it, sets the application and
 * forwards the lifecycle calls. Subclasses register their providers in onCreate.
 */
public abstract class PluginApplicationLogic {
    protected Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
