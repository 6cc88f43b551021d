/*
 * Message-center tab fragment. It builds the tab list from IM and pin permissions and sets up a
 * header with a search icon and a popup menu. It places a grid of top messages above the tab
 * pager, with a full-screen drag overlay on top that uses a second adapter. Item clicks open an IM
 * chat or a message-history page. Per-tab badge counts arrive as EventBus events, are kept in
 * showCircle and are summed into the MainActivity tip. Push registration runs at once after login,
 * otherwise one minute after the view is created.
 */
package com.quaralia.app.v820.main.message_refactor

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.databinding.WplHeaderPopBinding
import com.quaralia.app.factory.F
import com.quaralia.app.model.ContactDetailModel
import com.quaralia.app.util.Constants
import com.quaralia.app.util.IMAuthUtil
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.MainTitleTabFragment
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import com.quaralia.app.v820.main.message_refactor.im.RefactorMessageImFragment
import com.quaralia.app.v820.main.message_refactor.notice.RefactorMessageNoticeFragment
import com.quaralia.app.v820.util.getDpToPx
import com.quaralia.app.view.MainActivity
import com.quaralia.app.view.MessageHistoryFragment
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.core.util.EpointUtil
import com.quaralia.core.util.LocalKVUtil
import com.quaralia.core.util.common.StringUtil
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.google.gson.JsonObject
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息中心
 */
open class RefactorMessageCenterFragment : MainTitleTabFragment() {

    //头部pop
    var popupHeaderWindow: QMUIPopup? = null
    /**
     * Holds the one-minute delayed push-registration subscription so onDestroy can cancel it
     * before it fires on a destroyed fragment.
     */
    var disposable: Disposable? = null
    /**
     * Full-screen overlay built in initView and added on top of the content by addTopMessage;
     * initView must run before any show or close call touches it.
     */
    lateinit var dragView: DragView
    /**
     * Adapter created with type 1, shown inside the drag overlay; onClickItem treats its control
     * button as "close".
     */
    var dragTopMessageAdapter: RefactorMessageTopAdapter? = null
    /**
     * Adapter created with type 0 for the inline grid above the pager; its control button opens
     * the overlay, and it is the one released in onDestroy.
     */
    var topMessageAdapter: RefactorMessageTopAdapter? = null

    /**
     * Badge text per tab, indexed like the tab list; it is sized in onInitTabs, so reading it
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var showCircle: Array<String?>


    /**
     * Tab order is IM (only with IM auth), then notice (always), then pin (only when enabled), so
     * the notice tab's index is 0 or 1 depending on IM auth.
     */
    override fun onInitTabs(): MutableList<TabsBean> {
        val list = arrayListOf<TabsBean>()
        val isIMAuth = IMAuthUtil.getInstance().isIMAuth()
        if (isIMAuth){
            val folder = TabsBean()
            folder.type = "0"
            folder.name = getString(R.string.msg_im_title)
            folder.tabguid = folder.name
            folder.android = "/fragment/refactor_msg_im"
            list.add(folder)
        }
        val refactorMsgNoticeFragment = TabsBean()
        refactorMsgNoticeFragment.type = "0"
        refactorMsgNoticeFragment.name = getString(R.string.msg_notic_title)
        refactorMsgNoticeFragment.tabguid = refactorMsgNoticeFragment.name
        refactorMsgNoticeFragment.android = "/fragment/refactor_msg_notice"
        list.add(refactorMsgNoticeFragment)

        val enablePin = IMAuthUtil.getInstance().enablePin()
        if (enablePin) {
            val pinMsgNoticeFragment = TabsBean()
            pinMsgNoticeFragment.type = "0"
            pinMsgNoticeFragment.name = getString(R.string.msg_pin_title)
            pinMsgNoticeFragment.tabguid = pinMsgNoticeFragment.name
            pinMsgNoticeFragment.android = "/fragment/pinmessage"
            list.add(pinMsgNoticeFragment)
        }

        // One badge slot per tab, e.g. three tabs give [null, null, null], which keeps
        // setCircleNum indices aligned with the titles.
        showCircle = arrayOfNulls(list.size)
        return list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(event: MessageEvent) {
        // Type 4097 events are acted on only when their "android" entry is
        // "/fragment/separateMessage"; all others return early.
        if (4097 == event.type) {
            if (event.data == null || !TextUtils.equals(
                    event.data["android"].toString(),
                    "/fragment/separateMessage"
                )
            ) {
                return
            }

            if (pageControl != null) {
                // Any bartxtcolor that parses to a nonzero value, e.g. "1", asks for dark
                // status-bar icons; missing or "0" gives light.
                val barTextColor =
                    StringUtil.parse2int(event.data["bartxtcolor"], 0) != 0
                pageControl.setStatusBarFontIconDark(barTextColor)
            }
        } else if (event.type == 3006) {
            // Type 3006 carries a tab name and a count: store the count in that tab's slot, then
            // redraw the badges and the total.
            setCircleNum(event.data["tabname"].toString(), event.data["num"].toString())
            refreshCircleNum()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        registerEventBus()
        // A "fromlogin" extra equal to 1 registers push right away; otherwise registration waits
        // one minute on the main thread.
        val fromlogin = activity?.intent?.getIntExtra("fromlogin", 0) == 1
        if (fromlogin) {
            registerPush()
        } else {
            Observable.just(1).delay(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    registerPush()
                }.also { disposable = it }
        }
    }

    /**
     * Order matters: the popup is built first, the overlay is created and hidden, and only then
     * does addTopMessage insert the overlay into the view tree.
     */
    open fun initView() {
        initHeaderPop()
        //默认头部icon
        binding.apply {
            imgHeader1.setImageResource(R.drawable.msg_btn_search)
            imgHeader2.setImageResource(R.drawable.msg_btn_more)
            //搜索
            imgHeader1.setOnClickListener {
                onSearchClick()
            }
            //pop
            imgHeader2.setOnClickListener {
                popupHeaderWindow?.show(binding.imgHeader2)
                popupHeaderWindow?.dimBehind(0.3f)
            }
        }
        // The adapter comes from the factory by name with type 1, and must be a
        // RefactorMessageTopAdapter or the cast throws.
        dragTopMessageAdapter =
            F.adapter.newInstance(
                "RefactorMessageTopAdapter",
                context, 1
            ) as RefactorMessageTopAdapter
        dragTopMessageAdapter!!.apply {
            setShowUnreadCount(true)
            setUnableReddotMode(true)
        }.setItemClickListener(this::onClickItem)

        dragView = DragView(context!!).apply {
            setBackgroundColor(Color.parseColor("#aa000000"))
            setAdapter(dragTopMessageAdapter!!)
            // The overlay list is capped at half of the usable screen height, e.g. 1800 px gives
            // 900 px.
            setRvMaxHeight(QMUIDisplayHelper.getUsefulScreenHeight(activity) * 1 / 2)
            // Inside apply, binding resolves to the DragView's own binding, so tapping the overlay
            // background closes it.
            binding.root.setOnClickListener {
                closeDrawView()
            }
            // The callback gets a position in the overlay adapter and passes that item, with its
            // IM flag, to messageTopOrNot.
            setTriggerEvent {
                messageTopOrNot(MessageDataHelp.isIm(
                        dragTopMessageAdapter!!.getDataList()[it]
                    ), dragTopMessageAdapter!!.getDataList()[it]
                )
            }
        }
        closeDrawView()
        addTopMessage()
    }

    /**
     * 这里是初始化pop的值
     */
    open fun initHeaderPop() {
        // The popup content is 120dp wide; each entry dismisses the popup before navigating.
        val popBinding = WplHeaderPopBinding.inflate(layoutInflater)
        val layoutParams = FrameLayout.LayoutParams(
            QMUIDisplayHelper.dp2px(popBinding.root.context, 120),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popBinding.root.setLayoutParams(layoutParams)
        popBinding.linScan.setOnClickListener {
            popupHeaderWindow?.dismiss()
            PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation()
        }
        // Without IM auth the create-chat entry is hidden, although its click listener is still
        // set.
        if (!IMAuthUtil.getInstance().isIMAuth()){
            popBinding.linCreatChat.visibility =View.GONE
        }
        popBinding.linCreatChat.setOnClickListener {
            popupHeaderWindow?.dismiss()
            PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation()
        }

        popBinding.linNoticeSetting.setOnClickListener {
            popupHeaderWindow?.dismiss()
            PageRouter.getsInstance().build("/activity/notice_setting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
        }

        popupHeaderWindow = QMUIPopup(pageControl.getContext(), 1)
        popupHeaderWindow?.setPositionOffsetYWhenBottom(DensityUtil.dp2px(-10f))
        popupHeaderWindow?.setContentView(popBinding.root)
    }

    open fun addTopMessage() {
        // The pager is detached from the root first, because a view cannot be added to a second
        // parent while it still has one.
        binding.root.removeView(binding.vpFragment)
        // Resulting tree: root > FrameLayout > [vertical LinearLayout (top grid, pager),
        // dragView]; dragView is added last, so it draws above the content.
        binding.root.addView(FrameLayout(context!!).apply {
            addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(
                        RecyclerView(context).apply {
                            id = R.id.message_top_scale_container
                            clipToPadding = false
                            clipChildren = false
                            overScrollMode = View.OVER_SCROLL_NEVER
                            setPadding(getDpToPx(24.5f), getDpToPx(16.5f), getDpToPx(24.5f), 0)
                            setHasFixedSize(true)
                            isNestedScrollingEnabled = false
                            adapter =
                                (F.adapter.newInstance(
                                    "RefactorMessageTopAdapter",
                                    context, 0
                                ) as RefactorMessageTopAdapter).apply {
                                    setShowUnreadCount(true)
                                    setUnableReddotMode(true)
                                    topMessageAdapter = this
                                    setItemClickListener(this@RefactorMessageCenterFragment::onClickItem)
                                }
                            // The grid column count comes from the adapter that was just assigned
                            // to topMessageAdapter, with 1 as the fallback.
                            layoutManager =
                                GridLayoutManager(
                                    context,
                                    topMessageAdapter?.getSpanCount() ?: 1
                                )
                        },
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    addView(
                        binding.vpFragment,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                },
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            addView(
                this@RefactorMessageCenterFragment.dragView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * 点击事件，截取到关闭和打开
     */
    open fun onClickItem(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
        (adapter as? RefactorMessageTopAdapter)?.apply {
            // A control button in the overlay adapter (type 1) closes the overlay; in the inline
            // adapter it opens it.
            if (isControlButton(position)) {
                if (this.type == 1) {
                    closeDrawView()
                } else {
                    showDrawView()
                }
            } else {
                // IM items open a chat through the IM plugin; all others open that message type's
                // history.
                val item = dataList[position]
                if (!MessageDataHelp.isIm(item)) {
                    onClickTipItem(item)
                } else {
                    onClickIm(item)
                }
            }
        }
    }

    open fun showDrawView() {
        (activity as? MainActivity)?.binding?.llBottom?.visibility = View.GONE
        dragView.visibility = View.VISIBLE
        // The delete area slides up 100px to its resting place over 300 ms each time the overlay
        // opens.
        ObjectAnimator.ofFloat(dragView.binding.tvDelete, "translationY", 100f, 0f).apply {
            duration = 300L
            start()
        }
    }

    open fun closeDrawView() {
        (activity as? MainActivity)?.binding?.llBottom?.visibility = View.VISIBLE
        dragView.visibility = View.GONE
    }


    open fun messageTopOrNot(isIm: Boolean, messageBean: BaseMessageBean) {
        // Only the first child fragment of the matching kind gets the call; when none exists, such
        // as the IM tab without IM auth, nothing happens.
        val fragments = childFragmentManager.fragments
        for (fragment in fragments) {
            if (isIm && fragment is RefactorMessageImFragment) {
                fragment.setMessageTopOrNot(messageBean)
                break
            } else if (!isIm && fragment is RefactorMessageNoticeFragment) {
                fragment.setMessageTopOrNot(messageBean)
                break
            }
        }
    }

    open fun onClickIm(base: BaseMessageBean) {
        // Chat parameters for the IM plugin's openNewPage call: sequenceid is the message id, name
        // is the title, usertype is the message type.
        val map = mapOf(
            "method" to "goChatting",
            "sequenceid" to base.getMsgId(),
            "name" to base.getMsgTitle(),
            "usertype" to base.getMsgType()
        )
        PluginRouter.getInstance().route(
            context,
            IMAuthUtil.getInstance().getImPluginName(),
            "provider",
            "openNewPage",
            map,
            null
        )
        if (base.getMsgType() != "1") {
            return
        }
        val model = ContactDetailModel(
            EpointUtil.getApplication(), "", base.getMsgId(), false
        )
        model.getServerData(object : SimpleCallBack<JsonObject>() {
            override fun onResponse(data: JsonObject?) {
            }

            override fun onFailure(errorCode: Int, errorText: String?, data: JsonObject?) {
            }
        })
    }

    open fun onClickTipItem(bean: BaseMessageBean) {

        // The stored CLASSIC setting decides the history page; when it is empty, the message_show
        // string resource is used instead.
        val configValue = LocalKVUtil.getConfigValue(Constants.CLASSIC)
        var isClassic: Boolean = false
        if (TextUtils.isEmpty(configValue)) {
            isClassic = "0".endsWith(getString(R.string.message_show))
        } else {
            isClassic = "0".endsWith(configValue)
        }
        // A value of "0" opens MessageHistoryFragment in a FrmFragmentActivity; anything else
        // routes to /activity/messagehistory with the same type id and name.
        if (isClassic) {
            val msgHistoryBundle = Bundle()
            msgHistoryBundle.putString("typeid", bean.getTypeId())
            msgHistoryBundle.putString("typename", bean.getTypeName())
            FrmFragmentActivity.go(
                context,
                MessageHistoryFragment::class.java,
                msgHistoryBundle
            )
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory")
                .withString("typeid", bean.getTypeId())
                .withString("typename", bean.getTypeName())
                .navigation(context)

        }
    }

    open fun onSearchClick() {
        PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
    }

    open fun setCircleNum(tabName: String, tips: String) {
        // The tab is looked up by title; an unknown name gives -1, which the range check skips, as
        // it does any index past the badge array.
        val findIndex = tabStyle.titleList.indexOf(tabName)
        if (findIndex in 0..(showCircle.size - 1)) {
            showCircle[findIndex] = tips
        }
    }

    open fun refreshCircleNum() {
        // Every tab badge is redrawn, then the parsed counts are summed for MainActivity, e.g. "2"
        // and "5" give a tip of 7.
        setNoticeRedCricle(showCircle)
        if (activity is MainActivity) {
            var totalCount = 0
            showCircle.forEach {
                totalCount += StringUtil.parse2int(it)
            }
            (activity as MainActivity).setTips(this, totalCount)
        }
    }

    /**
     * The subscriber is unregistered, the inline adapter is released, and a pending delayed push
     * registration is disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        topMessageAdapter?.onDestroy()
        disposable?.dispose()
        disposable = null
    }

    open fun registerEventBus() {
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 刷新通知消息列表
     */
    open fun refreshNoticeData() {
        // Only the first RefactorMessageNoticeFragment found among the child fragments is
        // refreshed.
        for (childFragment in childFragmentManager.fragments) {
            if (childFragment is RefactorMessageNoticeFragment) {
                childFragment.updateMessageList()
                break
            }
        }
    }

    open fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs only while logged in; the "epointpush" plugin is preferred, and "push" with registerXG
     * is used only when it is not enabled.
     */
    open fun registerPush() {
        val iCommonInfoProvider = EpointServiceLoader.get(
            ICommonInfoProvider::class.java
        )
        if (iCommonInfoProvider.isLogin()) {
            if (iCommonInfoProvider.pluginEnable("epointpush")) {
                val map: MutableMap<String, String> = HashMap()
                map["method"] = "registerPush"
                PluginRouter.getInstance().route(
                    EpointUtil.getApplication(),
                    "epointpush.provider.operation",
                    map,
                    null
                )
            } else if (iCommonInfoProvider.pluginEnable("push")) {
                val map: MutableMap<String, String> = HashMap()
                map["method"] = "registerXG"
                PluginRouter.getInstance().route(
                    EpointUtil.getApplication(),
                    "push.provider.operation",
                    map,
                    null
                )
            }
        }
    }
}
