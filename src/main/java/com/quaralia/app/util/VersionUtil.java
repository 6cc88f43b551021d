/*
 * Compares dotted version strings and turns build and stored configuration values into app
 * behaviour switches. compareVersion splits both strings on dots and hands the parts to
 * compareStrings, which walks them pairwise through compareChars. obtainBuildConfigValue reads a
 * static BuildConfig field by reflection and falls back to manifest meta-data;
 * setManiFestPackageName chooses which package's BuildConfig it reads. The remaining methods read
 * string entries from LocalKVUtil's config store and map them to ints or booleans, each with its
 * own default when the entry is missing.
 */
package com.quaralia.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.platform.log.EpointLogger;

/**
 * 兼容版本API7和API8的工具类
 */
public class VersionUtil
{
    /**
     * Returns 1, -1 or 0 as sourceVersion is newer than, older than or equal to targetVersion; the
     * dot is escaped because split takes a regular expression. Example: "1.10" against "1.9" gives
     * 1, because the parts compare as numbers, not as text.
     */
    public static int compareVersion(String sourceVersion, String targetVersion) {
        String[] sourceArray = sourceVersion.split("\\.");
        String[] targetArray = targetVersion.split("\\.");

        return compareStrings(sourceArray, targetArray);

    }

    /**
     * Equal-length arrays compare part by part and give 0 only if every part matches. When one
     * array is a prefix of the other, the longer one counts as newer: "1.2" against "1.2.0" gives
     * -1, and "1.2.0" against "1.2" gives 1. Otherwise the first differing part inside the shared
     * length decides.
     */
    private static  int compareStrings(String[] sourceArray, String[] targetArray) {
        int sourceLength = sourceArray.length;
        int targetLength = targetArray.length;
        int compareResult = 0;

        if (sourceLength == targetLength) {
            for (int i = 0; i < sourceArray.length; i++) {
                compareResult = compareChars(sourceArray[i], targetArray[i]);
                if (compareResult != 0) {
                    return compareResult;
                }
            }

            return 0;
        } else if (targetArray.length > sourceArray.length) {
            for (int i = 0; i < sourceArray.length; i++) {
                compareResult = compareChars(sourceArray[i], targetArray[i]);
                if (compareResult != 0) {
                    return compareResult;
                }
            }

            return -1;
        } else {

            for (int i = 0; i < targetArray.length; i++) {
                compareResult = compareChars(sourceArray[i], targetArray[i]);
                if (compareResult != 0) {
                    return compareResult;
                }
            }

            return 1;
        }
    }

    /**
     * Two parts that both parse to non-negative ints compare by value, so "10" beats "9".
     * Otherwise, for example "1b" against "1a", the raw strings compare lexicographically, and the
     * sign of compareTo is reduced to 1, -1 or 0.
     */
    private static int compareChars(String source, String target) {
        int sInt = StringUtil.parse2int(source, -1);
        int tInt = StringUtil.parse2int(target, -1);

        if (sInt >= 0 && tInt >= 0) {
            return sInt > tInt ? 1 : sInt < tInt ? -1 : 0;
        }

        int max = source.compareTo(target);
        if (max > 0) {
            return 1;
        } else if (max < 0) {
            return -1;
        } else {
            return 0;
        }

    }

    private static int getHashCode(char input) {
        return String.valueOf(input).toLowerCase().hashCode();
    }

    /**
     * Package whose BuildConfig class obtainBuildConfigValue reads. When it is empty, that method
     * tries the fixed workarea package first and then the application's own package.
     */
    private static String maniFestPackageName;

    public static void setManiFestPackageName(String packageName) {
        VersionUtil.maniFestPackageName = packageName;
    }

    /**
     * Returns the named static field of a BuildConfig class. If every reflective lookup fails, it
     * returns the manifest meta-data value with the same key instead, and null if that also fails
     * or the key is absent. get(null) is used, so fieldName must name a static field.
     */
    public static Object obtainBuildConfigValue(String fieldName)
    {
        if (TextUtils.isEmpty(maniFestPackageName))
        {
            //先通过固定的 com.quaralia.workarea 包名获取
            try
            {
                return Class.forName("com.quaralia.workarea.BuildConfig").getDeclaredField(fieldName).get(null);
            }
            catch (Exception e)
            {
                //失败后再使用应用包名获取
            }

            //再通过应用包名反射获取，如果还有问题应该直接 setManiFestPackageName 设置好最优
            try
            {
                String wrongPackageName = EpointUtil.getApplication().getPackageName();
                Class clss = Class.forName(wrongPackageName + ".BuildConfig");
                return clss.getDeclaredField(fieldName).get(null);
            }
            catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ex)
            {
                String simpleMessage = "BuildConfig 获取值失败 :" + ex.getMessage();
                EpointLogger.d(()-> simpleMessage);
            }

        }
        else
        {
            try
            {
                return Class.forName(maniFestPackageName + ".BuildConfig").getDeclaredField(fieldName).get(null);
            }
            catch (Exception e)
            {
                String simpleMessage = "BuildConfig 获取值失败 :" + e.getMessage();
                EpointLogger.d(()-> simpleMessage);
            }
        }


        //如果以上方式都出问题就去获取 AndroidManifest 中的 meta-data 配置
        //注意使用的地方不能直接使用的值如果是 Int 类型，就不能比较是否 > 3 这样来比较，可能会报错，需要统一转换为String
        try
        {
            // GET_META_DATA is needed here; without this flag the metaData bundle is not filled
            // in.
            ApplicationInfo app = EpointUtil.getApplication().getPackageManager().getApplicationInfo(EpointUtil.getApplication().getPackageName(), PackageManager.GET_META_DATA);

            if (app != null && app.metaData != null)
            {
                return app.metaData.get(fieldName);
            }
        }
        catch (Exception e)
        {
            String simpleMessage = "BuildConfig 获取值失败 :" + e.getMessage();
            EpointLogger.d(()-> simpleMessage);
        }

        return null;

    }

    public static String getWorkAreaVersion(){
        return getWorkAreaVersion(EpointUtil.getApplication());
    }

    public static String getWorkAreaVersion(Context context){
        return RuntimeUtil.getVersionName(context);
    }

    /**
     * Returns 7 only when the stored entry is exactly "7"; any other value, including a missing
     * one, gives 8. getMbFrameVersionUserCenter applies the same rule to its own key.
     */
    public static int getMbFrameVersionContact(){
        String v = LocalKVUtil.INSTANCE.getConfigValue("mbframe-version-contact");

        if(TextUtils.equals(v, "7"))
        {
            return 7;
        }
        return 8;
    }

    public static boolean mbFrameVersionUserCenterIsV8(){
        return 8 == getMbFrameVersionUserCenter();
    }

    public static int getMbFrameVersionUserCenter(){
        String v = LocalKVUtil.INSTANCE.getConfigValue("mbframe-version-usercenter");

        if(TextUtils.equals(v, "7"))
        {
            return 7;
        }
        return 8;
    }

    /**
     * True unless the entry is exactly "1", so a missing entry keeps the network gesture check on.
     */
    public static boolean enableGestureNet(){
        return !TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue("mbframe-check-gesture-local"),"1");
    }

    public static boolean enableWatermark(){
        String configValue = LocalKVUtil.INSTANCE.getConfigValue("enable_watermark");
        // A missing or empty entry counts as enabled, and so does "1"; any other value turns the
        // watermark off.
        return TextUtils.equals(configValue, "1")|| TextUtils.isEmpty(configValue);
    }

    /**
     * 是否使用新的SOA接口
     */
    public static boolean enableUseNewSoaInterface(){
        // Only the exact value "951" selects the new interface; a missing entry means the old one.
        return TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue("mbframe-version-soa"), "951");
    }
    
    public static boolean enableStartGrayUpdate(){
        // Off unless the entry is exactly "1".
        return TextUtils.equals(LocalKVUtil.INSTANCE.getConfigValue("grayupdate"),"1");
    }
    public static boolean enableSms(){
        String smsenable = LocalKVUtil.INSTANCE.getConfigValue("smsenable");
        // On unless the entry is exactly "0", so a missing value leaves SMS enabled.
        return !TextUtils.equals(smsenable,"0");
    }
}
