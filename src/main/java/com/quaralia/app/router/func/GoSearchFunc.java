/*
 * Router function that starts the search activity from whatever context the target yields, passing
 * the route bundle on as the intent extras.
 */
package com.quaralia.app.router.func;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;

/**
 * /func/search: opens the search page over every category (no TAG extra).
 */
public class GoSearchFunc implements IFunc {

    @Override
    public void invoke(Object target, AbsMate postcard, Bundle bundle) {
        Context context = OpenModuleUtil.tryGetContext(target);
        // When no context can be obtained, the route does nothing.
        if (context != null) {
            context.startActivity(new Intent(context, SearchActivity.class).putExtras(bundle));
        }
    }
}
