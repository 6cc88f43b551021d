/*
 * Serves the shared app information from the LocalKVUtil config store in three ways. The platform
 * URL, app key, token, user info and login flag are read from or written to the store on every
 * call. The platform parameters (business URL, security type, OAuth settings, message access
 * control) are copied into fields by initEMPParams. loadEmp runs it before the first such getter
 * or setter, and clearPlatformConfig runs it again after deleting entries. The photo cache,
 * main-activity flag and task id live only in this object.
 */
package com.quaralia.platform.service.providers;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.quaralia.core.structure.R;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.router.PluginRouter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ICommonInfoProvider over the LocalKVUtil config store. The platform parameters are read from the
 * cached start params on first use and again on initEMPParams.
 */
public class CommonInfoProviderImpl implements ICommonInfoProvider {
    private static final String KEY_TOKEN = "key_userToken";
    private static final String KEY_USER_INFO = "key_userInfo";
    private static final String KEY_USER_PWD = "key_userPwd";
    private static final String KEY_IS_LOGIN = "key_isLogin";
    private static final String KEY_PLATFORM_URL = "platform_url";
    private static final String KEY_APP_KEY = "app_key";
    /**
     * Holds a JSON object whose key names are config entries; clearPlatformConfig deletes each
     * named entry and then this one.
     */
    private static final String KEY_PARAMS = "params_startappparams";

    private final Map<String, Object> photoUrlCache = new ConcurrentHashMap<>();
    /**
     * False until initEMPParams first runs; the cached fields below hold nothing meaningful before
     * that.
     */
    private boolean empLoaded;
    private String businessRestUrl, securityType, oauthMobileAuthorize, oauthMobileAuthorizeUrl;
    private boolean msgAccessControl, mainActivityAlive;
    private int taskId;

    private static String config(String key) {
        return LocalKVUtil.INSTANCE.getConfigValue(key);
    }

    /**
     * A missing or empty value falls back to the string resource, so storing an empty platform_url
     * or app_key restores the built-in default.
     */
    private static String configOr(String key, int defaultRes) {
        String value = config(key);
        return TextUtils.isEmpty(value) ? EpointUtil.getApplication().getString(defaultRes) : value;
    }

    private void loadEmp() {
        if (!empLoaded) {
            initEMPParams();
        }
    }

    @Override
    public String getPlatformRestUrl() {
        return configOr(KEY_PLATFORM_URL, R.string.platform_url);
    }

    @Override
    public String getBusinessRestUrl() {
        loadEmp();
        return businessRestUrl;
    }

    @Override
    public void setBusinessRestUrl(String url) {
        // Loading first keeps a later lazy load from overwriting this value. The URL is kept only
        // in memory, and null becomes the empty string.
        loadEmp();
        businessRestUrl = url == null ? "" : url;
    }

    @Override
    public String getAppKey() {
        return configOr(KEY_APP_KEY, R.string.app_key);
    }

    @Override
    public String getPlatformType() {
        return EpointUtil.getApplication().getString(R.string.platform);
    }

    @Override
    public String getSecurityType() {
        loadEmp();
        return securityType;
    }

    @Override
    public void setPlatformVersion(String version) {
        LocalKVUtil.INSTANCE.setConfigValue("key_PlatformVersion", version);
    }

    @Override
    public void initEMPParams() {
        empLoaded = true;
        businessRestUrl = config("business-rest-url");
        securityType = config("security-type");
        oauthMobileAuthorize = config("oauth-mobile-authorize");
        oauthMobileAuthorizeUrl = config("oauth-mobile-authorize-url");
        // Only the exact string "1" enables access control; "true" or a missing value gives false.
        msgAccessControl = "1".equals(config("msg-access-control"));
    }

    @Override
    public void clearPlatformConfig() {
        String params = config(KEY_PARAMS);
        // A value that is not a JSON object is only logged, but the params entry is still deleted
        // and the fields are still reloaded.
        if (!TextUtils.isEmpty(params)) {
            try {
                for (String key : JsonParser.parseString(params).getAsJsonObject().keySet()) {
                    LocalKVUtil.INSTANCE.deleteConfigValue(key);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        LocalKVUtil.INSTANCE.deleteConfigValue(KEY_PARAMS);
        // Reloading makes the cached fields reflect the entries just deleted.
        initEMPParams();
    }

    @Override
    public boolean isMsgAccessControl() {
        loadEmp();
        return msgAccessControl;
    }

    @Override
    public String getOauthMobileAuthorize() {
        loadEmp();
        return oauthMobileAuthorize;
    }

    @Override
    public String getOauthMobileAuthorizeUrl() {
        loadEmp();
        return oauthMobileAuthorizeUrl;
    }

    @Override
    public JSONObject getToken() {
        return json(config(KEY_TOKEN));
    }

    @Override
    public void setToken(JSONObject token) {
        LocalKVUtil.INSTANCE.setConfigValue(KEY_TOKEN, token == null ? null : token.toString());
    }

    @Override
    public void clearToken() {
        LocalKVUtil.INSTANCE.deleteConfigValue(KEY_TOKEN);
    }

    @Override
    public JSONObject getUserInfo() {
        return json(config(KEY_USER_INFO));
    }

    @Override
    public void setUserInfo(String userInfo) {
        LocalKVUtil.INSTANCE.setConfigValue(KEY_USER_INFO, userInfo);
    }

    @Override
    public void setUserPwd(String pwd) {
        LocalKVUtil.INSTANCE.setConfigValue(KEY_USER_PWD, pwd);
    }

    @Override
    public boolean isLogin() {
        return "1".equals(config(KEY_IS_LOGIN));
    }

    @Override
    public void setLoginState(boolean login) {
        LocalKVUtil.INSTANCE.setConfigValue(KEY_IS_LOGIN, login ? "1" : "0");
    }

    @Override
    public void setLogin(boolean login) {
        setLoginState(login);
    }

    @Override
    public String getMyHeadUrl() {
        // With no stored user info, or no photourl in it, the empty string goes to convertHeadUrl.
        return convertHeadUrl(getUserInfo().optString("photourl"));
    }

    @Override
    public String convertHeadUrl(String url) {
        return CommonInfo.getInstance().getEMPImageUrl(url);
    }

    @Override
    public Map<String, Object> getPhotoUrlCache() {
        // The live map is returned, so all callers share and change one cache; ConcurrentHashMap
        // rejects null keys and values.
        return photoUrlCache;
    }

    @Override
    public boolean pluginEnable(String pluginName) {
        if (!TextUtils.isEmpty(pluginName)) {
            // Names are separated by |, which is escaped because split takes a regex. Example:
            // "a|b" is true when either a or b has a registered provider, and an empty name gives
            // false.
            for (String name : pluginName.split("\\|")) {
                if (PluginRouter.getInstance().getProvider(name, "provider") != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isMainActivityAlive() {
        return mainActivityAlive;
    }

    @Override
    public void setMainActivityAlive(boolean alive) {
        mainActivityAlive = alive;
    }

    @Override
    public int getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Never returns null: missing text or malformed JSON yields an empty object, and malformed
     * JSON is also logged.
     */
    private static JSONObject json(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
