package com.quaralia.pagerouter.core;

import android.content.Context;
import android.util.Log;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Page router. init loads the route tables: first the given roots, then for each module name the
 * root table com.quaralia.pagerouter.routes.PageRouter_Root_&lt;name&gt;, in the order named. Each
 * root appends its groups to the group's list, and the groups are loaded in list order into one
 * atlas, so when two tables bind the same path the one loaded later wins: a flavour named after
 * the platform modules overrides their entries.
 */
public final class PageRouter {
    private static final String ROOT_PACKAGE = "com.quaralia.pagerouter.routes.PageRouter_Root_";
    private static final PageRouter INSTANCE = new PageRouter();

    private final Map<String, AbsMate> atlas = new HashMap<>();
    private Context context;

    private PageRouter() {
    }

    public static PageRouter getsInstance() {
        return INSTANCE;
    }

    public static void init(Context context, IRouteRoot root) {
        init(context, new IRouteRoot[]{root});
    }

    public static synchronized void init(Context context, IRouteRoot[] roots, String... moduleNames) {
        INSTANCE.context = context.getApplicationContext();
        List<IRouteRoot> all = new ArrayList<>(Arrays.asList(roots));
        for (String name : moduleNames) {
            try {
                all.add((IRouteRoot) Class.forName(ROOT_PACKAGE + name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Log.w("PageRouter", "no route table for module " + name, e);
            }
        }
        Map<String, List<Class<? extends IRouteGroup>>> groups = new LinkedHashMap<>();
        for (IRouteRoot root : all) {
            root.loadInto(groups);
        }
        INSTANCE.atlas.clear();
        try {
            for (List<Class<? extends IRouteGroup>> list : groups.values()) {
                for (Class<? extends IRouteGroup> group : list) {
                    group.getDeclaredConstructor().newInstance().loadInto(INSTANCE.atlas);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    AbsMate find(String path) {
        return atlas.get(path);
    }

    Context getContext() {
        return context;
    }
}
