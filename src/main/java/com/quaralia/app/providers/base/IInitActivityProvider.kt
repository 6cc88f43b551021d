/*
 * Declares the hooks an implementation offers for InitActivity. The custom methods receive the
 * activity at lifecycle, message and permission points, or a page control at the go-main and
 * go-login points. Matching intercept methods return a Boolean for each of those points except the
 * permission result, which has none.
 */
package com.quaralia.app.providers.base

import android.os.Bundle
import com.quaralia.app.view.InitActivity
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.platform.service.providers.base.IProvider
import com.quaralia.ui.baseactivity.control.IPageControl

interface IInitActivityProvider : IProvider {
    /**
     * savedInstanceState is declared non-null, so callers must pass an actual Bundle.
     */
    fun customOnCreate(activity: InitActivity, savedInstanceState: Bundle)

    fun customOnStart(activity: InitActivity)

    fun customOnStop(activity: InitActivity)

    fun customOnResume(activity: InitActivity)

    fun customOnPause(activity: InitActivity)

    fun customOnReceiveMsg(activity: InitActivity, event: MessageEvent)

    fun customGoMain(control: IPageControl)

    fun customGoLogin(control: IPageControl)

    fun customOnDestroy(activity: InitActivity)

    /**
     * The parameters mirror the platform permission-result callback, with permission entries typed
     * as nullable.
     */
    fun customOnRequestPermissionsResult(activity: InitActivity, requestCode: Int, permissions: Array<String?>, grantResults: IntArray)

    fun interceptOnCreate(): Boolean

    fun interceptOnStart(): Boolean

    fun interceptOnStop(): Boolean

    fun interceptOnResume(): Boolean

    fun interceptOnPause(): Boolean

    fun interceptOnReceiveMsg(): Boolean

    fun interceptGoMain(): Boolean

    fun interceptGoLogin(): Boolean

    fun interceptOnDestroy(): Boolean
}
