/*
 * Contract for security settings: pattern lock, fingerprint lock, password change and fetching the
 * device code. The view reflects the switch states and the device code, and shows the fetch
 * button's state.
 */
package com.quaralia.app.impl;

import android.content.Intent;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

/**
 * 安全设置
 */
public interface ISecuritySetting {

    interface IView extends IBaseView {
        void showLockfingerSetting(boolean isLockfinger);

        void showLockpatternSetting(boolean isLockpattern);

        void showDeviceCode(String deviceCode);

        /**
         * Takes a flag for whether the fetch is running, and the button text to show.
         */
        void changeGetDeviceCodeBtnStyle(boolean isDowning, String text);
    }

    interface IPresenter extends IBasePresenter {
        void getDeviceCode();

        void changePwd();

        void setLockpattern(boolean open);

        void resetLockpattern();

        void setLockfinger();

        /**
         * 仅 RESULT_OK 的结果
         */
        void onActivityResult(int requestCode, Intent data);

        void onDestroy();
    }
}
