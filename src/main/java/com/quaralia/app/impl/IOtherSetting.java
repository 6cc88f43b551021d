/*
 * Model for other settings; it only reports the formatted cache size.
 */
package com.quaralia.app.impl;

/**
 * 其他设置
 */
public interface IOtherSetting {

    interface IModel {
        /**
         * 缓存大小（已格式化）
         */
        String getCache();
    }
}
