/*
 * Keeps the message screen's combined list of message-center entries and IM conversations, loading
 * it from the local database and refreshing it through plugins reached by PluginRouter. Two
 * caches, one per kind, feed messageList, which is rebuilt in place with center entries first and
 * IM entries second whenever a cache changes, mostly under the model's monitor. The update methods
 * wrap the callback-based plugin requests in Observables that block an io thread on a
 * CountDownLatch, turn a failed callback into an exception, write the result through MessageDbUtil
 * and return the shared list. The per-item actions (delete, pin, do-not-disturb, ignore) call a
 * plugin operation and change the bean, caches or list only after it succeeds, then hand
 * messageList to the caller.
 */
package com.quaralia.app.v820.basemessage

import android.text.TextUtils
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.app.util.IMAuthUtil
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.basemessage.db.MessageDbUtil
import com.quaralia.core.net.CallbackTransformResult
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.util.EpointUtil
import com.quaralia.core.util.LocalKVUtil
import com.quaralia.core.util.common.StringUtil
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

/**
 * msgPluginName is "message" only when the common-info provider reports that plugin enabled,
 * otherwise empty; an empty name makes requestCenterMessage skip the request and clear the center
 * cache.
 */
class BaseMessageModel constructor(
    val gson: Gson = Gson(),
    val msgPluginName: String = if (EpointServiceLoader.get(ICommonInfoProvider::class.java)
            .pluginEnable("message")
    ) {
        "message"
    } else ""
) {
    // Read and cleared inside updateIMMessage: when true, the next IM refresh replaces stored IM
    // rows through updateTotalMessage instead of updateMessage, then drops back to false, so one
    // request triggers one full update; volatile makes a write from another thread visible to the
    // io thread.
    @Volatile
    var isNeedTotalUpdateMessage: Boolean = false

    // Methods here clear and refill this list in place and hand back the same instance, so a
    // caller holding it sees later rebuilds.
    var messageList: ArrayList<BaseMessageBean>? = arrayListOf()

    /**
     * IM消息初始化是否失败
     */
    var initIMMessageError = false

    // Latest IM conversations; set to null when requestIMMessage finds no IM auth, and replaced by
    // dealIMExceptoin after a refresh.
    private var cashIMList: ArrayList<BaseMessageBean>? = arrayListOf()
    // Latest message-center entries; set by local reads, by the parsing callback in
    // requestCenterMessage, and set to null when the message plugin is off.
    private var cashCenterList: ArrayList<BaseMessageBean>? = arrayListOf()

    /**
     * 从本地获取消息
     */
    fun getMessageFromLocal(emsgtype: Int): Observable<ArrayList<BaseMessageBean>?> {

        // The lists are read and rebuilt under the model's lock: the local read and the server updates run
        // on different io threads and share messageList.
        return Observable.just(1).map { synchronized(this) {
            // Cleared first so a type 0 or type 1 read yields only that kind; the other cache
            // keeps its earlier contents but is left out of the list.
            messageList?.clear()
            // Example: emsgtype 1 loads only IM rows, while 2 or -1 loads both, with center
            // entries ahead of IM entries.
            when (emsgtype) {  //0为消息中心，1为会话，其他值查询全部类型
                0 -> {
                    //消息中心
                    cashCenterList = MessageDbUtil.getLastMessageList(0)
                    cashCenterList?.let {
                        messageList?.addAll(it)
                    }
                }
                1 -> {
                    //会话
                    cashIMList = MessageDbUtil.getLastMessageList(1)
                    cashIMList?.let {
                        messageList?.addAll(it)
                    }
                }
                else -> {
                    cashCenterList = MessageDbUtil.getLastMessageList(0)
                    cashIMList = MessageDbUtil.getLastMessageList(1)
                    cashCenterList?.let {
                        messageList?.addAll(it)
                    }
                    cashIMList?.let {
                        messageList?.addAll(it)
                    }
                }
            }

            // The shared instance is returned, not a copy, so later rebuilds change what
            // subscribers received.
            return@map messageList
        } }.subscribeOn(Schedulers.io())

    }

    /**
     * 更新消息中心消息
     */
    fun updateCenterMessage(): Observable<ArrayList<BaseMessageBean>?> {
        // just(1) only supplies one item, so the blocking work in map runs once per subscription
        // on the io scheduler.
        return Observable.just(1).map {
            val callbackResult = CallbackTransformResult<ArrayList<BaseMessageBean>>()
            // The latch lets the synchronous map wait for the asynchronous callback: whichever of
            // onResponse and onFailure runs counts it down once.
            val latch = CountDownLatch(1)
            requestCenterMessage(object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
                override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                    callbackResult.success(obj)
                    latch.countDown()
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callbackResult.error(code, errorText, data)
                    latch.countDown()
                }
            })
            latch.await()
            if (!callbackResult.isSuccess) {
                // Thrown inside map, this ends the Observable with onError carrying the callback's
                // message; nothing is written to the database or the list.
                throw Exception(callbackResult.message)
            }

            synchronized(this) {
            // A local read that ran meanwhile replaced cashCenterList with the older database rows.
            cashCenterList = callbackResult.successData
            // The database write sits inside the same lock as the list rebuild, so a local read
            // can't run between the two.
            MessageDbUtil.updateMessage(callbackResult.successData)

            // Rebuilt center-first, followed by the IM cache as last loaded or refreshed.
            messageList?.clear()
            cashCenterList?.let {
                messageList?.addAll(it)
            }
            cashIMList?.let {
                messageList?.addAll(it)
            }
            messageList
            }
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * 更新IM消息
     */
    fun updateIMMessage(): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1).map {
            val callbackResult = CallbackTransformResult<ArrayList<BaseMessageBean>>()
            val latch = CountDownLatch(1)

            requestIMMessage(object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
                override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                    callbackResult.success(obj)
                    latch.countDown()

                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callbackResult.error(code, errorText, data)
                    latch.countDown()
                }
            })

            // Blocks this io thread until the IM plugin answers.
            latch.await()
            if (!callbackResult.isSuccess) {
                throw Exception(callbackResult.message)
            }

            /**
             *  isNeedTotalUpdateMessage = true是以全部更新方式进行更新
             */
            synchronized(this) {
            // The flag is tested and cleared under the lock, so only one refresh consumes a
            // request for a full update.
            if (isNeedTotalUpdateMessage) {
                isNeedTotalUpdateMessage = false
                MessageDbUtil.updateTotalMessage(callbackResult.successData)
            } else {
                MessageDbUtil.updateMessage(callbackResult.successData)
            }
            /**
             * 更新本地空间的IM数据
             */
            callbackResult.successData?.let {
                // dealIMExceptoin swaps in the new IM list and rebuilds messageList; a null result
                // skips it and leaves the list as it was.
                dealIMExceptoin(it)
            }
            }
            // Returned outside the lock, so another thread may rebuild the list again before the
            // subscriber reads it.
            return@map messageList
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * 更新IM和消息中心消息
     */
    fun updateAllMessage(): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1).map {
            val callbackResult = CallbackTransformResult<ArrayList<BaseMessageBean>>()
            val latch = CountDownLatch(1)
            // requestAllMessage fetches the center list first, then IM; only the IM list reaches
            // this callback, while the center list arrives through requestCenterMessage storing it
            // in cashCenterList.
            requestAllMessage(object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
                override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                    callbackResult.success(obj)
                    latch.countDown()
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callbackResult.error(code, errorText, data)
                    latch.countDown()
                }
            })
            latch.await()
            if (!callbackResult.isSuccess) {
                throw Exception(callbackResult.message)
            }

            synchronized(this) {
            // successData holds the IM rows; the center rows are written next from the cache
            // requestCenterMessage just filled. Unlike updateIMMessage, the full-update flag is
            // not consulted here.
            MessageDbUtil.updateMessage(callbackResult.successData)
            MessageDbUtil.updateMessage(cashCenterList)


            /**
             * 更新本地空间的IM数据
             */
            callbackResult.successData?.let {
                // Rebuilds messageList from the fresh center cache and the new IM list.
                dealIMExceptoin(it)
            }
            }
            return@map messageList
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 删除消息中心消息
     */
    fun deleteTipMsg(
        message: BaseMessageBean,
        callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?
    ) {

        // Center entries are addressed by typeid, and the stored rows are later deleted by the
        // same typeId.
        val data = hashMapOf(
            "method" to "deleteMsgByTypeId",
            "typeid" to message.typeId
        )
        // Uses the single-string route with the full provider path, while the IM calls name
        // plugin, provider and operation separately.
        PluginRouter.getInstance().route(
            EpointUtil.getApplication(),
            "message.provider.serverOperation",
            data,
            object : SimpleCallBack<JsonObject>() {
                override fun onResponse(obj: JsonObject?) {
                    // Local state changes only after the server confirms; list, center cache and
                    // stored rows change together under the model's lock, so an update running on
                    // an io thread never rebuilds from a half-changed state.
                    synchronized(this@BaseMessageModel) {
                        // remove relies on BaseMessageBean equality; if the bean isn't found the
                        // list stays as it is and no error is raised.
                        messageList?.remove(message)
                        cashCenterList?.remove(message)
                        MessageDbUtil.deleteMessageByType(message.typeId)
                    }
                    // Called outside the lock with the shared list itself.
                    callBack?.onResponse(messageList)
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    // On failure nothing local changes.
                    callBack?.onFailure(code, errorText, data)
                }
            })
    }

    /**
     * 删除IM消息消息
     */
    fun deleteIM(
        message: BaseMessageBean,
        callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?
    ) {
        // IM conversations are addressed by sequence id plus user type rather than typeid.
        val data = hashMapOf(
            "method" to "deleteRecent",
            "sequenceid" to message.msgId,
            "usertype" to message.msgType
        )
        PluginRouter.getInstance().route(
            EpointUtil.getApplication(), IMAuthUtil.getInstance().getImPluginName(),
            "provider",
            "localOperation",
            data,
            object : SimpleCallBack<JsonObject>() {
                override fun onResponse(obj: JsonObject?) {
                    synchronized(this@BaseMessageModel) {
                        messageList?.remove(message)
                        cashIMList?.remove(message)
                        // Stored rows are removed by passing msgId to deleteMessageByType.
                        MessageDbUtil.deleteMessageByType(message.msgId)
                    }
                    callBack?.onResponse(messageList)
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callBack?.onFailure(code, errorText, data)
                }
            })
    }


    /**
     * 消息中心消息置顶或者取消置顶
     */
    fun setTipMsgTopOrNot(
        message: BaseMessageBean,
        callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?
    ) {
        //true表示置顶，false表示取消置顶
        val isTop = !message.isTop
        // isTop is the requested new state; e.g. a pinned bean (isTop true) sends istop "0" and
        // becomes unpinned on success.
        val data = hashMapOf(
            "method" to "setMsgTop",
            "typeid" to message.typeId,
            "istop" to if (isTop) "1" else "0"
        )

        PluginRouter.getInstance().route(
            EpointUtil.getApplication(),
            "message.provider.serverOperation",
            data,
            object : SimpleCallBack<JsonObject>() {
                override fun onResponse(obj: JsonObject?) {
                    // The bean is flipped in place only on success; no database row or list order
                    // changes here, so a later local read shows what the database holds.
                    message.isTop = isTop
                    callBack?.onResponse(messageList)
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callBack?.onFailure(code, errorText, data)
                }
            }
        )
    }

    /**
     * IM消息消息置顶或者取消置顶
     */
    fun setIMMsgTopOrNot(
        message: BaseMessageBean,
        callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?
    ) {
        //true表示置顶，false表示取消置顶
        val isTop = !message.isTop
        // Same toggle as the center version, but the new state goes in "state", keyed by sequence
        // id and user type.
        val data = hashMapOf(
            "method" to "setMsgTop",
            "sequenceid" to message.msgId,
            "usertype" to message.msgType,
            "state" to if (isTop) "1" else "0"
        )

        PluginRouter.getInstance().route(
            EpointUtil.getApplication(),
            IMAuthUtil.getInstance().getImPluginName(),
            "provider",
            "localOperation",
            data,
            object : SimpleCallBack<JsonObject>() {
                override fun onResponse(obj: JsonObject?) {
                    // Flipped only after the plugin reports success.
                    message.isTop = isTop
                    callBack?.onResponse(messageList)
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callBack?.onFailure(code, errorText, data)
                }
            }
        )
    }

    /**
     * 消息中心消息是否免打扰
     */
    fun setTipMsgNoDisturb(
        message: BaseMessageBean,
        callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?
    ) {
        //true表示 消息提醒打开，false为关闭，需要取反计算之后请求
        val notDisturb = !message.isBlocked
        // Trace: a bean with isBlocked false gives notDisturb true, sends isnodisturb "0", and on
        // success isBlocked becomes true; a blocked bean sends "1" and becomes unblocked.
        val data = hashMapOf(
            "method" to "setMsgNoDisturb",
            "typeid" to message.typeId,
            "isnodisturb" to if (notDisturb) "0" else "1"
        )
        PluginRouter.getInstance().route(
            EpointUtil.getApplication(),
            "message.provider.serverOperation",
            data,
            object : SimpleCallBack<JsonObject>() {
                override fun onResponse(obj: JsonObject?) {
                    // Only the bean changes; no database write happens here.
                    message.isBlocked = notDisturb
                    callBack?.onResponse(messageList)
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callBack?.onFailure(code, errorText, data)
                }
            }
        )
    }

    /**
     * 忽略Im消息
     */
    fun ignoreIM(
        message: BaseMessageBean,
        callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?
    ) {
        // Keyed like deleteIM, by sequence id and user type.
        val data = hashMapOf(
            "method" to "ignoreMsg",
            "sequenceid" to message.msgId,
            "usertype" to message.msgType
        )
        PluginRouter.getInstance().route(
            EpointUtil.getApplication(), IMAuthUtil.getInstance().getImPluginName(),
            "provider",
            "localOperation",
            data,
            object : SimpleCallBack<JsonObject>() {
                override fun onResponse(obj: JsonObject?) {
                    // Only the bean's tips field is set to "0"; the list and database are
                    // untouched.
                    message.tips = "0"
                    callBack?.onResponse(messageList)
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callBack?.onFailure(code, errorText, data)
                }
            }
        )
    }

    /**
     * 登录IM
     */
    fun loginIM(isUserLoginId: Boolean, callBack: SimpleCallBack<JsonObject>?) {
        // An empty IM plugin name means no IM: the callback gets onResponse(null) without any
        // route call.
        val imPlugin = IMAuthUtil.getInstance().getImPluginName()
        if (!TextUtils.isEmpty(imPlugin)) {
            val data = hashMapOf(
                "method" to "login"
            )
            // The loginid is sent when the caller asks for it or when no config value is stored
            // under "IM_" plus the current loginid; otherwise the request carries only the method.
            if (isUserLoginId || TextUtils.isEmpty(
                    LocalKVUtil.getConfigValue(
                        "IM_" + EpointServiceLoader.get(
                            ICommonInfoProvider::class.java
                        ).getUserInfo().optString("loginid")
                    )
                )
            ) {
                data["loginid"] = EpointServiceLoader.get(
                    ICommonInfoProvider::class.java
                ).getUserInfo().optString("loginid")
            }

            // The caller's callback is passed straight through, so it receives the plugin's raw
            // JsonObject.
            PluginRouter.getInstance().route(
                EpointUtil.getApplication(),
                imPlugin,
                "provider",
                "serverOperation",
                data,
                callBack
            )
        } else {
            callBack?.onResponse(null)
        }
    }

    /**
     * 查询是否有PC客户端登录
     */
    fun getPCStatus(callBack: SimpleCallBack<JsonObject>?) {
        // When enableMulti is false no request is made and callBack is never invoked.
        val loginOnPc = IMAuthUtil.getInstance().enableMulti()
        if (loginOnPc) {
            val data = hashMapOf(
                "method" to "getPCLoginState"
            )
            PluginRouter.getInstance().route(
                EpointUtil.getApplication(),
                IMAuthUtil.getInstance().getImPluginName(),
                "provider",
                "serverOperation",
                data,
                callBack
            )
        }
    }

    /**
     * 获取消息中心消息
     */
    private fun requestCenterMessage(callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?) {
        // takeIf turns an empty plugin name into null, which sends control to the run block below.
        msgPluginName.takeIf { it.isNotEmpty() }?.let {
            val data = hashMapOf(
                "method" to "getLastMsg"
            )
            PluginRouter.getInstance().route(
                EpointUtil.getApplication(), msgPluginName, "provider",
                "serverOperation",
                data,
                object : SimpleCallBack<JsonObject>() {
                    override fun onResponse(obj: JsonObject?) {
                        // infolist is parsed into generic maps so each field can be checked for
                        // presence before it is converted.
                        val any: Any =
                            gson.fromJson(
                                obj?.getAsJsonArray("infolist"),
                                object : TypeToken<ArrayList<MutableMap<String, Any>>>() {}.type
                            )
                        val beanList = any as java.util.ArrayList<MutableMap<String, Any>>
                        val list = ArrayList<BaseMessageBean>()

                        for (item in beanList) {
                            val baseMessageBean = BaseMessageBean()
                            baseMessageBean.emsgType = 0
                            // istop counts only when present and parsing to 1; a missing or
                            // unparsable value (default 0) means not pinned.
                            baseMessageBean.isTop = item.containsKey("istop") &&
                                    StringUtil.parse2int(item["istop"], 0) == 1
                            // isBlocked is the inverse of isenable: only a present value parsing
                            // to 0 blocks, and an unparsable one takes the default 1, so the entry
                            // stays unblocked.
                            baseMessageBean.isBlocked = item.containsKey("isenable") &&
                                    StringUtil.parse2int(item["isenable"], 1) == 0
                            baseMessageBean.msgId =
                                if (item.containsKey("messageguid")) item["messageguid"].toString() else ""
                            // Title, content and icon come from the nested pushinfo map read
                            // through MessageDataUtil.getField; the !! requires that map to be
                            // present.
                            val pushInfo = MainMessagePresenter.MessageDataUtil.getField<Map<String, Any>>(
                                item, "pushinfo"
                            )!!
                            baseMessageBean.msgTitle =
                                if (pushInfo.containsKey("title")) pushInfo["title"].toString() else ""
                            baseMessageBean.msgContent =
                                if (pushInfo.containsKey("content")) pushInfo["content"].toString() else ""
                            baseMessageBean.iconUrl =
                                if (pushInfo.containsKey("icon")) pushInfo["icon"].toString() else ""

                            baseMessageBean.msgDateTime =
                                if (item.containsKey("sendtime")) item["sendtime"].toString() else ""

                            // tips and status are normalised through parse2int, so an unparsable
                            // value becomes "0" and an absent key an empty string.
                            baseMessageBean.tips =
                                if (item.containsKey("tips")) StringUtil.parse2int(item["tips"], 0)
                                    .toString() else ""
                            baseMessageBean.status =
                                if (item.containsKey("status")) StringUtil.parse2int(
                                    item["status"],
                                    0
                                ).toString() else ""
                            baseMessageBean.fromUsername =
                                if (item.containsKey("fromusername")) item["fromusername"].toString() else ""

                            baseMessageBean.moduleguid =
                                if (item.containsKey("moduleguid")) item["moduleguid"].toString() else ""

                            baseMessageBean.typeId =
                                if (item.containsKey("typeid")) item["typeid"].toString() else ""


                            baseMessageBean.typeName =
                                if (item.containsKey("typename")) item["typename"].toString() else ""

                            list.add(baseMessageBean)
                        }
                        // The center cache is set here, outside the model's lock, before the
                        // caller sees the list.
                        cashCenterList = list
                        callBack?.onResponse(list)
                    }

                    override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                        callBack?.onFailure(code, errorText, data)
                    }
                }
            )
        } ?: kotlin.run {
            // With the message plugin off the center cache is cleared and the caller gets a
            // successful null result; the return then leaves the method.
            cashCenterList = null
            callBack?.onResponse(null)
            return
        }
    }

    /**
     * 获取IM消息
     */
    fun requestIMMessage(callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?) {
        // Without either IM auth no route call is made: the IM cache is cleared and a null success
        // is reported.
        if (!IMAuthUtil.getInstance().isCCIMAuth() && !IMAuthUtil.getInstance().isRongYAuth()) {
            cashIMList = null
            callBack?.onResponse(null)
            return
        }
        val data = hashMapOf(
            "method" to "getLastMsg"
        )

        PluginRouter.getInstance().route(
            EpointUtil.getApplication(), IMAuthUtil.getInstance().getImPluginName(),
            "provider",
            "localOperation",
            data,
            object : SimpleCallBack<JsonObject>() {
                override fun onResponse(obj: JsonObject?) {
                    // A missing or non-array infolist yields onResponse(null) rather than a
                    // failure.
                    if (obj != null && obj.get("infolist") is JsonArray) {
                        val jsonArray = obj.getAsJsonArray("infolist")
                        val any: Any =
                            gson.fromJson(jsonArray, object : TypeToken<ArrayList<BaseMessageBean>>() {}.type)
                        val list = any as ArrayList<BaseMessageBean>
                        callBack?.onResponse(list)
                    } else {
                        callBack?.onResponse(null)
                    }
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    callBack?.onFailure(code, errorText, data)
                }
            }
        )
    }

    /**
     * 获取所有消息
     */
    private fun requestAllMessage(callBack: SimpleCallBack<ArrayList<BaseMessageBean>>?) {
        // Sequential: the IM request starts only after the center request succeeds, and a center
        // failure is passed on without IM ever being requested.
        requestCenterMessage(object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
            override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                requestIMMessage(object : SimpleCallBack<ArrayList<BaseMessageBean>>() {
                    override fun onResponse(obj: ArrayList<BaseMessageBean>?) {
                        // Only the IM list is forwarded; the center list was already stored by
                        // requestCenterMessage.
                        callBack?.onResponse(obj)
                    }

                    override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                        callBack?.onFailure(code, errorText, data)
                    }
                })
            }

            override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                callBack?.onFailure(code, errorText, data)
            }
        })
    }

    // Replaces the IM cache with a refreshed list and rebuilds messageList from both caches; both
    // callers run it while holding the model's lock.
    private fun dealIMExceptoin(beans: ArrayList<BaseMessageBean>) {
        // An empty refresh keeps the earlier IM cache, so the list is rebuilt with the old IM
        // entries.
        if (beans.size != 0) {
            if (initIMMessageError) {
                //IM初始化失败时，若本地IM消息不超过50条且比返回的多出150条以上，则从数据库重新读取，否则用返回的数据替换
                if (this.cashIMList!!.size <= 50) {
                    // Example: with 40 cached and 10 returned the difference is 30, not above 150,
                    // so the returned list is used.
                    if (this.cashIMList!!.size - beans.size > 150) {
                        this.cashIMList = MessageDbUtil.getLastMessageList(1)
                    } else {
                        cashIMList = beans
                    }
                } else {
                    cashIMList = beans
                }
            } else {
                cashIMList = beans
            }
        }
        // The rebuild runs even when beans is empty, with center entries placed before IM entries.
        messageList?.clear()
        cashCenterList?.let {
            messageList?.addAll(it)
        }
        cashIMList?.let {
            messageList?.addAll(it)
        }
    }

}
