/*
 * Holds the app's shared constants: keys for local key-value storage, request and result codes,
 * event type codes, permission arrays and relative H5 page paths. Its static methods build two
 * kinds of value. Per-user storage keys come from the current user's loginid. Full page URLs come
 * from prefixing a relative path with the platform base address from getBaseUrl. Every URL getter
 * calls the common info provider each time, so the result follows the current platform address
 * instead of a cached copy.
 */
package com.quaralia.app.util;

import android.Manifest;
import android.text.TextUtils;

import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 全局变量
 */
public class Constants {
    // 网络访问默认超时时长(秒)
    public final static Long okConnectTimeout = 60L;
    /**
     * Read timeout reuses the connect timeout, so both are 60 seconds and changing
     * okConnectTimeout changes both.
     */
    public final static Long okReadTimeout = okConnectTimeout;
    // 101setPwdActivity关闭
    public static final int RESULRCODE_CLOSE = 101;
    // 100setPwdActivity设置密码成功,刷新页面
    public static final int RESULRCODE_SETPWD_SUCCESS = 100;
    /**
     * Login request codes 1001 to 1003 are all different, so a result can be matched to the screen
     * that sent it.
     */
    public static final int REQUESTCODE_LOGIN_FORGETPWD = 1001;
    public static final int REQUESTCODE_LOGIN_PHONE = 1002;
    //登录异地登录跳转绑定设备安全验证的requestCode
    public static final int REQUESTCODE_LOGIN_NEW_DEVICE = 1003;

    //简单密码
    public static String CLASSIC = "classic";
    /**
     * Password type names, paired with CLASSIC above.
     */
    public static String COMPLEXPASSWORD = "complexpassword";

    /**
     * 通讯录,原始人员数据权限
     */
    public final static int CONTACT_VERSION_7 = 7;
    /**
     * 通讯录,用户中心新的数据权限
     */
    public final static int CONTACT_VERSION_8 = 8;

    //组件版本配置信息
    public static final String MBFRAME_VERSION_CONTACT = "mbframe-version-contact";
    public static final String MBFRAME_VERSION_SOA = "mbframe-version-soa";
    //用户中心版本号
    public static final String MBFRAME_VERSION_USER_CENTER = "mbframe-version-usercenter";

    //平台环境配置
    public static final String PLATFORM_ENVIRONMENT_LIST = "platform-environment-list";
    //切换机构
    public static final String PLATFORM_ENVIRONMENT_MYSELEF = "platform-environment-myself";
    //当前环境地址
    public static final String PLATFORM_ENVIRONMENT_LOCAL = "platform-environment-local";
    // 判断是否开启手势密码
    public final static String MBFRAME_CHECK_GESTURE_LOCAL = "mbframe-check-gesture-local";

    public final static String USER_APP_KEY = "current-env-app-name";

    public final static String ENABLE_WATERMARK = "enable_watermark";
    // 需要刷新通讯录用户数据
    public final static int REFRESH_CONTACT_USER_DATA = 3132;
    public final static int CHANGE_OU_SUCCESS = 3134;
    // 需要刷新收藏人员数据
    public final static int REFRESH_STAR_USER = 3131;

    //更新程序最后一次启动时的版本号
    public final static String CURRENT_VERSION = "current_version";
    public final static String GRAY_UPDATE = "grayupdate";
    /**
     * These keys end in an underscore and act as prefixes that get an identifier appended to form
     * the full storage key.
     */
    public final static String PORTAL_ALL_KEY = "portal_all_";
    public final static String TAB_LIST_KEY = "tab_list_";
    public final static String PORTAL_SINGLE_KEY = "portal_single_";

    public final static String ENABLE_SMS = "smsenable";//是否上传短信
    /**
     * Prefix key as well; the trailing underscore separates it from the appended part.
     */
    public final static String LAST_TIME = "last_time_";
    public final static String SMS_EXPIRE_TIME = "sms-expire-time";

    //多渠道标识
    public static final String MULTI_CHANNEL_TAG = "multi_channel_tag";
    //token失效时是否弹出重新登录框
    public static final String SHOW_RELOGIN_DIALOG_KEY = "Token401-showRelogin";

//-----------------------------------显示的卡片----------------------------------------

    //门户界面显示的卡片
    //showing_protalguid_8DDEF655-C4AC-4B0C-9981-3C1E78FBD7A1
    public final static String SHOWING_PORTALGUID_KEY_PREFIX = "showing_protalguid_";
    //门户界面显示的卡片的名称
    //showing_portaltitle_8DDEF655-C4AC-4B0C-9981-3C1E78FBD7A1
    public final static String SHOWING_PORTALTitle_KEY_PREFIX = "showing_protaltitle_";

    //记录是否qrcheckpwd
    public final static String SHOWING_CHECK_PAW_KEY = "showing_check_paw_key";

//-----------------------------------portal显示的卡片的预存---------------------------

    /**
     * 保存后格式为：showing_protalguid_portalguid_guid
     */
    public final static String PORTAL_CARDS_KEY_TEMPLATE = "showing_protalguid_%s_%s？";

    /**
     * 登录人员保存的不显示的portal卡片
     */
    public static String getLoginHideCards() {
        // Key for one user's hidden cards, built from the current user's loginid; for loginid u01
        // it is u01_hiddedcards, so each account keeps its own list.
        return EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid") + "_hiddedcards";
    }
    /**
     * 登录人员显示的portal卡片
     */
    public static String getLoginDisplayCards() {
        // Same scheme as getLoginHideCards with the suffix _displaycards; for loginid u01 the key
        // is u01_displaycards.
        return EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid") + "_displaycards";
    }


    /**
     * 更多权限指令
     */
    public static int REQUESTCODE_PERMISSION_CALL = 10001;

    /**
     * ************************************Push相关****************************************
     */
    //Push应用进入地址
    public static String PUSH_ENTER_URL = "androidenter";
    //Push详情内容
    public static String PUSH_DETAIL_URL = "pageUrl";
    //Push参数
    public static String PUSH_PAGE_PARAM = "url";
    //Push跳转类型
    public static String PUSH_URL_TYPE = "urltype";

    //================================================= 关于 =======================================================
    //自定义版本更新界面地址
    public static String VersionUpdate = "h5/mobileapp/pages/versionupdate/version_update.html";
    //应用分享地址 例如： domain+h5/mobileapp/pages/shareAPP/d.html?appkey=appguid&appguid=appguid
    public static String AppShare = "h5/mobileapp/pages/shareAPP/d.html?appguid=";
    //个人名片
    public static String BusinessCard = "h5/mobileapp/pages/brand/business_card.html?isHidden=1";
    //扫描易码落地——操作指南
    public static String CodeGuide = "h5/mobileapp/pages/equipments/equipments_operation_guide.html";
    //扫描易码落地
    public static String DeviceSafe = "h5/mobileapp/pages/equipments/equipments_index.html";
    //意见反馈已过时建议取消此功能
    public static String FeedbackIndex = "h5/mobileapp/pages/feedback/feedback_index.html";
    //应用内全文检索
    public static String SearchPageUrl = "ejs_fulltextsearch-url";
    //获取调试模式下是否使用WebSocket连接h5平台,如果是,则双击平台菜单显示h5调试面板; 不是则直接打开相应地址的页面
    public static String EJS_IS_H5DEBUG = "ejs_isDebugPanel";
    /**
     * Fully qualified class name kept as a string.
     */
    public static final String EJS_PLUGIN = "com.quaralia.ejs.plugin.ApplicationLogic";

    //注册登录的SDK包内是否已经同意隐私协议
    public final static String key_PrivacyAgree = "PrivacyisAgree";

    // 本地的隐私协议地址,如果为外网我们可以尝试预加载缓存能够加载到本地
    public static final String LOCAL_PRIVACY_PATH = "file:///android_asset/service_privacy.html";
    public static final String LOCAL_PRIVACY_PATH_REFUSE = "file:///android_asset/service_privacy_refuse.html";
    /**
     * Storage keys for the chosen privacy page path and the agree and refuse page URLs, next to
     * the two bundled asset pages above.
     */
    public static final String kEY_PRIVACY_AGREE_PATH = "key_privacy_agree_path";
    public static final String SERVICE_PRIVACY_URL = "service_privacy_url";
    public static final String SERVICE_PRIVACY_REFUSE_URL = "service_privacy_refuse_url";

    public static boolean isPrivacyisAgree() {
        // Agreement counts only when the stored value is exactly "1"; TextUtils.equals returns
        // false for a missing (null) value, so no stored value means not agreed.
        return android.text.TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue(key_PrivacyAgree), "1");
    }

    //首次启动，如果临时自动登录处理跳转
    public static final String APP_INIT_ADVERTISE_URL = "app-advertise-url";//广告页
    public static final String APP_INIT_JUMP_URL = "app-init-jump-url";//跳转地址


    //app更新下载目录
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //来电弹框
    //首页图标刷新
    public static final int TYPE_IM_SHOW_HIDE = 0x6001;
    /**
     * Event type codes in hex. All eleven values in this group differ, and a new code must not
     * reuse one of them.
     */
    public static final int TYPE_UPDATE_SHORTCUTVIEW = 0x4102;
    public static final int TYPE_MESSAGE_NORIFICATIONBAR_ARRIVE = 0x5002;           //消息到达
    public static final int TYPE_MESSAGE_NORIFICATIONBAR_CLICK = 0x5003;           //消息点击
    public static final int TYPE_MESSAGE_TOKEN_GET = 0x6004;           //获取推送token
    public static final int TYPE_MESSAGE_TRANSPARENT = 0x5001;             //透传
    public static final int TYPE_MAIN_FROMLOGIN_SHOW = 0x1006;             //切换组织
    public static final int TYPE_USER_HEADER_CHANGE = 0x7001;             //头像数据变化
    public static final int APP_COLD_START = 0XCD0;             //app冷启动
    public static final int APP_BACKGROUND_FOREGROUND = 0XCC6;             //app后台切换到前台
    public static final int SEARCH_REFRESH_APPLICATION_STATE = 0XCC7;             //搜索页刷新应用状态
    // 用于获取来电通讯录权限
    public static String[] PERMISSION_COMING_CALL = {Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};

    /**
     * 平台地址中 /rest/ 之前的部分，以 / 结尾
     */
    public static String getBaseUrl() {
        // Takes the platform REST address from the common info provider, so the result follows the
        // current environment.
        String platformRestUrl = EpointServiceLoader.get(ICommonInfoProvider.class).getPlatformRestUrl();
        // Adding the slash lets an address that ends in /rest without a slash still match "/rest/"
        // below.
        if (!platformRestUrl.endsWith("/")) {
            platformRestUrl = platformRestUrl + "/";
        }
        // Keeps everything up to and including the slash before rest; x/app/rest/m becomes
        // x/app/rest/m/ and then x/app/. If "/rest/" is absent, lastIndexOf gives -1, the end
        // index is 0 and the result is an empty string.
        return platformRestUrl.substring(0, platformRestUrl.lastIndexOf("/rest/") + 1);
    }

    public static String getBusinessCard() {
        // The base ends in a slash and the relative paths do not start with one, so joining them
        // gives exactly one slash.
        return getBaseUrl() + BusinessCard;
    }

    public static String getVersionUpdate() {
        return getBaseUrl() + VersionUpdate;
    }

    public static String getCodeGuide() {
        return getBaseUrl() + CodeGuide;
    }

    @Deprecated
    public static String getFeedbackIndex() {
        return getBaseUrl() + FeedbackIndex;
    }

    public static String getAppShare() {
        // AppShare ends with appguid=, so the app key becomes that query parameter's value.
        return getBaseUrl() + AppShare + EpointServiceLoader.get(ICommonInfoProvider.class).getAppKey();
    }

    public static String getDeviceSafe() {
        return getBaseUrl() + DeviceSafe;
    }

}
