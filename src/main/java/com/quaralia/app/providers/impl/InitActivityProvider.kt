/*
 * Provides the default, no-op IInitActivityProvider. Each custom method has an empty body, so
 * calling it has no effect. Each intercept method returns false.
 */
package com.quaralia.app.providers.impl

import android.os.Bundle
import com.quaralia.app.providers.base.IInitActivityProvider
import com.quaralia.app.view.InitActivity
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.ui.baseactivity.control.IPageControl

/**
 * To change behaviour for one point, override both the custom method and its intercept flag. This
 * class keeps no state, so several instances behave identically.
 */
class InitActivityProvider : IInitActivityProvider {
    override fun customOnCreate(activity: InitActivity, savedInstanceState: Bundle) {}
    override fun customOnStart(activity: InitActivity) {}
    override fun customOnStop(activity: InitActivity) {}
    override fun customOnResume(activity: InitActivity) {}
    override fun customOnPause(activity: InitActivity) {}
    override fun customOnReceiveMsg(activity: InitActivity, event: MessageEvent) {}
    override fun customGoMain(control: IPageControl) {}
    override fun customGoLogin(control: IPageControl) {}
    override fun customOnDestroy(activity: InitActivity) {}

    /**
     * The empty body ignores the request code and results, so permission outcomes reach nothing
     * here.
     */
    override fun customOnRequestPermissionsResult(
        activity: InitActivity, requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {

    }

    /**
     * All nine intercept methods, from this one through interceptOnDestroy, return false.
     */
    override fun interceptOnCreate(): Boolean {
        return false
    }

    override fun interceptOnStart(): Boolean {
        return false
    }

    override fun interceptOnStop(): Boolean {
        return false
    }

    override fun interceptOnResume(): Boolean {
        return false
    }

    override fun interceptOnPause(): Boolean {
        return false
    }

    override fun interceptOnReceiveMsg(): Boolean {
        return false
    }

    override fun interceptGoMain(): Boolean {
        return false
    }

    override fun interceptGoLogin(): Boolean {
        return false
    }

    override fun interceptOnDestroy(): Boolean {
        return false
    }
}
