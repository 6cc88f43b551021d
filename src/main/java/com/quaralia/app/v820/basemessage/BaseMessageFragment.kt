/*
 * Shows one kind of message list, picked by the subclass's messageType, and sends data and actions
 * through a BaseMessagePresenter built in onViewCreated with this fragment as its view.
 * onMessageChange takes a full list and keeps only beans whose emsgType matches. It then redraws
 * the adapter, toggles the empty status page, posts the unread total as event 3006 and hands the
 * pinned rows to RefactorMessageTopAdapter. Taps go to the parent RefactorMessageCenterFragment,
 * and long presses open a menu whose entries call presenter actions. The presenter and the
 * EventBus registration both live from onViewCreated to onDestroyView, so presenter calls outside
 * that span do nothing.
 */
package com.quaralia.app.v820.basemessage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.databinding.WplMessageAdapterBinding
import com.quaralia.app.databinding.WplMessageNoticeBinding
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.RefactorMessageCenterFragment
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import com.quaralia.app.v820.util.ImageUtilV8
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.core.util.common.StringUtil
import com.quaralia.ui.baseactivity.FrmBaseFragment
import com.quaralia.ui.baseactivity.control.NonFullStatusControl
import com.quaralia.ui.widget.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 一类消息（messageType：0 通知，1 会话）的列表，数据与操作由 BaseMessagePresenter 完成。
 * 列表变化时上报本页未读数（事件 3006）与置顶消息（RefactorMessageTopAdapter）
 */
abstract class BaseMessageFragment : FrmBaseFragment() {
    /**
     * Inflated in onCreateView before createContentView runs, so subclasses can read it there;
     * reading it earlier throws because it is lateinit.
     */
    lateinit var binding: WplMessageNoticeBinding
    /**
     * Null before onViewCreated and after onDestroyView, so every presenter?. call is a no-op
     * outside that span.
     */
    var presenter: BaseMessagePresenter? = null
    protected val adapter = MessageAdapter()

    /**
     * Compared with BaseMessageBean.emsgType to pick this list's rows, and passed to the presenter
     * and to RefactorMessageTopAdapter as this list's key.
     */
    abstract val messageType: Int

    /**
     * 页签名称，与消息中心页签一致
     */
    abstract val tabName: String

    open fun createContentView(inflater: LayoutInflater): View = binding.root

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding = WplMessageNoticeBinding.inflate(inflater)
        setLayout(createContentView(inflater))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageControl.nbBar?.hide()
        pageControl.statusPage = NonFullStatusControl(pageControl, binding.flStatus, binding.rvModule)
        binding.rvModule.layoutManager = LinearLayoutManager(context)
        binding.rvModule.adapter = adapter
        // Built before the EventBus registration below, so a sticky event delivered at register
        // time reaches a live presenter instead of a null one.
        presenter = BaseMessagePresenter(messageType, pageControl, this)
        // 粘性注册：冷启动事件（3280）在页面创建前已发出
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter?.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveMsg(event: MessageEvent) {
        presenter?.onReceiveMsg(event)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        // Unregistered first so no event arrives while the presenter is torn down; clearing the
        // presenter's view drops its reference to this fragment.
        EventBus.getDefault().unregister(this)
        presenter?.onDestory()
        presenter?.view = null
        presenter = null
        super.onDestroyView()
    }

    fun setMessageTopOrNot(bean: BaseMessageBean) {
        presenter?.setMessageTop(bean)
    }

    fun updateMessageList() {
        presenter?.updateMessageList()
    }

    open fun onMessageChange(list: ArrayList<BaseMessageBean>?) {
        // A null list counts as empty. Example: for messageType 0, beans of emsgType 0, 1 and 0
        // leave two rows.
        val own = list.orEmpty().filter { it.emsgType == messageType }
        adapter.data = own
        adapter.notifyDataSetChanged()
        if (own.isEmpty()) {
            pageControl?.statusPage?.showStatus(R.mipmap.load_icon_wxx, getString(R.string.msg_empty))
        } else {
            pageControl?.statusPage?.hideStatus()
        }
        // The unread total skips blocked rows and parses tips with 0 as the fallback argument.
        // Example: unblocked tips "2" and "5" plus a blocked "4" give 7, posted as num "7".
        val tips = own.filter { !it.isBlocked }.sumOf { StringUtil.parse2int(it.tips, 0) }
        EventBus.getDefault().post(MessageEvent(3006, mutableMapOf<String, Any>("tabname" to tabName, "num" to tips.toString())))
        RefactorMessageTopAdapter.updateTopMessages(messageType, own.filter { it.isTop })
    }

    open fun onRequsetFinish() {
        pageControl?.hideLoading()
    }

    /**
     * IM 登录状态：0 登录中，1 成功，2 失败，4 连接中（仅会话列表处理）
     */
    open fun onloginStateChange(code: Int, msg: String) = Unit

    /**
     * PC 端在线状态（仅会话列表处理）
     */
    open fun onPcStateChange(state: String, deskdev: String, mutmobilenoti: String) = Unit

    open fun onClickMessage(bean: BaseMessageBean) {
        val center = parentFragment as? RefactorMessageCenterFragment ?: return
        // emsgType 1 goes to onClickIm and any other value to onClickTipItem; without that parent
        // the tap is dropped.
        if (bean.emsgType == 1) center.onClickIm(bean) else center.onClickTipItem(bean)
    }

    /**
     * 长按菜单：置顶/取消置顶，通知开关（通知）或标为已读（有未读的会话），删除
     */
    open fun onLongClickMessage(bean: BaseMessageBean) {
        // Each entry pairs a label with its action, so the index the dialog reports selects the
        // matching action. Example: a session with tips "0" gets only the top and remove entries,
        // two in all.
        val items = ArrayList<Pair<String, () -> Unit>>()
        items.add(getString(if (bean.isTop) R.string.msg_cancel_top else R.string.msg_top) to { presenter?.setMessageTop(bean) })
        if (bean.emsgType == 0) {
            items.add(getString(if (bean.isBlocked) R.string.msg_notification_open else R.string.msg_notification_close) to { presenter?.setMessageBlocked(bean) })
        } else if (StringUtil.parse2int(bean.tips, 0) > 0) {
            items.add(getString(R.string.msg_readed) to { presenter?.ignoreMessage(bean) })
        }
        items.add(getString(R.string.msg_remove) to { presenter?.deleteMessage(bean) })
        // which is the index into items, and the dialog is dismissed before the chosen action
        // runs.
        DialogUtil.showMenuDialog(context, bean.msgTitle, true, items.map { it.first }.toTypedArray()) { dialog, which ->
            dialog.dismiss()
            items[which].second()
        }
    }

    inner class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {
        /**
         * Replaced whole by onMessageChange, which then calls notifyDataSetChanged.
         */
        var data: List<BaseMessageBean> = emptyList()

        inner class Holder(val binding: WplMessageAdapterBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = Holder(WplMessageAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // Listeners are set once per holder and the position is read at click time, so a
            // recycled holder acts on its current row; getOrNull turns NO_POSITION (-1) into no
            // action.
            holder.itemView.setOnClickListener { data.getOrNull(holder.adapterPosition)?.let { onClickMessage(it) } }
            holder.itemView.setOnLongClickListener {
                data.getOrNull(holder.adapterPosition)?.let { onLongClickMessage(it) }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                true
            }
            return holder
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bean = data[position]
            val tips = StringUtil.parse2int(bean.tips, 0)
            holder.binding.apply {
                tvTitle.text = bean.msgTitle
                tvContent.text = bean.msgContent
                tvDatetime.text = bean.msgDateTime
                ImageUtilV8.loadImageRandomBackground(ivHead, tvHead, bean.msgTitle, bean.iconUrl, null)
                // Each visibility below is set in both branches because holders are reused and
                // would otherwise keep the previous row's state.
                tvTag.visibility = if (bean.isTop) View.VISIBLE else View.GONE
                tvTag.setText(R.string.msg_top)
                ivNodisturb.visibility = if (bean.isBlocked) View.VISIBLE else View.GONE
                // Example: 150 shows "99+", 7 shows "7".
                tvTips.text = if (tips > 99) "99+" else tips.toString()
                // An unblocked row with unread shows the number, a blocked one shows only the red
                // dot, and a row without unread shows neither; INVISIBLE keeps the space reserved.
                tvTips.visibility = if (tips > 0 && !bean.isBlocked) View.VISIBLE else View.INVISIBLE
                tvTipReddot.visibility = if (tips > 0 && bean.isBlocked) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
