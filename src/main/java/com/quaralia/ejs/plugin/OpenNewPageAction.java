package com.quaralia.ejs.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * "ejs.provider.openNewPage": opens an EJS page. params: pageurl (required), pagestyle (see
 * EJSBean.pageStyle), applicationguid. Answers null once the page is started.
 */
public class OpenNewPageAction extends PluginAction {

    @Override
    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        // A null map or a missing or empty pageurl ends with dataError, and no activity is
        // started.
        if (params == null || TextUtils.isEmpty(params.get("pageurl"))) {
            dataError(callBack);
            return;
        }
        EJSBean bean = new EJSBean(params.get("pageurl"));
        bean.pageStyle = StringUtil.parse2int(params.get("pagestyle"), bean.pageStyle);
        bean.h5appguid = params.get("applicationguid");
        Intent intent = new Intent(context, EJSWebLoader.class).putExtra("bean", bean);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callBack != null) {
            // Success is answered right after startActivity returns, before the page has loaded
            // anything.
            callBack.onResponse(null);
        }
    }

    /**
     * Routes a plugin address {@code plugin://<plugin>.<provider>.<action>?<key>=<value>&...} through
     * PluginRouter with the query as params.
     *
     * @return false when uri is not a plugin address
     */
    public static boolean openPluginUri(Context context, String uri, SimpleCallBack<JsonObject> callBack) {
        if (uri == null || !uri.startsWith("plugin://")) {
            return false;
        }
        Uri parsed = Uri.parse(uri);
        Map<String, String> params = new HashMap<>();
        for (String key : parsed.getQueryParameterNames()) {
            params.put(key, parsed.getQueryParameter(key));
        }
        PluginRouter.getInstance().route(context, parsed.getHost(), params, callBack);
        return true;
    }
}
