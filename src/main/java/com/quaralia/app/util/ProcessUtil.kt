/*
 * Decides whether the code runs in the app's main process. It compares the process name in the
 * app's ApplicationInfo with the name of the process whose pid matches Process.myPid(). Either
 * lookup yields "" when it finds nothing, and isMainProcess returns false for that case or for a
 * null context.
 */
package com.quaralia.app.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils

object ProcessUtil {
    /**
     * 是否是 app 的  main进程,
     * @return
     */
    @JvmStatic
    fun isMainProcess(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        //主进程名
        val mainProcessName = obtainMainProcessName(context)
        //当前进程名
        val currentProcessName = obtainCurrentProcessName(context)
        // An empty name on either side means a lookup failed, so the result is false instead of
        // comparing two empty strings as equal.
        if (!TextUtils.isEmpty(mainProcessName) && !TextUtils.isEmpty(currentProcessName)) {
            //如果它们相等，就说明是在主进程
            return TextUtils.equals(mainProcessName, currentProcessName)
        }
        return false
    }

    /**
     * 获取 主进程的名字
     * @return
     */
    fun obtainMainProcessName(context: Context): String {
        return try {
            // Any exception, such as the package not being found, gives "", which isMainProcess
            // treats as not main.
            context.packageManager.getApplicationInfo(context.packageName, 0).processName
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取 当前进程的名字
     * @return
     */
    fun obtainCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //遍历所有正在运行的App进程
        for (info in am.runningAppProcesses) {
            if (info.pid == pid) {
                return info.processName
            }
        }
        // No running process entry had this pid.
        return ""
    }
}
