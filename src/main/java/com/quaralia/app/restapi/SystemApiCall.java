/*
 * Builds the app's system-level REST requests: login-stage SMS, face and reliable-device checks,
 * upgrade queries, crash-log uploads, start-up and hot-start calls, and portal, card and
 * application management. Each public method picks a base URL from one of three private helpers,
 * asks OkHttpUtil for an ISystemApi client bound to that URL, serialises its arguments into a
 * JsonObject string and returns the Observable from the matching ISystemApi method. The static
 * provider field supplies the base URLs, app key and platform type to all of them. When no client
 * can be built, each method returns null instead of an Observable, and some return null on other
 * conditions too, so callers must check before subscribing. A VersionUtil flag moves several SMS
 * and password calls from the platform URL to the business frame URL and its alternate endpoints.
 */
package com.quaralia.app.restapi;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.OsUtil;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 系统基础API
 */
public class SystemApiCall {

    /**
     * Looked up once through the service loader when the class initialises and shared by all
     * methods as the source of the platform and business base URLs, the app key and the platform
     * type.
     */
    private final static ICommonInfoProvider sCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    /**
     * Ensures the platform base URL ends with a slash so endpoint paths resolve beneath it; for
     * example "base/api" becomes "base/api/", while "base/api/" is returned unchanged.
     */
    private static String getPlatformRestUrl() {
        String platformRestUrl = sCommonInfoProvider.getPlatformRestUrl();
        if (!platformRestUrl.endsWith("/")) {
            platformRestUrl += "/";
        }
        return platformRestUrl;
    }

    //oauth-rest-url路径
    private static String getOAuthUrl() {
        // An empty configuration value yields "" and makes getUserAuthCode fall back to the
        // business frame URL; otherwise the trailing slash is normalised and "rest/" appended, so
        // both "base" and "base/" give "base/rest/".
        String oAuth = LocalKVUtil.INSTANCE.getConfigValue("oauth-rest-url");
        String oAuthUrl = "";
        if (TextUtils.isEmpty(oAuth)) {
            return oAuthUrl;
        }
        if (!oAuth.endsWith("/")) {
            oAuth += "/";
        }
        oAuthUrl = oAuth + "rest/";
        return oAuthUrl;
    }

    //平台路径
    private static String getBusinessFrameUrl() {
        String businessRestUrl = sCommonInfoProvider.getBusinessRestUrl();
        // Cuts everything after the first "/rest" but keeps that segment (its index plus 5
        // characters), then appends "/frame/"; for example "base/rest/v1" becomes "base/rest" and
        // then "base/rest/frame/". A URL without "/rest" is kept whole and simply gets "/frame/"
        // appended.
        if (!TextUtils.isEmpty(businessRestUrl) && businessRestUrl.contains("/rest")) {
            businessRestUrl = businessRestUrl.substring(0, businessRestUrl.indexOf("/rest") + 5);
        }
        businessRestUrl = businessRestUrl.concat("/frame/");
        return businessRestUrl;
    }

    /**
     * 获取用户授权码,该方法供app登录后调用web页面免登的时候获取授权码
     *
     * @return 授权码
     */
    public static Observable<BaseData<Map<String, Object>>> getUserAuthCode(String clientId) {
        ISystemApi iSystemApi;
        // Computed once and reused for both decisions below, so base URL and endpoint always
        // match: the OAuth base goes with getUserAuthCode, the business frame base with
        // getUserAuthCodeSoa.
        String oAuthUrl = getOAuthUrl();
        if (TextUtils.isEmpty(oAuthUrl)) {
            iSystemApi = OkHttpUtil.getApiWithToken(getBusinessFrameUrl(), ISystemApi.class);
        } else {
            iSystemApi = OkHttpUtil.getApiWithToken(oAuthUrl, ISystemApi.class);
        }
        if (iSystemApi == null) {
            return null;
        }
        // The body is a single client_id key, identical for either endpoint.
        JsonObject object = new JsonObject();
        object.addProperty("client_id", clientId);
        if (TextUtils.isEmpty(oAuthUrl)) {
            return iSystemApi.getUserAuthCodeSoa(object.toString());
        }
        return iSystemApi.getUserAuthCode(object.toString());
    }

    /**
     * 基于手机号发送验证码
     *
     * @param phoneNum 手机号
     * @return 发送结果
     */
    public static Observable<BaseData<JsonObject>> sendShellSmsVerifyCode(String phoneNum) {
        // Targets the business frame URL with the token client; sendSmsCode routes here under the
        // new SOA interface when no login id is given.
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getBusinessFrameUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("phonenum", phoneNum);

        return iSystemApi.sendShellSmsVerifyCode(object.toString());
    }

    /**
     * 基于证件号发送验证码
     *
     * @param loginId 证件号
     * @return 发送结果
     */
    public static Observable<BaseData<JsonObject>> sendShellSmsVerifyId(String loginId) {
        // Same business frame route as the phone variant but keyed by loginid; sendSmsCode prefers
        // this one whenever a login id is present under the new SOA interface.
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getBusinessFrameUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);

        return iSystemApi.sendShellSmsVerifyId(object.toString());
    }

    /**
     * 获取AppStart时需要执行的Rest接口
     *
     * @return 返回的数组
     */
    public static Observable<BaseData<JsonObject>> getAppStartParams() {
        // Uses getApi rather than getApiWithToken and sends the app key, platform type and the
        // fixed version string "8.2.0" instead of the installed app version.
        ISystemApi iSystemApi = OkHttpUtil.getApi(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("appguid", sCommonInfoProvider.getAppKey());
        object.addProperty("platform", sCommonInfoProvider.getPlatformType());
        object.addProperty("version", "8.2.0");

        return iSystemApi.getAppStartParams(object.toString());
    }

    /**
     * 获取升级信息
     *
     * @return UpdateBean --> 升级信息
     */
    public static Observable<BaseData<UpdateBean>> update() {
        // Sends the platform type and the work-area version read through VersionUtil; grayUpdate
        // builds an identical body and differs only in the endpoint it calls.
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("platform", sCommonInfoProvider.getPlatformType());
        object.addProperty("version", VersionUtil.getWorkAreaVersion(EpointUtil.getApplication()));

        return iSystemApi.update(object.toString());
    }

    /**
     * 获取灰度升级信息接口
     *
     * @return UpdateBean --> 对应灰度升级信息
     */
    public static Observable<BaseData<UpdateBean>> grayUpdate() {
        // Same body as update(); only the ISystemApi endpoint differs.
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        object.addProperty("platform", sCommonInfoProvider.getPlatformType());
        object.addProperty("version", VersionUtil.getWorkAreaVersion(EpointUtil.getApplication()));

        return iSystemApi.grayUpdate(object.toString());
    }

    /**
     * 上传报错文件
     */
    public static Observable<BaseData<String>> uploaderrorlog(Map<String, String> params) {
        // Expects the log text under the "log" key of params. The text is written to a local file
        // first, and if that yields no file the method returns null and nothing is uploaded.
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        // A 17-digit timestamp down to milliseconds that becomes the crash file name, so two calls
        // within the same millisecond write to the same file.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());

        // Device metadata sent alongside the file: device id, model, device name, manufacturer,
        // SDK level as a string, and a system name chosen by the OsUtil check.
        JsonObject object = new JsonObject();
        object.addProperty("deviceid", DeviceUtil.getDeviceId(EpointUtil.getApplication()));
        object.addProperty("devicemodel", Build.MODEL);
        object.addProperty("devicename", Build.DEVICE);
        object.addProperty("manufacturer", Build.MANUFACTURER);
        object.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        if (OsUtil.isHarmonyOS()) {
            object.addProperty("systemname", "HarmonyOS");
        } else {
            object.addProperty("systemname", "Android");
        }
        String appVersion;
        try {
            // Reads the static VERSION_NAME field of the BuildConfig class found under the runtime
            // package name by reflection; any failure, such as a missing class or field or a
            // non-String value, lands in the catch and the fixed string below is used instead.
            Class<?> clazz = Class.forName(EpointUtil.getApplication().getPackageName() + ".BuildConfig");
            Field versionField = clazz.getDeclaredField("VERSION_NAME");
            appVersion = (String) versionField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = "8.2.1.33";
        }
        object.addProperty("appversion", appVersion);
        object.addProperty("platform", sCommonInfoProvider.getPlatformType());

        // A null or empty log, or any I/O error, makes writeErrorLogFile return null.
        File file = writeErrorLogFile(time, params.get("log"));
        if (file == null) {
            return null;
        }

        // Both the file and the metadata become multipart/form-data bodies; the metadata JSON is
        // percent-encoded with Uri.encode first, so it travels encoded rather than as raw JSON
        // text.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(object.toString()));

        // Only the file is wrapped as a named form part, "file" with the timestamped file name;
        // the metadata body goes to the endpoint as a separate argument.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), body);

        return iSystemApi.uploaderrorlog(requestBody, filePart);
    }

    /**
     * Writes content to the storage path's "Crash/" folder as "<fileName>.crash" and returns that
     * file, or null when the content is empty or anything throws; an existing file with the same
     * name is overwritten, since FileOutputStream opens without append.
     */
    private static File writeErrorLogFile(String fileName, String content) {
        // Creates the directory on demand; the mkdirs result is ignored, so a failure only shows
        // when the file is created or opened below, where the outer catch turns it into null.
        File crashDir = new File(FileSavePath.getStoragePath() + "Crash" + "/");
        if (!crashDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            crashDir.mkdirs();
        }
        try {
            // Encodes with the platform default charset; a null content throws here and is caught,
            // so it returns null just like empty content.
            byte[] bt = content.getBytes();
            if (bt.length != 0) {
                File f = new File(crashDir.getPath() + "/" + fileName + ".crash");
                if (!f.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    f.createNewFile();
                }
                // Closing in finally releases the stream even if write fails; that exception still
                // reaches the outer catch, which returns null.
                FileOutputStream out = new FileOutputStream(f);
                try {
                    out.write(bt);
                } finally {
                    out.close();
                }
                return f;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传报错文件
     */
    public static Observable<BaseData<String>> uploaderrorlog(File errorLog) {
        // Uploads an existing log file as-is with the same metadata as the map variant. The null
        // check on errorLog only comes after the metadata is built, but a null file still returns
        // null before any request is made.
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());

        JsonObject object = new JsonObject();
        object.addProperty("deviceid", DeviceUtil.getDeviceId(EpointUtil.getApplication()));
        object.addProperty("devicemodel", Build.MODEL);
        object.addProperty("devicename", Build.DEVICE);
        object.addProperty("manufacturer", Build.MANUFACTURER);
        object.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        if (OsUtil.isHarmonyOS()) {
            object.addProperty("systemname", "HarmonyOS");
        } else {
            object.addProperty("systemname", "Android");
        }

        String appVersion;
        try {
            Class<?> clazz = Class.forName(EpointUtil.getApplication().getPackageName() + ".BuildConfig");
            Field versionField = clazz.getDeclaredField("VERSION_NAME");
            appVersion = (String) versionField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = "8.2.1.33";
        }
        object.addProperty("appversion", appVersion);
        object.addProperty("platform", sCommonInfoProvider.getPlatformType());

        if (errorLog == null) {
            return null;
        }

        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), errorLog);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(object.toString()));

        // Uses the given file's own name as the uploaded file name, not a timestamped one.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", errorLog.getName(), body);

        return iSystemApi.uploaderrorlog(requestBody, filePart);
    }

    /**
     * 检查LoginId
     *
     * @param loginId 证件号
     * @return 检查结果
     */
    public static Observable<BaseData<JsonObject>> checkLoginId(String loginId) {
        // Uses getApi and sends device detail info, the login id and the same fixed version string
        // as the start-up call.
        ISystemApi iSystemApi = OkHttpUtil.getApi(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("deviceinfo", DeviceUtil.getDeviceDetailInfo());
        object.addProperty("loginid", loginId);
        object.addProperty("version", "8.2.0");

        return iSystemApi.checkLoginId(object.toString());
    }

    /**
     * 发送短信验证码
     *
     * @param loginId  证件号
     * @param phoneNum 手机号
     * @return 发送结果
     */
    public static Observable<BaseData<JsonObject>> sendSmsCode(String loginId, String phoneNum) {
        // With the new SOA interface enabled, only one identifier is sent: a non-empty loginId
        // wins over phoneNum, and if both are empty the method returns null with no request. The
        // legacy branch posts both keys to the platform URL even when either one is empty.
        if (VersionUtil.enableUseNewSoaInterface()) {
            if (!TextUtils.isEmpty(loginId)) {
                return sendShellSmsVerifyId(loginId);
            } else if (!TextUtils.isEmpty(phoneNum)) {
                return sendShellSmsVerifyCode(phoneNum);
            } else {
                return null;
            }
        } else {
            ISystemApi iSystemApi = OkHttpUtil.getApi(getPlatformRestUrl(), ISystemApi.class);
            if (iSystemApi == null) {
                return null;
            }
            JsonObject object = new JsonObject();
            object.addProperty("loginid", loginId);
            object.addProperty("phonenum", phoneNum);

            return iSystemApi.sendSmsCode(object.toString());
        }
    }

    /**
     * 验证短信验证码是否有效
     *
     * @param loginId    证件号
     * @param verifyCode 短信验证码
     * @return 验证结果
     */
    public static Observable<BaseData<JsonObject>> verifySms(String loginId, String verifyCode) {
        String restUrl = getPlatformRestUrl();
        // The new-SOA flag is read here to pick the base URL and again below to pick the endpoint;
        // the two reads must agree for the V8 endpoint to be called on the business frame URL.
        ISystemApi iSystemApi = OkHttpUtil.getApi(VersionUtil.enableUseNewSoaInterface() ? getBusinessFrameUrl() : restUrl, ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        object.addProperty("verifycode", verifyCode);

        if (VersionUtil.enableUseNewSoaInterface()) {
            return iSystemApi.verifySmsV8(object.toString());
        } else {
            return iSystemApi.verifySms(object.toString());
        }


    }

    /**
     * 短信登录
     *
     * @param loginId 证件号
     * @param sms     短信
     * @return 登录结果
     */
    public static Observable<BaseData<JsonObject>> smsLogin(String loginId, String sms) {
        String restUrl = getPlatformRestUrl();
        // Only the base URL depends on the new-SOA flag; the same smsLogin endpoint is called on
        // either base with the login id, SMS code and device detail info.
        ISystemApi iSystemApi = OkHttpUtil.getApi(VersionUtil.enableUseNewSoaInterface() ? getBusinessFrameUrl() : restUrl, ISystemApi.class);

        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        object.addProperty("sms", sms);
        object.addProperty("deviceinfo", DeviceUtil.getDeviceDetailInfo());

        return iSystemApi.smsLogin(object.toString());
    }

    /**
     * 通过短信修改密码
     *
     * @param loginId    证件号
     * @param smsContent 短信内容
     * @param newPwd     密码
     * @return 修改结果
     */
    public static Observable<BaseData<JsonObject>> changePasswordBySms(String loginId, String smsContent, String newPwd) {
        String restUrl = getPlatformRestUrl();
        // Base URL and endpoint follow the new-SOA flag in the same way as verifySms; the SMS code
        // goes under "code" and the new password under "newpwd".
        ISystemApi iSystemApi = OkHttpUtil.getApi(VersionUtil.enableUseNewSoaInterface() ? getBusinessFrameUrl() : restUrl, ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        object.addProperty("code", smsContent);
        object.addProperty("newpwd", newPwd);

        if (VersionUtil.enableUseNewSoaInterface()) {
            return iSystemApi.changePasswordBySmsV8(object.toString());
        } else {
            return iSystemApi.changePasswordBySms(object.toString());
        }
    }

    /**
     * App热启动接口调用
     *
     * @return 热启动结果
     */
    public static Observable<BaseData<JsonObject>> appHotStart(boolean isAddLoginLog) {
        // Sends the same device fields as the crash uploads, but takes the app version from
        // DeviceUtil instead of BuildConfig reflection, adds the local IP address, and encodes
        // isAddLoginLog as "1" or "0".
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        object.addProperty("deviceid", DeviceUtil.getDeviceId(EpointUtil.getApplication()));
        object.addProperty("devicemodel", Build.MODEL);
        object.addProperty("devicename", Build.DEVICE);
        object.addProperty("manufacturer", Build.MANUFACTURER);
        object.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        if (OsUtil.isHarmonyOS()) {
            object.addProperty("systemname", "HarmonyOS");
        } else {
            object.addProperty("systemname", "Android");
        }
        object.addProperty("appversion", String.valueOf(DeviceUtil.getAppVersionName(EpointUtil.getApplication())));
        object.addProperty("ip", DeviceUtil.getLocalIpAddress());
        object.addProperty("addloginlog", isAddLoginLog ? "1" : "0");

        return iSystemApi.appHotStart(object.toString());
    }

    /**
     * 短信添加可靠设备
     */
    public static Observable<BaseData<JsonObject>> addReliableBySms(String loginId, String sms) {
        // Uses getApi; the body carries the login id, SMS code, fixed version string and device
        // detail info.
        ISystemApi iSystemApi = OkHttpUtil.getApi(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        object.addProperty("sms", sms);
        object.addProperty("version", "8.2.0");
        object.addProperty("deviceinfo", DeviceUtil.getDeviceDetailInfo());

        return iSystemApi.addReliableBySms(object.toString());
    }

    /**
     * 添加可靠设备
     *
     * @param loginId  登录ID
     * @param password 登录密码
     * @param deviceid 设备唯一标识
     * @return 结果
     */
    public static Observable<BaseData<JsonObject>> addReliableByDeviceCode(String loginId, String password, String deviceid) {
        ISystemApi iSystemApi = OkHttpUtil.getApi(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        // The deviceid argument is sent under the "code" key, not under "deviceid".
        object.addProperty("code", deviceid);
        object.addProperty("password", password);
        object.addProperty("deviceinfo", DeviceUtil.getDeviceDetailInfo());

        if (VersionUtil.enableUseNewSoaInterface()) {
            // Only under the new-SOA flag is the locally configured mbframe-version-soa value
            // forwarded as well.
            object.addProperty("mbframe-version-soa", LocalKVUtil.INSTANCE.getConfigValue("mbframe-version-soa"));
        }
        return iSystemApi.addReliableByDeviceCode(object.toString());
    }

    /**
     * 人脸添加设备
     *
     * @param loginId     登陆id
     * @param faceFeature 人脸数据
     * @return 结果
     */
    public static Observable<BaseData<JsonObject>> addReliableByFace(String loginId, String faceFeature) {
        // Same shape as addReliableBySms, with the face feature string in place of the SMS code.
        ISystemApi iSystemApi = OkHttpUtil.getApi(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        object.addProperty("loginid", loginId);
        object.addProperty("facefeature", faceFeature);
        object.addProperty("version", "8.2.0");
        object.addProperty("deviceinfo", DeviceUtil.getDeviceDetailInfo());

        return iSystemApi.addReliableByFace(object.toString());
    }

    /**
     * 获取设备码
     */
    public static Observable<BaseData<JsonObject>> getDeviceCode() {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        // The body is an empty JSON object, "{}"; getAppQuickStart and getTabList send the same.
        JsonObject object = new JsonObject();
        return iSystemApi.getDeviceCode(object.toString());
    }

    /**
     * 人脸登录
     *
     * @param account     账号
     * @param faceFeature 人脸数据
     * @return 登陆结果
     */
    public static Observable<BaseData<JsonObject>> faceLogin(String account, String faceFeature) {
        ISystemApi iSystemApi = OkHttpUtil.getApi(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();

        // The account argument is sent as loginid together with the face feature and device detail
        // info, with no version field.
        object.addProperty("loginid", account);
        object.addProperty("facefeature", faceFeature);
        object.addProperty("deviceinfo", DeviceUtil.getDeviceDetailInfo());

        return iSystemApi.faceLogin(object.toString());
    }

    /**
     * 检查密码
     *
     * @param password 密码
     * @return 检查结果
     */
    public static Observable<BaseData<JsonObject>> checkPassword(String password) {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        // The password is placed into the JSON body exactly as given, over the token client.
        object.addProperty("password", password);
        return iSystemApi.checkPassword(object.toString());
    }

    /**
     * 获取所有的tab和当前用户的card信息
     *
     * @param tabGuid       tabGuid  当前选中的tabguid （不传代表取默认选中的）
     * @param defaultPortal 默认tab云应用
     * @return 检查结果
     */
    public static Observable<BaseData<JsonObject>> getPortal(String tabGuid, String defaultPortal) {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        // tabguid is always added, even when null or empty.
        object.addProperty("tabguid", tabGuid);
        // The key is added only when defaultPortal equals "1" exactly; "0", null, empty or any
        // other value leaves it out.
        if (!TextUtils.isEmpty(defaultPortal) && TextUtils.equals(defaultPortal, "1")) {
            object.addProperty("defaultPortal", defaultPortal);//获取默认tab云应用；1表示默认tab，0或者默认不传，都是默认获取所有
        }

        return iSystemApi.getPortal(object.toString());
    }

    /**
     * 根据门户guid查询我的卡片或者我的工作数量
     *
     * @param portalGuid 门户guid
     * @param tabGuid    tabguid
     */
    public static Observable<BaseData<JsonObject>> getCardByProtalGuid(String portalGuid, String tabGuid) {
        // Unlike the other calls here, passes two extra long arguments, 3L and 3L, to
        // getApiWithToken.
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class, 3L, 3L);
        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        object.addProperty("portalguid", portalGuid);
        object.addProperty("tabguid", tabGuid);
        return iSystemApi.getCardByProtalGuid(object.toString());
    }

    /**
     * 获取我的卡片或者我的工作的列表应用
     *
     * @param portalGuid 门户guid
     * @param cardBean   当前卡片
     */
    public static Observable<BaseData<JsonObject>> getCardApplications(String portalGuid, CardDetailBean cardBean) {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        object.addProperty("portalguid", portalGuid);
        // portalcardguid is set only for a card with a non-null card guid: an empty string when
        // that guid starts with the app_center string resource, otherwise the card's row guid
        // rather than its card guid. A null card leaves the key out.
        if (cardBean != null && cardBean.getCardguid() != null) {
            if (cardBean.getCardguid().startsWith(EpointUtil.getApplication().getBaseContext().getString(R.string.app_center))) {
                object.addProperty("portalcardguid", "");
            } else {
                object.addProperty("portalcardguid", cardBean.getRowguid());
            }
        }
        return iSystemApi.getCardApplications(object.toString());
    }

    /**
     * 获取快速开发框架推荐的常用应用卡片列表
     */
    public static Observable<BaseData<JsonObject>> getAppQuickStart() {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        return iSystemApi.getAppQuickStart(object.toString());
    }

    /**
     * 获取应用中心tab列表
     */
    public static Observable<BaseData<JsonObject>> getTabList() {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        return iSystemApi.getTabList(object.toString());
    }

    /**
     * 获取当前登录人已经添加的的card列表
     *
     * @param portalGuid 门户guid
     * @param tabGuid    tabguid
     */
    public static Observable<BaseData<JsonObject>> getCanOperateCard(String portalGuid, String tabGuid) {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }

        JsonObject object = new JsonObject();
        // Same two keys as getCardByProtalGuid, but with the default getApiWithToken form and a
        // different endpoint.
        object.addProperty("portalguid", portalGuid);
        object.addProperty("tabguid", tabGuid);
        return iSystemApi.getCanOperateCard(object.toString());
    }

    /**
     * 应用中心卡片排序
     *
     * @param orderResult 排序结果
     * @param portalGuid  门户guid
     */
    public static Observable<BaseData<JsonObject>> orderMyCard(String orderResult, String portalGuid) {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("portalguid", portalGuid);
        // orderResult is forwarded unchanged as a string under orderresult; its format is fixed by
        // whoever builds it.
        object.addProperty("orderresult", orderResult);
        return iSystemApi.orderMyCard(object.toString());
    }

    /**
     * 集成框架，查询所有的应用列表（非推荐）
     *
     * @param pagesize  每页数量
     * @param pageindex 页码
     * @param keyword   关键字
     */
    public static Observable<BaseData<JsonObject>> getAllApplication(int pagesize, int pageindex, String keyword) {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        // pagesize and pageindex go in as JSON numbers through addProperty's Number overload, and
        // keyword as a string.
        object.addProperty("pagesize", pagesize);
        object.addProperty("pageindex", pageindex);
        object.addProperty("keyword", keyword);
        return iSystemApi.getAllApplication(object.toString());
    }

    /**
     * 集成框架，增加我的应用
     *
     * @param applicationguid 应用guid
     */
    public static Observable<BaseData<JsonObject>> addApplication(String applicationguid) {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("applicationguid", applicationguid);
        // Calls addMyApplication; delApplication mirrors it with delMyApplication and the same
        // single applicationguid key.
        return iSystemApi.addMyApplication(object.toString());
    }

    /**
     * 集成框架，删除我的应用
     *
     * @param applicationguid 应用guid
     */
    public static Observable<BaseData<JsonObject>> delApplication(String applicationguid) {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        if (iSystemApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("applicationguid", applicationguid);
        return iSystemApi.delMyApplication(object.toString());
    }

    /**
     * 上报应用来源
     *
     * @return 上报结果
     */
    public static Observable<BaseData<JsonObject>> uploadAppDownloadTag() {
        ISystemApi iSystemApi = OkHttpUtil.getApiWithToken(getPlatformRestUrl(), ISystemApi.class);
        // The channel tag is the BuildConfig value named titleName, read through VersionUtil.
        Object tag = VersionUtil.obtainBuildConfigValue("titleName");
        if (iSystemApi == null) {
            return null;
        }
        // Only a String tag is uploaded, together with the work-area version; any other result,
        // including null, logs a debug line and returns null.
        if (tag instanceof String) {
            JsonObject object = new JsonObject();
            object.addProperty("tag", (String) tag);
            object.addProperty("appversion", VersionUtil.getWorkAreaVersion());

            return iSystemApi.uploadAppDownloadTag(object.toString());
        } else {
            EpointLogger.d(() -> "未获取到正确的发布渠道tag信息");
            return null;
        }
    }

}
