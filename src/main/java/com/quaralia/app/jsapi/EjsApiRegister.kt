/*
 * Registers JS bridge modules with JSBridge and records access rules for each method in the shared
 * JSApiEnable maps. The add method builds a register holding a module name and a bridge class.
 * Then register passes each ApiEnableConfig to configApi and afterwards calls JSBridge.register.
 * doRegister wires up two modules with an empty config list, so configApi is not called for them.
 */
package com.quaralia.app.jsapi

import com.quaralia.ejs.jsbridge.IBridgeImpl
import com.quaralia.ejs.jsbridge.JSApiEnable
import com.quaralia.ejs.jsbridge.JSBridge
import com.quaralia.workplatform.jsapi.LanguageEjsApi

class EjsApiRegister {
    /**
     * Both fields must be set before register; add fills them. A register built by the constructor
     * and left null is skipped without notice.
     */
    var moduleName: String? = null
    var bridgeImpl: Class<out IBridgeImpl>? = null

    companion object {
        @JvmStatic
        fun add(moduleName: String, iBridgeImpl: Class<out IBridgeImpl>): EjsApiRegister {
            val register = EjsApiRegister()
            register.moduleName = moduleName
            register.bridgeImpl = iBridgeImpl
            return register
        }

        @JvmStatic
        fun doRegister() {
            // Both modules use the default empty config list, so nothing is added to the
            // JSApiEnable maps for them here.
            add(BigCardEjsApi.RegisterName, BigCardEjsApi::class.java).register()
            add("language", LanguageEjsApi::class.java).register()
        }

        /**
         * 配置api的是否可权限
         */
        @JvmStatic
        @JvmOverloads
        fun configApi(moduleName: String, apiEnableConfig: ApiEnableConfig = ApiEnableConfig()) {
            // Each of the four checks adds the method name on its own, so one config can land in
            // several maps. With all defaults (needAuth true, isSysApi false, both availability
            // flags true) it lands in none.
            if (!apiEnableConfig.needAuth) { //无需登录
                // An existing entry is extended in place and written back; a module with no entry
                // gets a new mutable set. For example, configuring "a" then "b" for module m
                // leaves {a, b} under m.
                JSApiEnable.PUBLIC_EXPOSED_API[moduleName] =
                    JSApiEnable.PUBLIC_EXPOSED_API[moduleName]?.apply { // 聚合
                        add(apiEnableConfig.methodName)
                    } ?: mutableSetOf(apiEnableConfig.methodName)
            }

            if (apiEnableConfig.isSysApi) { // 是否为高级api
                JSApiEnable.SYSTEM_LEVEL_LIST[moduleName] = JSApiEnable.SYSTEM_LEVEL_LIST[moduleName]?.apply {
                    // 聚合
                    add(apiEnableConfig.methodName)
                } ?: mutableSetOf(apiEnableConfig.methodName)
            }

            // 不能在小程序里用的api
            if (!apiEnableConfig.epth5Available) {
                JSApiEnable.EPTH5_UNABLE_LIST[moduleName] = JSApiEnable.EPTH5_UNABLE_LIST[moduleName]?.apply {
                    // 聚合
                    add(apiEnableConfig.methodName)
                } ?: mutableSetOf(apiEnableConfig.methodName)
            }

            // 不能在卡片里用的api
            if (!apiEnableConfig.cardAvailable) {
                JSApiEnable.CARD_UNABLE_LIST[moduleName] = JSApiEnable.CARD_UNABLE_LIST[moduleName]?.apply {
                    // 聚合
                    add(apiEnableConfig.methodName)
                } ?: mutableSetOf(apiEnableConfig.methodName)
            }
        }

    }

    @JvmOverloads
    fun register(apiEnableConfigList: List<ApiEnableConfig> = emptyList()) {
        // A null or empty module name, or a missing bridge class, returns without configuring or
        // registering anything.
        if (moduleName.isNullOrEmpty() || bridgeImpl == null) {
            return
        } else {
            // 配置api
            apiEnableConfigList.forEach {
                // Rules are applied before the module is registered. The non-null assertion relies
                // on the check above.
                configApi(moduleName!!, it)
            }

            // 注册module
            JSBridge.register(moduleName, bridgeImpl)
        }
    }


    /**
     * Rules for one method, passed to configApi; a flag changes a map only when it differs from
     * its default.
     */
    class ApiEnableConfig {
        /**
         * Stored as given in every map it reaches.
         */
        var methodName = "*"
        var needAuth: Boolean = true // 默认是必须要登录的
        var isSysApi: Boolean = false // 默认不是高级权限的api
        var epth5Available: Boolean = true // 默认是小程序里可用的
        var cardAvailable: Boolean = true // 默认是卡片里可用的
    }
}
