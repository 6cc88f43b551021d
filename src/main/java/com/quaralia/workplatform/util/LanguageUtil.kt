/*
 * Keeps the app's language choice in the "locale_config" preferences under two keys. followSystem
 * set to "0" means the stored currentLanguage code is used, and any other value means the system
 * language decides. setLocale writes these keys and recomputes a cached locale string, which the
 * locale getter fills lazily. getConfigurationContext and initLanguage apply the stored or system
 * locale to a context or to the application's resources, and only when the use_multilingual string
 * resource is "1".
 */
package com.quaralia.workplatform.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.core.util.EpointUtil
import java.util.Locale

object LanguageUtil {
    private const val CURRENT_LANGUAGE = "currentLanguage"
    private const val FOLLOW_SYSTEM = "followSystem"

    private var currentLocale = ""

    /**
     * 获取根据配置适配好的context
     */
    fun getConfigurationContext(context: Context): Context {
        // Below Android N, or with multilingual off, the passed context is returned unchanged.
        var resultContext = context
        val resources = resultContext.resources
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && resultContext.getString(R.string.use_multilingual) == "1"
        ) {
            // With followSystem "0" the stored app locale is used; otherwise the system locales
            // are used.
            val locales = if (TextUtils.equals(getSPConfigValue(context, FOLLOW_SYSTEM), "0")) {
                LocaleList(getAppLocale(context))
            } else {
                Resources.getSystem().configuration.locales
            }
            val configuration = Configuration(resources.configuration)
            // Sets the process-wide default list as well as the configuration of the returned
            // context.
            LocaleList.setDefault(locales)
            configuration.setLocales(locales)
            resultContext = resultContext.createConfigurationContext(configuration)
        }
        return resultContext
    }

    /**
     * 手动设置app语言
     */
    fun initLanguage() {
        val useMultilingual = EpointUtil.getApplication().getString(R.string.use_multilingual) == "1"
        // Despite its name, this is true when followSystem is "0", so the stored language is
        // applied only when the app does not follow the system.
        val followSystem = getSPConfigValue(FOLLOW_SYSTEM) == "0"
        if (useMultilingual && followSystem) {
            val appContext = EpointUtil.getApplication().applicationContext
            val resources = appContext.resources
            val metrics = resources.displayMetrics
            val configuration = resources.configuration
            val configLocale = getAppLocale(EpointUtil.getApplication())
            configuration.locale = configLocale
            // Before N only configuration.locale is set; from N on the default locale list and the
            // locale list are set too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(configLocale)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                appContext.createConfigurationContext(configuration)
                Locale.setDefault(configLocale)
            }
            resources.updateConfiguration(configuration, metrics)
        }
    }

    val locale: String
        get() {
            // An empty result is not cached, so it is computed again on the next read.
            if (TextUtils.isEmpty(currentLocale)) {
                currentLocale = initLocale()
            }
            return currentLocale
        }

    fun setLocale(language: String) {
        // An empty language switches to following the system and leaves the stored currentLanguage
        // as it was.
        if (TextUtils.isEmpty(language)) {
            setSPConfigValue(FOLLOW_SYSTEM, "1")
        } else {
            setSPConfigValue(FOLLOW_SYSTEM, "0")
            setSPConfigValue(CURRENT_LANGUAGE, language)
        }
        currentLocale = initLocale()
    }

    private val defaultLocale: Locale
        get() {
            // 获取系统的Locale
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // System resources give the device's setting, not any locale the app has applied
                // to its own resources.
                Resources.getSystem().configuration.locales[0]
            } else {
                Resources.getSystem().configuration.locale
            }
        }

    val appLocale: Locale
        get() {
            // 获取APP配置的Locale
            val configLocaleArray = getSPConfigValue(CURRENT_LANGUAGE).split("-")
            // "zh-cn" splits into "zh" and "cn", giving Locale("zh", "CN"); "en" gives
            // Locale("en", "").
            val language = configLocaleArray[0]
            val country = if (configLocaleArray.size >= 2) configLocaleArray[1].uppercase() else ""
            return Locale(language, country)
        }

    private fun getAppLocale(context: Context): Locale {
        // 获取APP配置的Locale
        val configLocaleArray = getSPConfigValue(context, CURRENT_LANGUAGE).split("-")
        val language = configLocaleArray[0]
        val country = if (configLocaleArray.size >= 2) configLocaleArray[1].uppercase() else ""
        return Locale(language, country)
    }

    private fun initLocale(): String {
        // 确定APP当前语言：不跟随系统时使用APP配置，否则按系统语言匹配
        return if (TextUtils.equals(getSPConfigValue(FOLLOW_SYSTEM), "0")) {
            getSPConfigValue(CURRENT_LANGUAGE)
        } else {
            // 按系统语言匹配，未匹配到时使用列表中的第一项
            val language = defaultLocale.language
            val country = defaultLocale.country.lowercase()
            val languageArray = EpointUtil.getApplication().resources.getStringArray(R.array.wpl_language_name)
            var currentLocale = ""
            val exactMatchList = ArrayList<String>()
            for (locale in languageArray) {
                if (locale.contains(":")) {
                    // Only the text between the first and second colon is used as the entry's
                    // codes.
                    val locales = locale.split(":")[1]
                    // The first entry with a colon becomes the fallback; with no such entry the
                    // result is empty.
                    if (TextUtils.isEmpty(currentLocale)) {
                        currentLocale = locales
                    }
                    // Substring checks, so one entry may list several codes and the first entry
                    // matching the full language-country code wins.
                    if (locales.contains("$language-$country")) {
                        return locales
                    }
                    if (locales.contains(language)) {
                        // 匹配到语言
                        exactMatchList.add(locales)
                    }
                }
            }
            if (exactMatchList.size > 0) {
                currentLocale = exactMatchList[0]
            }
            currentLocale
        }
    }

    /**
     * 获取本地化配置信息
     */
    private fun getSPConfigValue(context: Context, key: String): String {
        val sp = context.getSharedPreferences("locale_config", Context.MODE_PRIVATE)
        return sp.getString(key, "") ?: ""
    }

    /**
     * 获取本地化配置信息
     */
    private fun getSPConfigValue(key: String): String {
        return getSPConfigValue(EpointUtil.getApplication(), key)
    }

    /**
     * 存储本地化配置信息
     */
    private fun setSPConfigValue(key: String, value: String) {
        val sp = EpointUtil.getApplication().getSharedPreferences("locale_config", Context.MODE_PRIVATE)
        // commit writes synchronously and blocks until the value is stored.
        sp.edit().putString(key, value).commit()
    }
}
