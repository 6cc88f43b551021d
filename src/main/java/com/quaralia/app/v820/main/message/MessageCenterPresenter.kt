/*
 * Presents the message-center list. It pulls notification and IM item lists from a
 * MainMessageModel, sorts them newest first and pushes them to a MessageCenterFragment. It also
 * builds a separate pinned list from the fresh data merged with the cached list of the other kind.
 * Clicks, long presses and swipe menus are routed to tip or IM handlers depending on whether the
 * item is IM data; these call the model and then refresh the view through SimpleCallBack
 * responses. Incoming MessageEvents decide which list is reloaded, unread totals are summed from
 * the model's cached lists, and onDestroy disposes pending Rx work and drops the view and control.
 */
package com.quaralia.app.v820.main.message

import android.os.Bundle
import android.util.Pair
import com.quaralia.app.R
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.model.ContactDetailModel
import com.quaralia.app.model.MainMessageModel
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil.getTimeStr
import com.quaralia.app.util.Constants
import com.quaralia.app.util.IMAuthUtil
import com.quaralia.app.view.MessageHistoryFragment
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.core.util.EpointUtil.getApplication
import com.quaralia.core.util.LocalKVUtil
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.quaralia.ui.baseactivity.control.IPageControl
import com.quaralia.ui.widget.dialog.DialogUtil
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections

/**
 * Implements the IMainMessage presenter contract for MessageCenterFragment. Every view and control
 * call goes through a safe call, because onDestroy may have cleared both.
 */
class MessageCenterPresenter(control: IPageControl?, view: MessageCenterFragment?) : IMainMessage.IPresenter {
    private val mCommonInfoProvider: ICommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider::class.java)
    protected val model: IMainMessage.IModel = MainMessageModel()
    var control: IPageControl? = null
    var view: MessageCenterFragment? = null
    /**
     * Holds every subscription made by onRefreshListData. Disposing it in onDestroy stops list
     * updates still in flight, and under RxJava's rules anything added after that is disposed at
     * once.
     */
    protected var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * 初始化消息中心的直接回调
     */
    override fun start() {
        // Registers for push through exactly one plugin. The epointpush provider wins when both
        // plugins are enabled, and when neither is enabled nothing is registered.
        if (mCommonInfoProvider.pluginEnable("epointpush")) {
            val map: MutableMap<String, String> = HashMap()
            map["method"] = "registerPush"
            PluginRouter.getInstance().route(control?.getContext(), "epointpush.provider.operation", map, null)
        } else if (mCommonInfoProvider.pluginEnable("push")) {
            val map: MutableMap<String, String> = HashMap()
            map["method"] = "registerXG"
            PluginRouter.getInstance().route(control?.getContext(), "push.provider.operation", map, null)
        }
    }

    override fun onImAuthChange() {}

    override fun updateAppQuickStart() {

    }

    override fun validateIm() {
        // Runs only when one of the two IM auth flags is set; otherwise the IM state is left
        // untouched.
        if (IMAuthUtil.getInstance().isCCIMAuth || IMAuthUtil.getInstance().isRongYAuth) {
            model.getLoginStatus(control?.getContext(), object : SimpleCallBack<JsonObject?>() {
                override fun onResponse(obj: JsonObject?) {
                    // A null reply, a reply without a state field and any failure are all ignored.
                    // State "0" asks the view to show the IM login state, and any other state
                    // reloads the IM list and the PC status.
                    if (obj != null && obj["state"] != null) {
                        if ("0" == obj["state"].asString) {
                            view?.showIMLoginState()
                        } else {
                            updateIMMsg()
                            getPCStatus()
                        }
                    }
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {}
            })
        }
    }

    /**
     * 更新消息列表数据
     *
     * @param upstreamSource   上游数据源（IM或通知数据）
     * @param isIm             是否是IM消息数据
     * @param shouldRefreshTop 是否同时在获取到数据后刷新头部数据
     */
    protected fun onRefreshListData(upstreamSource: Observable<List<Map<String, Any>>>, isIm: Boolean,
                                    shouldRefreshTop: Boolean) {
        // Sorts on an io thread, shows the sorted items on the main thread, builds the pinned list
        // on io, then shows it on the main thread. Both the success and the error path hide the
        // loading indicator and stop the swipe refresh, and an error anywhere skips the
        // pinned-list update. sortList reorders the emitted list in place, so refreshItems and the
        // pinned merge see the same order.
        val disposable = upstreamSource.observeOn(Schedulers.io()).map { maps ->
            sortList(maps!!)
            maps
        }.observeOn(AndroidSchedulers.mainThread()).doOnNext { maps ->
            view?.refreshItems(maps, isIm)
        }.observeOn(Schedulers.io()).map { maps ->
            val top: MutableList<Map<String, Any>> = ArrayList()
            if (shouldRefreshTop) {
                //含有置顶数据
                val topped: MutableList<Map<String, Any>> = ArrayList(maps)
                // The pinned list mixes the fresh data with the cache of the other kind. An IM
                // refresh adds cached notification items and a notification refresh adds cached IM
                // items, so pinned entries of both kinds are shown together.
                val cache = if (isIm) model.cachedTipMsgList else model.cachedImMsgList
                if (cache != null && !cache.isEmpty()) {
                    topped.addAll(cache)
                }
                //top列表
                sortList(topped)
                // Example: 4 fresh IM items with 1 pinned, plus 3 cached notifications with 2
                // pinned, give a pinned list of 3 sorted newest first. When shouldRefreshTop is
                // false the emitted list stays empty and the view's pinned items are not touched.
                for (map in topped) {
                    if (MessageDataUtil.getItemIsTop(map)) {
                        top.add(map)
                    }
                }
            }
            top
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ list: List<Map<String, Any>> ->
                    if (shouldRefreshTop) {
                        view?.refreshTopItems(ArrayList(list))
                    }
                    control?.hideLoading()
                    //隐藏刷新
                    view?.stopSwipeRefresh()
                }) { t: Throwable ->
                    t.printStackTrace()
                    control?.hideLoading()
                    //隐藏刷新
                    view?.stopSwipeRefresh()
                }
        disposables.add(disposable)
    }


    /**
     * tab对应ID与名称
     */
    override fun getMessageTypes(): List<Pair<Int, String>?> = model.messageTypes

    override fun getTypePair(type: Int): Pair<Int, String> {
        return model.getTypePair(type)
    }

    /**
     * 获取IM用户头像
     *
     * @param updateAll 是否更新全部
     */
    override fun updateHeadPhoto(updateAll: Boolean) {
        // updateAll is passed straight to the model. Success only asks the view to redraw IM
        // avatars, and failure shows the error text as a toast.
        model.requestHeadUrl(updateAll, object : SimpleCallBack<Any>() {
            override fun onResponse(obj: Any?) {
                view?.updateIMHeadPhoto()
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                control?.toast(errorText)
            }
        })
    }

    /**
     * 更新普通消息列表
     */
    override fun updateTipMsg() {
        val upstreamObservable = model.requestTipMsg()
        // Notification and IM refreshes share the same pipeline and both rebuild the pinned list;
        // they differ only in the source observable and the isIm flag.
        onRefreshListData(upstreamObservable, false, true)
    }

    /**
     * 更新IM消息列表
     */
    override fun updateIMMsg() {
        val upstreamObservable = model.localIMMsg
        onRefreshListData(upstreamObservable, true, true)
    }

    /**
     * 登上IM
     */
    override fun loginIM() {
        model.loginIM(control?.getContext(), object : SimpleCallBack<JsonObject?>() {
            override fun onResponse(obj: JsonObject?) {
                view?.loginSuccess()
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                view?.loginError()
            }

        })
    }

    override fun getPCStatus() {
        model.getPCStatus(control?.getContext(), object : SimpleCallBack<JsonObject?>() {
            override fun onResponse(obj: JsonObject?) {
                view?.dealPCStatus(obj)
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {}
        })
    }

    /**
     * 用于处理消息中心收到的消息
     *
     * @param event 消息事件
     */
    override fun dealReceivedMessage(event: MessageEvent) {
        // Each event type reloads only the data it affects, and unknown types are ignored.
        when (event.type) {
            Constants.TYPE_MAIN_FROMLOGIN_SHOW ->                 //更新消息数据
                updateTipMsg()
            4098 -> {
                updateTipMsg()
                getPCStatus()
            }
            8193              //IM消息
                -> if (event.data == null && view != null) {
                    //删除IM所有
                    val list = model.cachedImMsgList
                    // With no data and a live view, the cached IM list is emptied before the local
                    // IM list is reloaded. Later notification refreshes merge that cache into the
                    // pinned list and imTips sums it, so both stop counting the removed entries.
                    // When data is present or the view is gone, the else branch does a plain
                    // updateIMMsg.
                    list?.clear()
                    val upstreamObservable = model.localIMMsg
                    onRefreshListData(upstreamObservable, true, true)
                } else {
                    updateIMMsg()
                }
            4099      //通知
                -> if (event.data != null) {
                    // The topic is read as text, so a missing key becomes the string "null" and
                    // matches neither branch. Common-message topics reload notifications, and the
                    // client topic reloads IM.
                    val topic = "${event.data["topic"]}"
                    if (topic.startsWith("topic-common-message-")) {
                        updateTipMsg()
                    } else if ("EpointMsgClientTopic" == topic) {
                        updateIMMsg()
                    }
                }
        }
    }

    /**
     * 点击消息项
     *
     * @param itemData 消息项数据
     */
    override fun onClickMessageItem(itemData: Map<String, Any?>) {
        if (MessageDataUtil.isImData(itemData)) {
            onClickImItem(itemData)
        } else {
            onClickTipItem(itemData)
        }
    }

    /**
     * 点击非IM消息项
     *
     * @param itemData 消息项数据
     */
    fun onClickTipItem(itemData: Map<String, Any?>) {
        val typeId = MessageDataUtil.getTypeId(itemData)
        val typeName = MessageDataUtil.getTitle(itemData)
        var classic: Boolean
        val messageStyle = LocalKVUtil.getConfigValue(Constants.CLASSIC)
        // The configured value wins; only when it is null or empty does the message_show resource
        // decide. Classic style is chosen when the deciding value is a suffix of "0", such as "0",
        // while a value like "1" opens the standard page through PageRouter. Both paths pass the
        // same typeid and typename.
        classic = if (messageStyle.isNullOrEmpty()) {
            val show = getApplication().getString(R.string.message_show)
            "0".endsWith(show)
        } else {
            "0".endsWith(messageStyle)
        }
        if (classic) {
            //经典样式
            val bundle = Bundle()
            bundle.putString("typeid", typeId)
            bundle.putString("typename", typeName)
            FrmFragmentActivity.go(control?.getContext(), MessageHistoryFragment::class.java, bundle)
        } else {
            //标准样式
            PageRouter.getsInstance()
                    .build("/activity/messagehistory")
                    .withString("typeid", typeId)
                    .withString("typename", typeName)
                    .navigation(control?.context)
        }
    }

    /**
     * 点击IM消息项
     *
     * @param itemData 消息项数据
     */
    fun onClickImItem(itemData: Map<String, Any?>) {
        val chatType = MessageDataUtil.getChatType(itemData)
        // The chat is opened by the IM plugin named by IMAuthUtil, passing the chat id, the title
        // and the chat type as strings.
        val chatInfo = HashMap<String, String>(4)
        chatInfo["method"] = "goChatting"
        chatInfo["sequenceid"] = MessageDataUtil.getChatId(itemData)
        chatInfo["name"] = MessageDataUtil.getTitle(itemData)
        chatInfo["usertype"] = chatType.toString()
        PluginRouter.getInstance().route(control?.context, IMAuthUtil.getInstance().imPluginName, "provider", "openNewPage", chatInfo, null)
        //chatType为1时获取联系人详情
        if (chatType == 1) {
            // Contact detail is fetched as well only for chat type 1. The model gets the
            // application context, or null when control or its context is missing, and its result
            // goes to OnClickImItemCallBack together with this presenter.
            val contactModel = ContactDetailModel(if (control?.context == null) null else control?.context?.applicationContext,
                    "", MessageDataUtil.getChatId(itemData), false)
            contactModel.getServerData(OnClickImItemCallBack(contactModel, this))
        }
    }

    /**
     * 长按消息项
     *
     * @param itemData 消息项数据
     */
    override fun onLongClickMessageItem(itemData: Map<String, Any?>) {
        if (MessageDataUtil.isImData(itemData)) {
            onLongClickImItem(itemData)
        } else {
            onLongClickTipItem(itemData)
        }
    }

    /**
     * 长按IM消息项
     *
     * @param itemData 消息项对象
     */
    protected fun onLongClickImItem(itemData: Map<String, Any?>) {

        //获取一些数据- 名称， 是否置顶， 消息数量
        val name = MessageDataUtil.getTitle(itemData)
        val isTop = MessageDataUtil.getItemIsTop(itemData)
        val tips = MessageDataUtil.getTips(itemData)
        val application = getApplication()
        val btns: Array<String?>
        // The ignore entry is offered only when the item has unread tips. With tips at 0 the menu
        // has two entries, so index 2 cannot be chosen below.
        if (tips == 0) {
            btns = arrayOfNulls(2)
            btns[0] = application.getString(R.string.msg_remove)
            btns[1] = application.getString(if (isTop) R.string.msg_cancel_top else R.string.msg_top)
        } else {
            btns = arrayOfNulls(3)
            btns[0] = application.getString(R.string.msg_remove)
            btns[1] = application.getString(if (isTop) R.string.msg_cancel_top else R.string.msg_top)
            btns[2] = application.getString(R.string.msg_ingnore)
        }
        DialogUtil.showMenuDialog(control?.getContext(), name, true, btns
        ) { dialog, which ->
            dialog.dismiss()
            // Menu indexes follow btns: 0 deletes, 1 toggles pinning and 2 hides the conversation.
            // The dialog is dismissed before the action starts.
            when (which) {
                0 -> deleteMessage(true, itemData)
                1 -> setTopOrNotMessage(true, itemData)
                2 -> ignoreIm(itemData)
            }
        }
    }

    /**
     * 长按非IM消息项
     *
     * @param itemData 消息项数据
     */
    protected fun onLongClickTipItem(itemData: Map<String, Any?>) {
        val name = MessageDataUtil.getTitle(itemData)
        val isTop = MessageDataUtil.getItemIsTop(itemData)
        val isEnable = MessageDataUtil.getItemEnable(itemData)
        val app = getApplication()
        // Notification items always get three entries: delete, pin or unpin according to the
        // current top flag, and turn notifications off or on according to the current enable flag.
        val btns = arrayOf(app.getString(R.string.msg_remove), app.getString(if (isTop) R.string.msg_cancel_top
        else R.string.msg_top), app.getString(if (isEnable) R.string.msg_notification_close
        else R.string.msg_notification_open))
        DialogUtil.showMenuDialog(control?.getContext(), name, true, btns
        ) { dialog, which ->
            dialog.dismiss()
            when (which) {
                0 -> deleteMessage(false, itemData)
                1 -> setTopOrNotMessage(false, itemData)
                2 -> setEnable(itemData)
            }
        }
    }

    /**
     * 点击消息Item菜单
     *
     * @param itemData     消息数据
     * @param menuPosition 菜单位置
     */
    override fun onClickMenu(itemData: Map<String, Any?>, menuPosition: Int) {
        val isImMessage = MessageDataUtil.isImData(itemData)
        // The swipe menu orders its entries differently from the long-press menus. Position 0
        // hides an IM conversation or toggles a notification's enable state, 1 toggles pinning and
        // 2 deletes; any other position does nothing.
        when (menuPosition) {
            0 ->                 //隐藏会话（IM）/关闭通知（通知）
                if (isImMessage) {
                    ignoreIm(itemData)
                } else {
                    setEnable(itemData)
                }
            1 ->                 //置顶/取消置顶
                setTopOrNotMessage(isImMessage, itemData)
            2 ->                 //删除
                deleteMessage(isImMessage, itemData)
        }
    }

    /**
     * 删除消息
     *
     * @param isImMsg  是否是IM消息
     * @param itemData 消息数据
     */
    protected fun deleteMessage(isImMsg: Boolean, itemData: Map<String, Any?>) {
        // On success only view.removeListItem is called, with the same map. On failure the loading
        // indicator is hidden and the error text is shown as a toast.
        val back: SimpleCallBack<JsonObject?> = object : SimpleCallBack<JsonObject?>() {
            override fun onResponse(obj: JsonObject?) {
                view?.removeListItem(itemData)
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                control?.hideLoading()
                control?.toast(errorText)
            }
        }
        if (isImMsg) {
            model.deleteIM(itemData, back)
        } else {
            model.deleteTipMsg(itemData, back)
        }
    }

    /**
     * 设置消息是否置顶
     *
     * @param isIm     是否是IM消息
     * @param itemData 消息数据
     */
    fun setTopOrNotMessage(isIm: Boolean, itemData: Map<String, Any?>) {
        control?.showLoading()
        val back: SimpleCallBack<JsonObject?> = object : SimpleCallBack<JsonObject?>() {
            override fun onResponse(obj: JsonObject?) {
                control?.hideLoading()
                view?.refreshListItem(itemData)
                // The top flag is read from itemData when the response arrives, not before the
                // request. Both the list row and the pinned list are then refreshed with that map.
                val isTop = MessageDataUtil.getItemIsTop(itemData)
                view?.refreshTopItem(itemData, isTop)
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                control?.hideLoading()
                control?.toast(errorText)
            }
        }
        if (isIm) {
            model.setIMMsgTopOrNot(itemData, back)
        } else {
            model.setTipMsgTopOrNot(itemData, back)
        }
    }

    /**
     * 设置通知是否接受通知
     */
    protected fun setEnable(itemData: Map<String, Any?>) {
        // Loading is shown for the call and hidden on both outcomes. Success refreshes only the
        // list row.
        control?.showLoading()
        model.setTipMsgNoDisturb(itemData, object : SimpleCallBack<JsonObject?>() {
            override fun onResponse(obj: JsonObject?) {
                control?.hideLoading()
                view?.refreshListItem(itemData)
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                control?.hideLoading()
                control?.toast(errorText)
            }
        })
    }

    /**
     * 隐藏会话
     *
     * @param itemData 消息数据
     */
    protected fun ignoreIm(itemData: Map<String, Any?>) {
        control?.showLoading()
        model.ignoreIM(itemData, object : SimpleCallBack<JsonObject?>() {
            override fun onResponse(obj: JsonObject?) {
                // Returns early once onDestroy has cleared view or control, so a late response
                // after the page closes changes nothing. Otherwise the row and its unread count in
                // the pinned list are refreshed.
                if (view == null || control == null) {
                    return
                }
                control?.hideLoading()
                view?.refreshListItem(itemData)
                view?.refreshTopItemTipsNum(itemData)
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                if (control == null) {
                    return
                }
                control?.hideLoading()
                control?.toast(errorText)
            }
        })
    }

    /**
     * 刷新前对列表进行排序
     *
     * @param list 需要排序的列表
     */
    protected fun sortList(list: List<Map<String, Any?>>) {
        // Sorts in place by the time string of each map, compared as text with rhs before lhs, so
        // later strings come first. For example, "10:05" is placed ahead of "09:30".
        Collections.sort(list) { lhs, rhs ->
            val s0 = getTimeStr(lhs, false)
            val s1 = getTimeStr(rhs, false)
            s1.compareTo(s0)
        }
    }

    /**
     * 获取消息未读数
     */
    override fun getTips(): Int {
        // The total unread count is the IM sum plus the notification sum, both read from the
        // model's caches without any request.
        return imTips + noticeTips
    }

    /**
     * 获取IM消息未读数
     */
    val imTips: Int
        get() {
            // Only enabled items count. Cached tips of 3 on an enabled item and 5 on a disabled
            // one give 3, and a null cache gives 0.
            var tips = 0
            val cache = model.getCachedImMsgList()
            if (cache != null) {
                for (map in cache) {
                    if (MessageDataUtil.getItemEnable(map)) {
                        tips += MessageDataUtil.getTips(map)
                    }
                }
            }
            return tips
        }

    /**
     * 获取通知未读数
     */
    val noticeTips: Int
        get() {
            // Computes the same sum as imTips over the cached notification list: disabled items
            // are skipped and a null cache gives 0.
            var tips = 0
            val cache = model.getCachedTipMsgList()
            if (cache != null) {
                for (map in cache) {
                    if (MessageDataUtil.getItemEnable(map)) {
                        tips += MessageDataUtil.getTips(map)
                    }
                }
            }
            return tips
        }

    override fun onDestroy() {
        if (view != null) {
            view = null
        }
        // Disposing stops the Rx pipeline, whose callbacks would otherwise call control and view.
        // Because the composite stays disposed, any refresh started later is disposed as soon as
        // it is added.
        disposables.dispose()
        if (control != null) {
            control = null
        }
    }

    /**
     * Runs after all property initializers above, so control and view stay null until here while
     * the model and provider already exist.
     */
    init {
        this.control = control
        this.view = view
    }
}
