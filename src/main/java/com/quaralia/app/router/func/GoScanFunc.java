/*
 * Starts a scan from an Activity, an androidx Fragment or a framework Fragment, and opens the
 * scanned text full screen through OpenModuleUtil.openUrl; any other target does nothing.
 */
package com.quaralia.app.router.func;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.scan.CaptureHelper;

public class GoScanFunc implements IFunc {

    @Override
    public void invoke(Object target, AbsMate postcard, Bundle bundle) {


        if (target instanceof Activity) {
            goHsmScan((Activity) target);
        } else if (target instanceof Fragment) {
            goHsmScan(((Fragment) target).getActivity());
        } else if (target instanceof android.app.Fragment) {
            goHsmScan(((android.app.Fragment) target).getActivity());
        }
    }

    public void goHsmScan(Context context) {
        // The callback gets the scanned text, and its return of null satisfies the callback's
        // return type.
        CaptureHelper.INSTANCE.startScan(true, null, (url) -> {
            OpenModuleUtil.getInstance().openUrl(context, url, true);
            return null;
        });
    }


}
