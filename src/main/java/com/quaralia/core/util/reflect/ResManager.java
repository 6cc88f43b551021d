package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.structure.R;
import com.quaralia.core.util.EpointUtil;

/**
 * Looks up the app's resources by name, so optional resources can be read without a compile-time
 * reference. 0 means no such resource.
 */
public class ResManager {

    public static int getResourseIdByName(String type, String name) {
        Context context = EpointUtil.getApplication();
        // The package the app's resources are compiled under, which may differ from the application id.
        String resPackage = context.getResources().getResourcePackageName(R.string.app_key);
        return context.getResources().getIdentifier(name, type, resPackage);
    }

    public static int getStringInt(String name) {
        return getResourseIdByName("string", name);
    }
}
