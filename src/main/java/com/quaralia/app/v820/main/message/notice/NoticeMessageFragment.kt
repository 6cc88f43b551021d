/*
 * Shows notice messages in a swipe-menu RecyclerView, while a presenter owned by the parent
 * MessageCenterFragment decides what the list holds. The fragment borrows that presenter in
 * onViewCreated. It forwards item clicks, menu clicks and most EventBus messages to it, and asks
 * it for fresh data on creation and on each resume. The presenter pushes results back through
 * refreshItems, refreshListItem and removeListItem, which keep the empty-status page in step with
 * the adapter. If the parent is of another type, presenter stays null and every presenter call is
 * skipped.
 */
package com.quaralia.app.v820.main.message.notice

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.adapter.MainMessageAdapter
import com.quaralia.app.databinding.WplMessageNoticeBinding
import com.quaralia.app.factory.F
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.v820.main.message.MessageCenterFragment
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter
import com.quaralia.app.v820.main.message.swiperecyclerview.OnMenuItemClickListener
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.core.util.EpointUtil
import com.quaralia.core.util.common.StringUtil
import com.quaralia.ui.baseactivity.FrmBaseFragment
import com.quaralia.ui.baseactivity.control.NonFullStatusControl
import com.quaralia.ui.widget.recyclerview.PauseRvScrollListListener
import com.quaralia.ui.widget.recyclerview.RvItemClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class NoticeMessageFragment : FrmBaseFragment() {

    /**
     * Bound in onCreateView; the views are reachable only after that.
     */
    lateinit var binding: WplMessageNoticeBinding

    protected var mainMessageAdapter: SwipeMessageListAdapter? = null

    var isFirst = true

    protected var presenter: IMainMessage.IPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view returned is the one built by the base fragment; the binding root is handed to
        // setLayout rather than returned.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding= WplMessageNoticeBinding.inflate(layoutInflater)
        setLayout(binding.root)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fm = parentFragment
        // The presenter comes only from a MessageCenterFragment parent, and the cast requires that
        // parent's presenter to implement IMainMessage.IPresenter.
        if (fm is MessageCenterFragment) {
            presenter = fm.presenter as IMainMessage.IPresenter
        }
        // initView runs before updateTipMsg so the adapter and status page already exist when the
        // presenter delivers data.
        initView()
        presenter?.updateTipMsg()
    }

    protected var animation: Animation? = null


    fun initView() {
        pageControl.nbBar.hide()
        // The status control swaps between the flStatus area and rvModule, and the refresh methods
        // drive it through showStatus and hideStatus.
        pageControl.setStatusPage(
            NonFullStatusControl(
                pageControl,
                binding.flStatus,
                binding.rvModule
            )
        )
        initRv()
        animation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
    }

    fun initRv() {
        val listener = RvItemClick.OnRvItemClickListener { adapter, _, position ->
            var map: MutableMap<String, Any>? = null
            // Item data is read only from a BaseMainMessageAdapter; for any other adapter the map
            // stays null and the click is dropped.
            if (adapter is BaseMainMessageAdapter<*>) {
                map = adapter.getItemData(position)
            }
            if (map != null) {
                presenter?.onClickMessageItem(map)
            }
        }

        val onMenuItemClickListener = OnMenuItemClickListener { view, position, _ ->
            val map = mainMessageAdapter?.getItemData(position)
            // The clicked menu view's tag must be an Int, and it is passed to onClickMenu to
            // identify the menu entry; the menu is closed afterward whether or not the click was
            // forwarded.
            val tag = view.tag
            if (tag is Int && map != null) {
                presenter?.onClickMenu(map, tag)
            }
            binding.rvModule.closeMenu()
        }

        // 长按监听未设置到适配器上
        val onRvItemLongClickListener = RvItemClick.OnRvItemLongClickListener { adapter, _, position ->
            var map: MutableMap<String, Any>? = null
            if (adapter is BaseMainMessageAdapter<*>) {
                map = (adapter as MainMessageAdapter).getItemData(position)
            }
            if (map != null) {
                presenter?.onLongClickMessageItem(map)
            }
        }

        // The adapter is created by name through the F.adapter factory with an empty list and then
        // cast; a null result turns every later adapter call into a no-op.
        mainMessageAdapter = F.adapter.newInstance(
            "SwipeMessageListAdapter",
            ArrayList<MutableMap<String, Any?>>()
        ) as SwipeMessageListAdapter?
        mainMessageAdapter?.setUnableReddotMode(true)
        mainMessageAdapter?.setItemClickListener(listener)
        mainMessageAdapter?.setOnMenuItemClickListener(onMenuItemClickListener)
        val defaultItemAnimator = DefaultItemAnimator()
        // Disabling change animations and zeroing the add, remove and move durations makes
        // notifyItemChanged and notifyItemRemoved update rows without animating.
        defaultItemAnimator.supportsChangeAnimations = false
        defaultItemAnimator.addDuration = 0
        defaultItemAnimator.removeDuration = 0
        defaultItemAnimator.moveDuration = 0
        binding.rvModule.adapter = mainMessageAdapter
        binding.rvModule.layoutManager = LinearLayoutManager(context)
        binding.rvModule.setHasFixedSize(true)
        binding.rvModule.isNestedScrollingEnabled = false
        binding.rvModule.itemAnimator = defaultItemAnimator
        binding.rvModule.addOnScrollListener(PauseRvScrollListListener())
    }


    /**
     * 刷新消息界面
     */
    fun refreshItems(obj: List<Map<String, Any?>>) {
        // Nothing happens until initRv has created the adapter. A non-empty list replaces the
        // adapter data and redraws all rows, while an empty list only shows the empty-status page
        // and leaves the adapter's data as it was.
        if (mainMessageAdapter != null) {
            if (obj.isEmpty()) {
                pageControl.statusPage.showStatus(
                    R.mipmap.load_icon_wxx,
                    EpointUtil.getApplication().getString(R.string.msg_empty)
                )
            } else {
                pageControl.statusPage.hideStatus()
                mainMessageAdapter?.setDataList(obj)
                mainMessageAdapter?.notifyDataSetChanged()
            }
        }
    }

    // 刷新单条消息
    fun refreshListItem(dataItem: Map<String, Any?>) {
        // The adapter locates the row from the data map itself rather than from a position.
        mainMessageAdapter?.notifyItemChanged(dataItem)
    }

    fun removeListItem(dataItem: Map<String, Any?>) {
        mainMessageAdapter?.notifyItemRemoved(dataItem)
        // With a null adapter the size evaluates to null, not 0, so the status page is hidden.
        if (mainMessageAdapter?.showingDatas?.size == 0) {
            pageControl?.statusPage?.showStatus(
                R.mipmap.load_icon_wxx,
                EpointUtil.getApplication().getString(R.string.msg_empty)
            )
        } else {
            pageControl?.statusPage?.hideStatus()
        }
    }

    //处理收到的消息，页面跳转事件时更新状态栏字体颜色
    @Subscribe(threadMode=ThreadMode.MAIN)
    fun onReceiveMsg(event: MessageEvent) {
        // Type 4097 changes the status bar only for the "/fragment/mainmodule" route, where
        // "bartxtcolor" is parsed as an int with default 0. For example, "1" selects dark icons,
        // while a missing value passes false. Every other type goes to the presenter.
        if (4097 == event.type) {
            if (event.data != null && TextUtils.equals(java.lang.String.valueOf(event.data["android"]), "/fragment/mainmodule")) {
                pageControl.setStatusBarFontIconDark(StringUtil.parse2int(event.data.get("bartxtcolor"), 0) != 0)
            }
        } else {
            presenter?.dealReceivedMessage(event)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the default EventBus no longer delivers events to onReceiveMsg for this
        // fragment.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks the presenter again, so every return to the fragment requests fresh tip
        // data.
        refresh()
    }

    fun refresh() {
        presenter?.updateTipMsg()
        // isFirst stays true only until the first refresh, which onResume triggers.
        isFirst = false
    }

}
