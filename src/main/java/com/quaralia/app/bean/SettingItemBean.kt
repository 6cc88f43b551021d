/*
 * Describes one settings row: view id, icon, label, optional divider line and right icon.
 */
package com.quaralia.app.bean

data class SettingItemBean(val viewId: Int, val icon: Int, val text: String, val showLine: Boolean = false,
                           var rightIcon: Int = -1)
