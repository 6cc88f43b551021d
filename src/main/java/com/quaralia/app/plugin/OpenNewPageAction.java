/*
 * Opens app pages for plugin callers, picking the target from the "method" parameter, which is
 * matched ignoring case. The Context overload reads every known parameter up front and then
 * branches. Some branches answer the callback with null once the page is started. Others, such as
 * file or person selection, preview, login, link cards and the personal center, do not answer it
 * at all. Branches that need an Activity, or in the overload a framework Fragment, fall through to
 * dataError when given anything else. jumpToWithSetting does not answer the callback either; it
 * registers it with PluginEventManager for later use.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.PluginAction;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class OpenNewPageAction extends PluginAction {

    public static final String GoDownloadFile = "goDownloadFile";
    public static final String GoContactDetail = "goContactDetail";
    public static final String GoSelectPerson = "goSelectPerson";
    public static final String GoSelectDownloadFile = "goSelectDownloadFile";
    public static final String GoPreview = "goPreview";
    public static final String GoShowDownloadFile = "goShowDownloadFile";
    public static final String GoLogin = "goLogin";
    public static final String ccimopenlinkcard = "ccimopenlinkcard";
    public static final String GoPersonalCenter = "openPersonalCenter";
    public static final String GoJumpToWithSetting = "jumpToWithSetting";

    @Override
    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        if (!checkNotNull(params, callBack)) {
            return;
        }
        //from page
        String method = params.get("method");
        String userguid = params.get("userguid");
        String sequenceid = params.get("sequenceid");
        String url = params.get("url");
        String fileName = params.get("filename");
        String type = params.get("type");
        String redownload = params.get("redownload");
        String autoOpen = params.get("autoopen");
        String autoStart = params.get("autostart");
        String requestCode = params.get("requestcode");
        String isSingle = params.get("issingle");
        String selectedUsers = params.get("selectedusers");
        String selectedOus = params.get("selectedous");
        String unableSelectUsers = params.get("unableselectusers");
        String isOuOnly = params.get("isouonly");
        String path = params.get("path");
        String title = params.get("title");
        String isGroupEnable = params.get("isgroupenable");
        String maxChooseCount = params.get("maxchoosecount");
        String multi = params.get("multi");
        String custom = params.get("custom");
        String previewUrl = params.get("previewurl");
        String downloadUrl = params.get("downloadurl");
        String orientation = params.get("orientation");
        String attachguid = params.get("attachguid");
        String isMsgOnly = params.get("ismsgonly");
        // Flags are on only when they equal "1" exactly; "true", "yes" or null all become false.
        if (GoDownloadFile.equalsIgnoreCase(method)) {
            // The download only starts when checkNotNull accepts the url; the other values,
            // including attachguid and previewUrl, may be null.
            if (checkNotNull(url, callBack)) {
                DownloadActivity.go(context, attachguid, url, fileName, type, "1".equals(redownload), "1".equals(autoOpen), "1".equals(autoStart), previewUrl);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }
        } else if (GoContactDetail.equalsIgnoreCase(method)) {
            // At least one id is required; the one that is missing is passed to the route as null.
            if (userguid == null && sequenceid == null) {
                dataError(callBack);
            } else {
                // A contact framework version of exactly 7 opens the ContactDetailActivity route;
                // any other value opens the contactPeopleDetailActivity route with the same extras
                // and animation.
                if (VersionUtil.getMbFrameVersionContact() == 7) {
                    PageRouter.getsInstance().build("/activity/ContactDetailActivity").withString("userguid", userguid).withString("sequenceid", sequenceid).withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(context);
                } else {
                    PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity").withString("userguid", userguid).withString("sequenceid", sequenceid).withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(context);
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }
        } else if (GoShowDownloadFile.equalsIgnoreCase(method)) {
            // path and title are not checked and may be passed as null.
            FileManageActivity.go(context, path, title);
            if (callBack != null) {
                callBack.onResponse(null);
            }
        } else if (GoSelectDownloadFile.equalsIgnoreCase(method) && context instanceof Activity) {
            // multi and requestcode go through parse2int with 0 as the fallback. The callback is
            // not answered; the chosen files come back to the Activity under that request code.
            FileChoose2Activity.goFileChooseActivity((Activity) context, StringUtil.parse2int(multi, 0), false, StringUtil.parse2int(requestCode, 0));
        } else if (GoSelectPerson.equalsIgnoreCase(method) && context instanceof Activity) {
            // The selection comes back through the Activity's result for the parsed request code,
            // not through the callback. setAlwaysUseNetData(true) is set only here, not on the
            // Fragment path.
            ChoosePersonActivity.Builder.newInstance((Activity) context)
                    .setSingle(TextUtils.equals("1", isSingle))
                    .setOuOnly(TextUtils.equals("1", isOuOnly))
                    .setGroupEnable(TextUtils.equals("1", isGroupEnable))
                    .setMaxChooseCount(maxChooseCount)
                    .setSelectedUserguidsJson(selectedUsers)
                    .setSelectedOuguidsJson(selectedOus)
                    .setUnableUsersJson(unableSelectUsers)
                    .setAlwaysUseNetData(true)
                    .setMsgOnly(TextUtils.equals("1", isMsgOnly))
                    .setSelectRange(custom)
                    .go(StringUtil.parse2int(requestCode, 0));
        } else if (GoPreview.equalsIgnoreCase(method)) {
            // Preview parameters are passed unchecked, and the callback is not answered.
            PreviewFileActivity.go(context, previewUrl, fileName, downloadUrl, orientation, true);
        } else if (GoLogin.equalsIgnoreCase(method)) {
            // Navigates without a Context and never answers the callback.
            PageRouter.getsInstance().build("/activity/loginaccount").navigation();
        } else if (ccimopenlinkcard.equalsIgnoreCase(method)) {//打开新页面 h5 或 小程序 端
            // pageUrl is read with a camel-case key, unlike the lowercase keys above. It is passed
            // on even when null.
            String pageUrl = params.get("pageUrl");
            // When parse yields a bean, the URL opens as an applet; otherwise it opens as a plain
            // URL through OpenModuleUtil.
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(pageUrl);
            if (epth5UriBean != null) {
                Epth5Launcher.openAppletsByUri(context, pageUrl, true);
            } else {
                OpenModuleUtil.getInstance().openUrl(context, pageUrl);
            }
        } else if (GoPersonalCenter.equalsIgnoreCase(method)) {
            // This does nothing unless the context is MainActivity, and it never answers the
            // callback.
            openUserCenterFragment(context);
        } else if (GoJumpToWithSetting.equalsIgnoreCase(method)) {
            openJumpToWithSetting(context, params, callBack);
        } else {
            dataError(callBack);
        }
    }

    @Override
    public void invoke(Context context, Map<String, String> params, Object fragment, SimpleCallBack<JsonObject> callBack) {
        if (!checkNotNull(params, callBack)) {
            return;
        }
        //from page
        String method = params.get("method");
        String isSingle = params.get("issingle");
        String isOuOnly = params.get("isouonly");
        String selectedUsers = params.get("selectedusers");
        String selectedOus = params.get("selectedous");
        String unableSelectUsers = params.get("unableselectusers");
        String requestCode = params.get("requestcode");
        String isGroupEnable = params.get("isgroupenable");
        String maxChooseCount = params.get("maxchoosecount");
        String isMsgOnly = params.get("ismsgonly");
        String custom = params.get("custom");

        // The check is against android.app.Fragment, the type imported here, so any other fragment
        // type fails it and ends in dataError.
        if (GoSelectPerson.equalsIgnoreCase(method) && fragment instanceof Fragment) {
            ChoosePersonActivity.Builder.newInstance((Fragment) fragment)
                    .setSingle(TextUtils.equals("1", isSingle))
                    .setOuOnly(TextUtils.equals("1", isOuOnly))
                    .setGroupEnable(TextUtils.equals("1", isGroupEnable))
                    .setMaxChooseCount(maxChooseCount)
                    .setSelectedUserguidsJson(selectedUsers)
                    .setSelectedOuguidsJson(selectedOus)
                    .setUnableUsersJson(unableSelectUsers)
                    .setMsgOnly(TextUtils.equals("1", isMsgOnly))
                    .setSelectRange(custom).go(StringUtil.parse2int(requestCode, 0));
        } else if (GoSelectDownloadFile.equalsIgnoreCase(method) && fragment instanceof Fragment) {
            // Unlike the Activity path, this path ignores multi and passes only the request code.
            FileChoose2Activity.goFileChooseActivity((Fragment) fragment, StringUtil.parse2int(requestCode, 0));
        } else {
            dataError(callBack);
        }
    }

    /**
     * Opens the drawer of MainActivity; with any other context it silently does nothing.
     */
    private void openUserCenterFragment(Context context) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).openDrawer();
        }
    }

    /**
     * Turns the type, h5, android and mp parameters into a QuickBean and opens it as an entrance,
     * carrying all the original parameters as business data.
     */
    private void openJumpToWithSetting(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
        String type = params.get("type");
        String h5 = params.get("h5");
        String android = params.get("android");
        String mp = params.get("mp");
        QuickBean quickBean = new QuickBean();
        // Null or empty values become "", so the bean never holds null for these four fields.
        quickBean.setClicktype(TextUtils.isEmpty(type) ? "" : type);
        quickBean.setH5(TextUtils.isEmpty(h5) ? "" : h5);
        quickBean.setAndroid(TextUtils.isEmpty(android) ? "" : android);
        quickBean.setMinih5(TextUtils.isEmpty(mp) ? "" : mp);
        // The parameters are copied, so adding plugincallback leaves the caller's map unchanged.
        Map businessData = new HashMap<>(params);
        // The callback is not answered here. The value returned by registering it travels with the
        // business data under "plugincallback".
        businessData.put("plugincallback", PluginEventManager.getInstance().registerCallback(callBack));
        // The same context is passed for both of the first two arguments.
        OpenModuleUtil.getInstance().openEntrance(context, context, quickBean, businessData);
    }
}
