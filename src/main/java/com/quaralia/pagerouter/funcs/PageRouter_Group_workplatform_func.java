/*
 * Registers three function routes in the "func" group, each built with RouteType.FUNC and tied to
 * the GoCreateGroupFunc, GoScanFunc or GoSearchFunc class. In every entry the map key equals the
 * path passed to FuncMate.build, so calling loadInto twice simply overwrites the same three keys.
 */
package com.quaralia.pagerouter.funcs;

import com.quaralia.app.router.func.GoCreateGroupFunc;
import com.quaralia.app.router.func.GoScanFunc;
import com.quaralia.app.router.func.GoSearchFunc;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.FuncMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

public class PageRouter_Group_workplatform_func implements IRouteGroup {
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        atlas.put("/func/createGroup", FuncMate.build(RouteType.FUNC,GoCreateGroupFunc.class,"/func/createGroup","func"));
        atlas.put("/func/scan", FuncMate.build(RouteType.FUNC,GoScanFunc.class,"/func/scan","func"));
        atlas.put("/func/search", FuncMate.build(RouteType.FUNC,GoSearchFunc.class,"/func/search","func"));
    }
}
