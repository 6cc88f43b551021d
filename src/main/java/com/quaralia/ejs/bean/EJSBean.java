package com.quaralia.ejs.bean;

import android.content.pm.ActivityInfo;

import com.quaralia.ejs.api.StorageApi;

import java.io.Serializable;

/**
 * What an EJS page shows and how.
 */
public class EJSBean implements Serializable {
    public String pageUrl;
    /** 1 = with navigation bar, -1 = without, 2 = full screen (no navigation or status bar). */
    public int pageStyle = 1;
    /** An ActivityInfo.SCREEN_ORIENTATION_* value. */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public String h5appguid;
    /** Appended to the web view's user agent when set. */
    public String customUserAgent;
    private transient StorageApi.Epth5PlatformParamTemplateFun templateParamsFunc;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Fills the placeholders of the platform params this page reads (see StorageApi).
     */
    public void registerTemplateParamsFunc(StorageApi.Epth5PlatformParamTemplateFun func) {
        templateParamsFunc = func;
    }

    public StorageApi.Epth5PlatformParamTemplateFun getTemplateParamsFunc() {
        return templateParamsFunc;
    }
}
