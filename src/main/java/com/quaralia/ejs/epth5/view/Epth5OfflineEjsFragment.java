package com.quaralia.ejs.epth5.view;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.EJSFragment;

/**
 * An EJS page whose address may be an applet address (Epth5UriBean), shown from the applet's web
 * address.
 */
public class Epth5OfflineEjsFragment extends EJSFragment {

    public static Epth5OfflineEjsFragment newInstance(EJSBean bean) {
        return withArguments(new Epth5OfflineEjsFragment(), bean, false);
    }

    /**
     * The applet id of the page, or null when its address is a plain URL.
     */
    public String getAppid() {
        Epth5UriBean uri = Epth5UriBean.parse(bean.pageUrl);
        return uri == null ? null : uri.getAppid();
    }

    @Override
    public String getPageUrl() {
        Epth5UriBean uri = Epth5UriBean.parse(bean.pageUrl);
        return uri == null ? bean.pageUrl : uri.toUrl();
    }
}
