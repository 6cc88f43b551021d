/*
 * Presents a message list to a fragment and chooses between notification-center messages, IM
 * conversation messages or both, based on messageType. Every list load goes through
 * onRefreshListData. There the model's Observable is sorted on an io thread and handed to the view
 * on the main thread. Actions such as pinning, muting, deleting and marking read go to the model
 * with a callback, which pushes the returned list to the view and then ends the request state. IM
 * login state reaches the view as the companion codes. start is meant to run before onResume,
 * because it clears loginimOnResume. onDestory disposes the shared CompositeDisposable.
 */
package com.quaralia.app.v820.basemessage

import android.text.TextUtils

import com.quaralia.app.util.IMAuthUtil
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.util.FrameTrackRecord
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.control.IPageControl
import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections

/**
 * When isFromLogin is not passed, its default reads the hosting activity's intent, so view, its
 * activity and the intent must all be non-null at construction.
 */
open class BaseMessagePresenter(
    /**
     * 消息类型：
     * 0--通知中心消息
     * 1--会话消息
     * 2--全部消息
     */
    var messageType: Int = 0,
    var control: IPageControl? = null,
    var view: BaseMessageFragment? = null,
    var isFromLogin: Int = view!!.activity!!.intent!!.getIntExtra("fromlogin", 0)
) {

    /**
     * Each presenter builds its own model, so cached lists and flags such as initIMMessageError
     * are not shared between presenters.
     */
    var model: BaseMessageModel = BaseMessageModel()
    /**
     * Starts true, but start sets it to false for types 1 and 2, so onResume logs into IM again
     * only if start was never called.
     */
    var loginimOnResume = true

    /**
     * For example, messageType 2 loads the local list with -1, then runs the center update, then
     * logs into IM with isFromLogin == 1; type 0 skips the IM login and type 1 skips the center
     * update.
     */
    open fun start() {
        getMessageList()
        if (messageType != 1) {
            onRefreshListData(model.updateCenterMessage())
        }
        if (messageType != 0) {
            loginimOnResume = false
            loginIM(isFromLogin == 1)
        }
    }

    /**
     * Uses the user-login-id form of the login.
     */
    open fun loginIM() {
        loginIM(true)
    }

    open fun getPcState() {
        // Only a non-null response reaches the view, as state, device string and
        // mobile-notification setting; failures are dropped without feedback.
        model.getPCStatus(object : SimpleCallBack<JsonObject>() {
            override fun onResponse(obj: JsonObject?) {
                if (obj != null) {
                    val state: String = obj.get("state").getAsString()
                    val deskdev: String = obj.get("devicestring").getAsString()
                    val mutmobilenoti: String = obj.get("mutmobilenoti").getAsString()
                    if (view != null) {
                        view!!.onPcStateChange(state, deskdev, mutmobilenoti)
                    }
                }
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {}
        })
    }

    /**
     * 获取消息列表
     */
    open fun getMessageList() {
        // Type 0 is center only, 1 is IM only and any other value, 2 included, loads everything.
        if (messageType == 0) {
            getCenterMessage()
        } else if (messageType == 1) {
            getIMMessage()
        } else {
            getAllMessage()
        }
    }

    /**
     * Unlike getMessageList, which reads local data, this uses the model's update observables;
     * both deliver through onRefreshListData.
     */
    open fun updateMessageList() {
        if (messageType == 0) {
            onRefreshListData(model.updateCenterMessage())
        } else if (messageType == 1) {
            onRefreshListData(model.updateIMMessage())
        } else {
            onRefreshListData(model.updateAllMessage())
        }
    }

    /**
     * 设置消息置顶或取消都用这个
     *
     * @param message
     */
    open fun setMessageTop(message: BaseMessageBean) {
        // emsgType 0 routes to the center call and 1 to the IM call; any other emsgType does
        // nothing, so onRequsetFinish is never called for it.
        if (message.emsgType == 0) {
            setCenterMessageTop(message)
        } else if (message.emsgType == 1) {
            setIMMessageTop(message)
        }
    }

    /**
     * 设置消息免打扰
     *
     * @param message
     */
    open fun setMessageBlocked(message: BaseMessageBean) {
        // Only center messages can be muted; an IM message is silently ignored.
        if (message.emsgType == 0) {
            setCenterMessageBlocked(message)
        }
    }

    /**
     * 删除一条消息
     *
     * @param message
     */
    open fun deleteMessage(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            deleteCenterMessage(message)
        } else if (message.emsgType == 1) {
            deleteIMMessage(message)
        }
    }

    /**
     * 标记已读
     *
     * @param message
     */
    open fun ignoreMessage(message: BaseMessageBean) {
        // Only IM messages can be marked read; on success the view gets the new list before the
        // request-finished call, and on failure it gets just the finish call.
        if (message.emsgType == 1) {
            model.ignoreIM(message, object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
                override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                    if (view != null) {
                        view!!.onMessageChange(obj)
                    }
                    if (view != null) {
                        view!!.onRequsetFinish()
                    }
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    if (view != null) {
                        view!!.onRequsetFinish()
                    }
                }
            })
        }
    }

    fun onResume() {
        if (messageType != 0) {
            // Needs all three: a type that includes IM, loginimOnResume still true, and a
            // logged-in user from the common-info provider; the login then passes false.
            if (loginimOnResume && EpointServiceLoader.get(ICommonInfoProvider::class.java).isLogin()) {
                loginIM(false)
            }
        }
    }

    fun onDestory() {
        // Cancels pending onRefreshListData work; a disposed CompositeDisposable also disposes
        // anything added later, so loads started after this never reach the view. Model callbacks
        // are not tracked here.
        disposables.dispose()
    }

    fun loginIM(isUserLoginId: Boolean) {
        val trackTag = "IM"
        // The tracking hook is optional; nothing is recorded when consumerRecord is null.
        val record: ((String, String) -> Unit)? = FrameTrackRecord.consumerRecord
        if (record != null) {
            record.invoke(trackTag, "调用了loginIM函数，参数isUserLoginId值为$isUserLoginId")
        }
        if (view != null) {
            // Shows the logging-in state (0, same value as IM_LOGINING_CODE) before the request,
            // then success (1) or failure (2) replaces it.
            view!!.onloginStateChange(0, "")
        }
        model.loginIM(isUserLoginId, object : SimpleCallBack<JsonObject>() {
            override fun onResponse(obj: JsonObject?) {
                FrameTrackRecord.consumerRecord?.invoke(trackTag, "loginIM success")
                if (view != null) {
                    view!!.onloginStateChange(IM_LOGIN_SUCCESS_CODE, "")
                }
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                FrameTrackRecord.consumerRecord?.invoke(trackTag, "loginIM failure: $errorText")
                if (view != null) {
                    // A null errorText becomes an empty string, so the view always gets a non-null
                    // message.
                    view!!.onloginStateChange(IM_LOGIN_FAIL_CODE, errorText ?: "")
                }
            }
        })
    }

    fun getIMMessage() {
        // The model's local query uses 1 for IM, 0 for center and -1 for all.
        onRefreshListData(model.getMessageFromLocal(1))
    }

    fun getCenterMessage() {
        onRefreshListData(model.getMessageFromLocal(0))
    }

    fun getAllMessage() {
        onRefreshListData(model.getMessageFromLocal(-1))
    }

    fun setIMMessageTop(message: BaseMessageBean) {
        model.setIMMsgTopOrNot(message, object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
            override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                if (view != null) {
                    view!!.onMessageChange(obj)
                }
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }
        })
    }

    fun setCenterMessageTop(message: BaseMessageBean) {
        // Same callback pattern as setIMMessageTop, against the center-message pin call.
        model.setTipMsgTopOrNot(message, object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
            override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                if (view != null) {
                    view!!.onMessageChange(obj)
                }
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }
        })
    }

    fun setCenterMessageBlocked(message: BaseMessageBean) {
        model.setTipMsgNoDisturb(message, object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
            override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                if (view != null) {
                    view!!.onMessageChange(obj)
                }
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }
        })
    }

    fun deleteIMMessage(message: BaseMessageBean) {
        model.deleteIM(message, object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
            override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                if (view != null) {
                    view!!.onMessageChange(obj)
                }
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }
        })
    }

    fun deleteCenterMessage(message: BaseMessageBean) {
        model.deleteTipMsg(message, object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
            override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                if (view != null) {
                    view!!.onMessageChange(obj)
                }
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }
        })
    }

    fun onReceiveMsg(event: MessageEvent) {
        // Events 3001 to 3005 and 8193 are IM-related and are ignored when the presenter shows
        // center messages only.
        if (messageType != 0) {
            if (event.type == 3001) {
                //pc端登陆状态发生改变
                if (view != null) {
                    // String.valueOf turns a missing key into the text "null" rather than failing.
                    view!!.onPcStateChange(
                        java.lang.String.valueOf(event.data.get("state")),
                        java.lang.String.valueOf(event.data.get("devicestring")),
                        java.lang.String.valueOf(event.data.get("mutmobilenoti"))
                    )
                }
            } else if (event.type == 3002) {
                //刷新pc状态和消息列表
                getPcState()
                val list: ArrayList<BaseMessageBean>? = model.messageList
                // With no cached list, a full IM update runs through onRefreshListData; otherwise
                // requestIMMessage gets a null callback, so this branch itself does not update the
                // view.
                if (list == null || list.size == 0) {
                    onRefreshListData(model.updateIMMessage())
                } else {
                    model.requestIMMessage(null)
                }
            } else if (event.type == 3003) {
                //融云掉线，自己处理通知界面
                if (view != null) {
                    view!!.onloginStateChange(IM_LOGIN_FAIL_CODE, "")
                }
            } else if (event.type == 3004) {
                //融云连接中
                if (view != null) {
                    view!!.onloginStateChange(IM_LOGIN_CONNECTING_CODE, "")
                }
            } else if (event.type == 3005) {
                //认证结果
                if (IMAuthUtil.getInstance().isCCIMAuth) {
                    // The error flag is cleared only when the result text is exactly "1"; a
                    // missing result becomes "null" and so marks an error.
                    model.initIMMessageError = !TextUtils.equals(
                        java.lang.String.valueOf(event.data.get("result")),
                        "1"
                    )
                } else if (IMAuthUtil.getInstance().isRongYAuth) {
                    //融云认证结果无需处理
                }
            } else if (8193 == event.type) {
                if (view != null) {
                    // Pushes the model's current cached list without reloading or sorting it.
                    view!!.onMessageChange(model.messageList)
                }
            }
        }
        // Checked for every messageType, outside the IM-only block.
        if (4099 == event.type) {
            if (event.data != null) {
                val topic: String = java.lang.String.valueOf(event.data.get("topic"))
                // A prefixed topic refreshes center data unless the presenter is IM only; the
                // exact client topic refreshes IM data unless it is center only; any other topic,
                // including a missing one read as "null", does nothing.
                if (topic.startsWith("topic-common-message-")) {
                    // 各种通知消息
                    if (messageType != 1) {
                        onRefreshListData(model.updateCenterMessage())
                    }
                } else if ("EpointMsgClientTopic" == topic) {
                    // 我的消息的消息走这里
                    if (messageType != 0) {
                        onRefreshListData(model.updateIMMessage())
                    }
                }
            }
        } else if (event.type == 3280) {
            // The flag lives in the companion object, so only the first presenter that sees 3280
            // in this process sets a total update on its own model.
            if (!Companion.COLD_START_APP_FLAG) {
                Companion.COLD_START_APP_FLAG = true
                model.isNeedTotalUpdateMessage = true
            }
        }
    }

    /** ------------内部函数------------  */
    protected fun onRefreshListData(upstreamSource: Observable<ArrayList<BaseMessageBean>?>) {
        // Sorting runs on the io scheduler so the main thread stays free; results return to the
        // main thread before any view call.
        val d: Disposable = upstreamSource
            .observeOn(Schedulers.io())
            .map { list ->
                if (messageType == 2 || messageType == 0) {
                    // IM-only lists keep the model's order. For types 0 and 2 a null list fails
                    // here and takes the error path, which still ends the request.
                    sortList(list!!)
                }
                list
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                if (view != null) {
                    view!!.onMessageChange(list)
                }
                if (view != null) {
                    view!!.onRequsetFinish()
                }
            }, { t ->
                if (view != null) {
                    // Errors also end the request state, so the view never waits on a failed load.
                    view!!.onRequsetFinish()
                }
                t.printStackTrace()
            })
        // Tracked so onDestory can cancel it.
        disposables.add(d)
    }

    /**
     * 统一在presenter进行排序
     *
     * @param list
     */
    protected fun sortList(list: MutableList<BaseMessageBean>) {
        // Sorts in place, newest first: times 5, 9, 7 become 9, 7, 5. Collections.sort is stable,
        // so messages with equal times keep their earlier order.
        Collections.sort(
            list,
            Comparator<BaseMessageBean>({ t0: BaseMessageBean, t1: BaseMessageBean -> //共有的排序方式，按时间排序(从大到小)
                val msgDateTime = t0.msgDateTime
                t1.msgDateTime.compareTo(msgDateTime)
            })
        )
    }

    /**
     * Although declared after the methods, it is set during construction, before any method can
     * use it.
     */
    var disposables: CompositeDisposable = CompositeDisposable()

    companion object {
        // Process-wide and never reset here, so the cold-start handling in onReceiveMsg runs once
        // per process.
        var COLD_START_APP_FLAG = false

        /**
         * IM登录标志。
         */
        const val IM_LOGINING_CODE = 0
        // Success, failure and connecting codes are passed as the first argument of
        // onloginStateChange.
        const val IM_LOGIN_SUCCESS_CODE = 1
        const val IM_LOGIN_FAIL_CODE = 2
        const val IM_LOGIN_CONNECTING_CODE = 4
    }
}
