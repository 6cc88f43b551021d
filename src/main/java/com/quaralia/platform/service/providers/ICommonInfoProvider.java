package com.quaralia.platform.service.providers;

import com.quaralia.platform.service.providers.base.IProvider;

import org.json.JSONObject;

import java.util.Map;

/**
 * The signed-in user, the token and the platform settings the app shares between its parts.
 */
public interface ICommonInfoProvider extends IProvider {

    /** The platform REST address: the config value platform_url when set, else the string resource. */
    String getPlatformRestUrl();

    String getBusinessRestUrl();

    void setBusinessRestUrl(String url);

    String getAppKey();

    /** The client platform type sent to the server ("mobile"). */
    String getPlatformType();

    String getSecurityType();

    void setPlatformVersion(String version);

    /** Reloads the platform parameters (business URL, OAuth mode ...) from the cached start params. */
    void initEMPParams();

    /** Removes the cached start params of the platform. */
    void clearPlatformConfig();

    boolean isMsgAccessControl();

    String getOauthMobileAuthorize();

    String getOauthMobileAuthorizeUrl();

    /** The stored token (access_token, refresh_token, expires_in ...); empty when there is none. */
    JSONObject getToken();

    void setToken(JSONObject token);

    void clearToken();

    /** The user info; empty when nobody is signed in. */
    JSONObject getUserInfo();

    void setUserInfo(String userInfo);

    void setUserPwd(String pwd);

    boolean isLogin();

    void setLoginState(boolean login);

    void setLogin(boolean login);

    String getMyHeadUrl();

    /** A relative picture path made absolute against the platform host. */
    String convertHeadUrl(String url);

    /** Chat id -> photo URL, filled by the IM plugins. */
    Map<String, Object> getPhotoUrlCache();

    /** True when the plugin's provider is registered; "a|b" asks for any of them. */
    boolean pluginEnable(String pluginName);

    boolean isMainActivityAlive();

    void setMainActivityAlive(boolean alive);

    int getTaskId();

    void setTaskId(int taskId);
}
