package com.quaralia.core.util.common;

import android.text.TextUtils;

import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * Platform-derived addresses.
 */
public class CommonInfo {
    private static final CommonInfo INSTANCE = new CommonInfo();

    public static CommonInfo getInstance() {
        return INSTANCE;
    }

    /**
     * A full URL is kept; a relative image path is resolved against the platform host (the
     * platform REST URL without "/rest/mobile").
     */
    public String getEMPImageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url == null ? "" : url;
        }
        String base = EpointServiceLoader.get(ICommonInfoProvider.class).getPlatformRestUrl().replace("/rest/mobile", "");
        return StringUtil.trim(base, "/") + "/" + StringUtil.trim(url, "/");
    }
}
