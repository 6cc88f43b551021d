/*
 * Builds the message center screen: a tab pager with an IM tab, present only when IM auth reports
 * true, and a notice tab that is always present. The pager sits inside a pull-to-refresh layout
 * under a grid of top messages. The same top messages also appear in a drop-down window. Updates
 * from the presenter and from EventBus are routed here to the matching child fragment and to both
 * top-message adapters. onViewCreated fixes the setup order: find the child fragments, build the
 * views, create and start the presenter, then subscribe to events. PopupMessageTopAdapter supplies
 * the drop-down's option labels and hands pin and delete choices to the presenter.
 */
package com.quaralia.app.v820.main.message

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.adapter.MainMessageTopAdapter
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.databinding.WplHeaderPopBinding
import com.quaralia.app.factory.F
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.app.util.Constants
import com.quaralia.app.util.IMAuthUtil
import com.quaralia.app.v820.main.MainTitleTabFragment
import com.quaralia.app.v820.main.message.im.IMMessageFragment
import com.quaralia.app.v820.main.message.notice.NoticeMessageFragment
import com.quaralia.app.view.MainActivity
import com.quaralia.app.view.TopMessageHelper
import com.quaralia.app.view.TopMessageWindow
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.core.util.common.StringUtil
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.google.gson.JsonObject
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息页面
 * 微消息
 * 通知消息
 */
open class MessageCenterFragment : MainTitleTabFragment() {


    /**
     * Stays null until initPresenter runs, so most calls use ?. and are skipped before then; the
     * shortcut branch of onReceiveMsg uses !! instead and would throw.
     */
    var presenter: MessageCenterPresenter? = null
        protected set

    var refreshLayout: CustomRefreshLayout? = null
    var topMessageAdapter: MainMessageTopAdapter? = null
    var popupWindowTopMessageAdapter: MainMessageTopAdapter? = null
    var popupHeaderWindow: QMUIPopup? = null
    var topMessageWindow: TopMessageWindow? = null
    /**
     * Formatted unread counts, index 0 for IM and index 1 for notices; refreshTip overwrites both
     * slots before each use.
     */
    val showCircle = arrayOf("0", "0")
    /**
     * Read once when the grid layout manager and both adapters are built, so changing it
     * afterwards does not re-layout existing views.
     */
    var topMessageSpanCount = 5

    var imFragment: IMMessageFragment? = null
    var noticeFragment: NoticeMessageFragment? = null

    /**
     * initData must run first so imFragment and noticeFragment are set before anything forwards to
     * them; the popup adapter is built in a posted runnable, so it may still be null when
     * presenter.start runs, and the ?. calls on it then do nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        canScroll = false
        initData()
        initView()
        initPresenter()
        presenter?.start()
        // 注册 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Order decides tab position: with IM auth the list is [IM, notice], without it only [notice].
     */
    override fun onInitTabs(): MutableList<TabsBean> {
        val list = arrayListOf<TabsBean>()

        // 判断微消息Fragment是否添加
        val state = IMAuthUtil.getInstance().isIMAuth()
        if (state) {
            val tabsBean = TabsBean()
            tabsBean.type = "0"
            tabsBean.name = "微消息"
            tabsBean.android = "/fragment/msg_im"
            list.add(tabsBean)
        }

        val tabsBean2 = TabsBean()
        tabsBean2.type = "0"
        tabsBean2.name = "通知"
        tabsBean2.android = "/fragment/msg_notice"
        list.add(tabsBean2)
        return list
    }

    fun initPresenter() {
        // The presenter is looked up by name through the factory and cast; the cast throws if the
        // factory returns null or another type.
        presenter = F.presenter.newInstance("MessageCenterPresenter", pageControl, this) as MessageCenterPresenter
    }

    override fun onDestroy() {
        super.onDestroy()
        // 解注册 EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * If several children share a type, the last one wins; without an IM tab imFragment stays null
     * and every IM forward becomes a no-op.
     */
    fun initData() {
        subFragments.forEach {
            if (it is IMMessageFragment) {
                imFragment = it
            } else if (it is NoticeMessageFragment) {
                noticeFragment = it
            }
        }
    }

    fun initView() {
        // 初始化弹出菜单
        initHeaderPop()
        binding.imgHeader1.setImageResource(R.drawable.msg_btn_search)
        binding.imgHeader2.setImageResource(R.drawable.msg_btn_more)

        binding.imgHeader1.setOnClickListener { onSearchClick() }
        // Opens the scan / create chat / notice settings popup built in initHeaderPop and dims the
        // screen behind it to 0.3.
        binding.imgHeader2.setOnClickListener {
            popupHeaderWindow?.show(binding.imgHeader2)
            popupHeaderWindow?.dimBehind(0.3f)
        }
        addRefreshAndTopMessage()
        addTopMessagePopupWindow()
    }

    fun addRefreshAndTopMessage() {
        // The pager must leave its current parent before it is added to the new container, because
        // Android refuses to add a view that already has a parent.
        binding.root.removeView(binding.vpFragment)
        CustomRefreshLayout(context).let {
            refreshLayout = it
            // A pull triggers three presenter requests; the spinner stops only when
            // stopSwipeRefresh is called.
            it.setOnRefreshListener {
                presenter?.updateTipMsg()
                presenter?.updateHeadPhoto(true)
                presenter?.validateIm()
            }

            val refreshContentView = FrameLayout(it.context)
            val container = LinearLayout(refreshContentView.context).apply {
                orientation = LinearLayout.VERTICAL
            }

            RecyclerView(container.context).apply {
                id = R.id.message_top_scale_container
                clipToPadding = false
                clipChildren = false
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                layoutManager = GridLayoutManager(context, topMessageSpanCount)
                // Insets the grid 16.5dp at the top and 24.5dp on each side with no bottom
                // padding; clipToPadding and clipChildren off let items draw into that padding.
                val mainPaddingTop = DensityUtil.dp2px(16.5f)
                val mainPadding = DensityUtil.dp2px(24.5f)
                this.setPadding(mainPadding, mainPaddingTop, mainPadding, 0)
                setHasFixedSize(true)
                setNestedScrollingEnabled(false)
                // The anonymous subclass hooks only the view type 2 holder, the "more" button: it
                // collapses the adapter and opens the drop-down under the title bar, and the click
                // does nothing until topMessageWindow exists.
                object : MainMessageTopAdapter(listOf()) {
                    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
                        return super.onCreateViewHolder(parent, type).also {
                            // 2 为“更多”按钮
                            if (getViewType(type) == 2) {
                                isExpand = false
                                it.itemView.setOnClickListener {
                                    topMessageWindow?.showAsDropDown(binding.llTitle)
                                }
                            }
                        }
                    }
                }.apply {
                    setShowUnreadCount(true)
                    setUnableReddotMode(true)
                    this@MessageCenterFragment.topMessageAdapter = this
                    setSpanCount(topMessageSpanCount)
                    // Clicks from an adapter that is not a BaseMainMessageAdapter, or with no data
                    // at the position, are ignored.
                    setItemClickListener { clickedAdapter, _, position ->
                        val itemData = (clickedAdapter as? BaseMainMessageAdapter<*>)?.getItemData(position)
                        itemData?.let {
                            presenter?.onClickMessageItem(it)
                        }
                    }
                }.also {
                    adapter = it
                }
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height for the
                // grid, and the same for the pager below it.
                container.addView(this, ViewGroup.LayoutParams(-1, -2))
            }

            container.addView(binding.vpFragment, ViewGroup.LayoutParams(-1, -2))

            refreshContentView.addView(container, ViewGroup.LayoutParams(-1, -2))
            it.addView(refreshContentView, ViewGroup.LayoutParams(-1, -1))
            binding.root.addView(it, ViewGroup.LayoutParams(-1, -1))
        }
    }

    fun addTopMessagePopupWindow() {
        // Deferred until the title bar has been through a layout pass; the activity is read inside
        // the runnable, at that later time.
        binding.llTitle.post {
            val mActivity = activity
            popupWindowTopMessageAdapter = PopupMessageTopAdapter(this, listOf())
            popupWindowTopMessageAdapter?.run {
                setShowUnreadCount(true)
                setUnableReddotMode(true)
                setSpanCount(topMessageSpanCount)
                setItemClickListener { clickedAdapter, _, position ->
                    val itemData = (clickedAdapter as? BaseMainMessageAdapter<*>)?.getItemData(position)
                    itemData?.let {
                        presenter?.onClickMessageItem(it)
                    }
                }
                // The window wraps the adapter; an animation style of 0 makes the window show and
                // hide without animation.
                topMessageWindow = TopMessageHelper.addMask(mActivity, this)
                topMessageWindow?.animationStyle = 0
                topMessageWindow?.setItemDeleteListener(TopMessageDeleteListener(this@MessageCenterFragment))
            }
        }
    }


    /**
     * The menu is 120dp wide, and each entry dismisses the popup before navigating; without IM
     * auth the create-chat row is only hidden, and its listener stays attached.
     */
    open fun initHeaderPop() {
        val wplHeaderPopBinding = WplHeaderPopBinding.inflate(layoutInflater)

        val linearParams = FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(wplHeaderPopBinding.root.context, 120), FrameLayout.LayoutParams.WRAP_CONTENT)
        wplHeaderPopBinding.root.layoutParams = linearParams

        wplHeaderPopBinding.linScan.setOnClickListener {
            popupHeaderWindow?.dismiss()
            PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation()
        }
        if (!IMAuthUtil.getInstance().isIMAuth()) {
            wplHeaderPopBinding.linCreatChat.visibility = View.GONE
        }
        wplHeaderPopBinding.linCreatChat.setOnClickListener {
            popupHeaderWindow?.dismiss()
            PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation()
        }

        wplHeaderPopBinding.linNoticeSetting.setOnClickListener {
            popupHeaderWindow?.dismiss()
            PageRouter.getsInstance().build("/activity/notice_setting").navigation()
        }
        popupHeaderWindow = QMUIPopup(pageControl.context, 1)
        // Shifts the popup up by 10dp when it is positioned below its anchor.
        popupHeaderWindow?.setPositionOffsetYWhenBottom(DensityUtil.dp2px(-10f))
        popupHeaderWindow?.setContentView(wplHeaderPopBinding.root)
    }


    /**
     * Example: imTips 120 and noticeTips 7 give ["99+", "7"]; the badges update, and a
     * MainActivity host also receives getTips().
     */
    fun refreshTip() {
        presenter?.run {
            val imTips = this.imTips
            showCircle[0] = if (imTips > 99) "99+" else "$imTips"
            val noticeTips = this.noticeTips
            showCircle[1] = if (noticeTips > 99) "99+" else "$noticeTips"
            setNoticeRedCricle(showCircle)

            val activity = activity
            if (activity is MainActivity) {
                activity.setTips(this@MessageCenterFragment, getTips())
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: MessageEvent) {
        // Type 4097 only applies when the data route is the separate-message page; a bartxtcolor
        // of 0, or one that cannot be parsed, keeps light icons, and any other value switches to
        // dark ones.
        if (event.type == 4097) {
            if (event.data != null) {
                val barTxtColor = if (TextUtils.equals(event.data["android"].toString(), "/fragment/separateMessage")) {
                    StringUtil.parse2int(event.data["bartxtcolor"], 0)
                } else {
                    return
                }
                if (pageControl != null) {
                    pageControl.setStatusBarFontIconDark(barTxtColor != 0)
                }
            }
        } else if (event.type == Constants.TYPE_UPDATE_SHORTCUTVIEW) {
            // 刷新快捷方式
            view?.post {
                // Posted to the view, so it is skipped when there is no view; !! throws if the
                // presenter was never created.
                presenter!!.updateAppQuickStart()
            }
        } else if (event.type == 3001) {
            // PC 端在线状态
            if (event.data != null && TextUtils.equals(event.data["state"].toString(), "1")) {
                // 如果 pc 在线 显示在线状态
                val deviceString = event.data["devicestring"].toString()
                // Example: state "1" with mutmobilenoti "0" shows the device string with the
                // PC-login text followed by ",<mobile notify text>"; any other state hides the PC
                // banner.
                val tip1 = getString(R.string.ccim_login_pc)
                var isMobileNoti = ""
                if ("0" == event.data["mutmobilenoti"].toString()) {
                    isMobileNoti = "," + getString(R.string.ccim_mobile_notify)
                }
                imFragment?.showPcState(deviceString, tip1, isMobileNoti)
            } else {
                imFragment?.hidePcState()
            }
        } else if (event.type == 3002) {
            // Hides the IM status view and asks the presenter for the PC state again.
            imFragment?.hideIMStatus()
            presenter?.getPCStatus()
        } else if (event.type == 3003) {
            // 登录错误
            imFragment?.showIMErrorState()
        } else if (event.type == 3004) {
            // 正在登录
            imFragment?.showIMConingState()
        } else if (event.type == Constants.TYPE_IM_SHOW_HIDE) {
            // IM visibility changes go to the presenter; every unmatched type falls through to
            // dealReceivedMessage.
            presenter?.onImAuthChange()
        } else {
            // 将事件交给 presenter 处理
            presenter?.dealReceivedMessage(event)
        }
    }

    //搜索
    protected fun onSearchClick() {
        PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
    }

    //IM未登录提示
    fun showIMLoginState() {
        imFragment?.showIMLoginState()
    }

    //IM更新头像
    fun updateIMHeadPhoto() {
        topMessageAdapter?.notifyDataSetChanged()
        popupWindowTopMessageAdapter?.notifyDataSetChanged()
        imFragment?.updateIMHeadPhoto()
    }

    //IM登录成功
    fun loginSuccess(): Unit? {
        // Returns null when there is no IM tab.
        return imFragment?.loginSuccess()
    }

    //刷新PC在线状态
    fun dealPCStatus(jsonObject: JsonObject?) {
        // A null object is ignored.
        jsonObject?.let {
            imFragment?.dealPCStatus(jsonObject)
        }
    }

    //登录失败
    fun loginError() {
        imFragment?.loginError()
    }

    fun removeListItem(itemData: Map<String, Any?>) {
        // Any item that isImData rejects goes to the notice tab; badges are recomputed afterwards,
        // and the same happens in refreshListItem and refreshItems.
        if (MainMessagePresenter.MessageDataUtil.isImData(itemData)) {
            imFragment?.removeListItem(itemData)
        } else {
            noticeFragment?.removeListItem(itemData)
        }
        refreshTip()
    }

    fun refreshListItem(itemData: Map<String, Any?>) {
        if (MainMessagePresenter.MessageDataUtil.isImData(itemData)) {
            imFragment?.refreshListItem(itemData)
        } else {
            noticeFragment?.refreshListItem(itemData)
        }
        refreshTip()
    }

    fun refreshTopItem(itemData: Map<String, Any?>, itemIsTop: Boolean) {
        // Both grids are updated; the drop-down adapter is null until the posted setup has run.
        popupWindowTopMessageAdapter?.notifyItemStatusChanged(itemData, itemIsTop)
        topMessageAdapter?.notifyItemStatusChanged(itemData, itemIsTop)
    }

    fun refreshTopItemTipsNum(itemData: Map<String, Any?>) {
        popupWindowTopMessageAdapter?.notifyTipsNumChanged(itemData)
        topMessageAdapter?.notifyTipsNumChanged(itemData)
    }

    fun refreshTopItems(topList: ArrayList<Map<String, Any?>>) {
        // Both adapters receive topList and redraw fully.
        topMessageAdapter?.setDataList(topList)
        topMessageAdapter?.notifyDataSetChanged()
        popupWindowTopMessageAdapter?.setDataList(topList)
        popupWindowTopMessageAdapter?.notifyDataSetChanged()
    }

    fun stopSwipeRefresh() {
        refreshLayout?.finishRefresh()
    }

    /**
     * The caller's flag, not the item data, picks the target tab.
     */
    fun refreshItems(datas: List<Map<String, Any?>>, isIm: Boolean) {
        if (isIm) {
            imFragment?.refreshItems(datas)
        } else {
            noticeFragment?.refreshItems(datas)
        }
        refreshTip()
    }

}

/**
 * Labels the drop-down's long-press menu from selectedPosition; an empty label marks that option
 * as unavailable.
 */
private class PopupMessageTopAdapter(val fragment: MessageCenterFragment?, val datas: List<Map<String, Any?>>) : MainMessageTopAdapter(datas) {
    override fun getOptionListDeleteText(): String {
        // 不显示时，不能删除、重新排序
        return when (getViewType(selectedPosition)) {
            ITEM_BTN_NORMAL, ITEM_BTN_IM -> {
                "  不显示  "
            }
            else -> {
                ""
            }
        }
    }

    override fun getOptionListTopText(): String {
        // A position outside the adapter's items, or a fixed item, gets an empty label. Otherwise the label
        // toggles between pinning and unpinning based on the item's current top state.
        val items = getDataList()
        return when (val position = selectedPosition) {
            in items.indices -> {
                // 非可移动 item 不显示置顶相关
                if (needFixed(position)) {
                    return ""
                }
                val isItemTop = isItemTop(items[position])
                // Example: a pinned movable item gets "取消置顶", an unpinned one gets "置顶 ", and
                // selectedPosition -1 falls outside the indices and gets "".
                if (isItemTop) "取消置顶" else "置顶 "
            }
            else -> {
                ""
            }
        }
    }

    override fun onOptionClickTop(position: Int, data: Map<String, Any?>, isTop: Boolean) {
        // Menu code 1 is sent for the pin option whether the item is pinned or not; the presenter
        // decides the outcome.
        fragment?.presenter?.onClickMenu(data, 1)
    }

    override fun onOptionClickDelete(position: Int, data: Map<String, Any?>, isTop: Boolean) {
        // Menu code 2 is sent for the hide option.
        fragment?.presenter?.onClickMenu(data, 2)
    }

}
