/*
 * Holds a child portal's ids, name and icon address, plus two spacing values kept as strings that
 * the getters turn into pixel sizes.
 */
package com.quaralia.app.bean;

import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.device.DensityUtil;

public class PortalChildrenBean {
    public String parentportalguid;
    public String portalguid;
    public String portalname;

    protected String iconimgurl;//图标地址

    protected String cardspace;

    protected String firstcardtop;

    public String getIconimgurl() {
        return iconimgurl;
    }

    public void setIconimgurl(String iconimgurl) {
        this.iconimgurl = iconimgurl;
    }

    /**
     * The string is parsed with 0 passed as the default and the result is scaled from dp to px, so
     * "8" becomes dp2px(8).
     */
    public int getCardSpace(){
        return DensityUtil.dp2px(StringUtil.parse2int(cardspace,0));
    }

    public int getFirstCardTop(){
        return DensityUtil.dp2px(StringUtil.parse2int(firstcardtop,0));
    }

}
