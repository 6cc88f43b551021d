package com.quaralia.app.router.func;

import android.os.Bundle;

import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * /func/createGroup: asks the IM plugin to open its create-group flow; the plugin reports the new
 * group with events 8197/8198.
 */
public class GoCreateGroupFunc implements IFunc {

    @Override
    public void invoke(Object target, AbsMate postcard, Bundle bundle) {
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "goCreateGroup");
        PluginRouter.getInstance().route(OpenModuleUtil.tryGetContext(target), IMAuthUtil.getInstance().getImPluginName(),
                "provider", "openNewPage", params, null);
    }
}
