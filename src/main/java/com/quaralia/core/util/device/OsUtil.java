/*
 * Detects HarmonyOS by loading com.huawei.system.BuildEx reflectively and comparing its getOsBrand
 * result with "harmony", ignoring case.
 */
package com.quaralia.core.util.device;

public class OsUtil {
    /** True on HarmonyOS, which reports its brand through com.huawei.system.BuildEx. */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // invoke(null) calls getOsBrand as a static method. String.valueOf turns a null result
            // into "null", which fails the comparison.
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A missing class or method, or any failure in the call, means the result is false.
            return false;
        }
    }
}
