/*
 * Shows the signed-in user's profile header (name, avatar and organisation-unit label), a list of
 * setting rows, an optional logout button and a drop-down for switching between organisation
 * units. onCreateView inflates the binding and registers for EventBus. onViewCreated then reads
 * the arguments, builds the presenter and runs initView, initData and presenter.start in that
 * order. The presenter reports back through the IView callbacks showMyInfo,
 * onGetCanChangeSecondOuList and updateOuName, while EventBus events refresh the header and status
 * bar. onDestroyView unregisters from EventBus and hands teardown to the presenter.
 */
package com.quaralia.app.v820.main.usercenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.databinding.WplUsercenterFragmentBinding
import com.quaralia.app.databinding.WplUsercenterItemOuBinding
import com.quaralia.app.factory.F
import com.quaralia.app.impl.IMainMine
import com.quaralia.app.presenter.MainMinePresenter
import com.quaralia.app.util.Constants
import com.quaralia.app.util.VersionUtil
import com.quaralia.app.v820.util.ImageUtilV8
import com.quaralia.app.v820.util.parseBooleanMayNull
import com.quaralia.app.view.BaseMainFragment
import com.quaralia.app.view.ChatDeviceFragment
import com.quaralia.app.view.FileManageActivity
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.core.util.EpointAppManager
import com.quaralia.core.util.common.StringUtil
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.ejs.h5applets.common.Epth5Launcher
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.widget.dialog.DialogUtil
import com.google.gson.JsonObject

import java.util.HashMap
import java.util.LinkedList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so that subclasses can change the setting rows through initData and the click handling
 * through onClick; it acts as the IView that the presenter drives.
 */
open class UserCenterFragment : BaseMainFragment(), IMainMine.IView {

    /**
     * Set in onCreateView and never cleared here; every UI method reaches views through binding?,
     * so a call made while it is null does nothing.
     */
    var binding: WplUsercenterFragmentBinding? = null
    /**
     * Read from the SHOW_LOGOUT argument; it decides whether the logout button is shown and is
     * passed on to the system setting page.
     */
    var showLogout = false

    /**
     * 是否作为侧滑界面创建
     */
    var isDrawer = false

    /**
     * 作为侧滑界面创建时，左右间距为侧滑界面宽度的多少，  1:填满手机，0：无效不显示
     */
    var widthRate = 1.toDouble()
        /**
         * Only subclasses can assign it; onViewCreated overwrites it from the arguments before
         * initView reads it.
         */
        protected set
    /**
     * Created by name through the presenter factory; the nullable cast means a missing or
     * mismatched presenter leaves it null, and every call on it is null-safe.
     */
    var presenter: IMainMine.IPresenter? = null
    var mineModuleAdapter: MineModuleAdapter? = null
    /**
     * Becomes true only when onGetCanChangeSecondOuList receives two or more units; it is
     * forwarded to the system setting page under PART_TIME.
     */
    var isPartTime = false

    /**
     * Looked up once per fragment instance; its userInfo JSON supplies the name, avatar fields,
     * ouname and title shown in the header.
     */
    private val mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider::class.java)


    /**
     * The view returned is the base class's own view, and the inflated binding root is placed into
     * it through setLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val binding = WplUsercenterFragmentBinding.inflate(layoutInflater)
        setLayout(binding.root)
        this.binding = binding
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a second onCreateView on the same instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            showLogout = requireArguments().getBoolean(SHOW_LOGOUT, false)
            // The argument is scaled by 0.8, so the default value also shrinks the margins
            // whenever arguments exist. For example, no WIDTH_RATE gives 1.0 * 0.8 = 0.8, while
            // without any arguments the field keeps 1.0 and initView skips the scaling.
            widthRate = requireArguments().getDouble(WIDTH_RATE, 1.0) * 0.8
            isDrawer = requireArguments().getBoolean(IS_DRAWER, false)
        }
        // pageControl and this are handed over so that the presenter can reach the page and call
        // the IView methods back.
        presenter = F.presenter.newInstance(
            "MainMinePresenter", pageControl, this
        ) as IMainMine.IPresenter?
        initView()
        // initView has already given settingItems to the adapter, so the rows added here go into
        // the same list object that the adapter received.
        initData()
        // Started last, so that views, adapter and rows exist before any presenter callback writes
        // to them.
        presenter?.start()
    }

    /**
     * Row order here is the display order; initData appends to it and subclasses may add more.
     */
    protected val settingItems: MutableList<SettingItemBean> = LinkedList()

    /**
     * Appends the offline-file row, then the helper row, plus the office row on V8 only, and
     * finally the system-setting row. This gives four rows on V8 and three otherwise. onClick also
     * handles ids such as device, safe, about and login that are not added here.
     */
    open fun initData() {
        settingItems.add(SettingItemBean(R.id.setting_item_file, R.mipmap.mine_icon_offlinedocument, getString(R.string.offline_file), true))

        // 根据不同版本展示对应的底部
        if (VersionUtil.mbFrameVersionUserCenterIsV8()) {
            // The helper row keeps the same id in both branches, and only its label differs;
            // onClick repeats the version check to choose which applet to open.
            settingItems.add(SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help, getString(R.string.help_center)))
            settingItems.add(SettingItemBean(R.id.setting_item_office, R.mipmap.mine_btn_officesetup, getString(R.string.setting_office)))
        } else {
            settingItems.add(SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help, getString(R.string.feedback_title)))
        }
        settingItems.add(SettingItemBean(R.id.setting_item_setting, R.mipmap.mine_btn_systemsetup, getString(R.string.system_setting)))
    }

    /**
     * Scales the header margins, wires the header and logout clicks, sets up the settings list
     * and, in drawer mode, re-anchors the header icons.
     */
    override fun initView() {
        pageControl?.nbBar?.hide()
        binding?.run {

            // 作为抽屉时，调整上栏头像图标与个人信息的间距
            if (widthRate > 0 && widthRate < 1) {
                for (imageView in arrayOf(ivHead, ivCard, ivEdit)) {
                    imageView.layoutParams?.let { lp ->
                        if (lp is ViewGroup.MarginLayoutParams) {
                            lp.marginEnd = (lp.marginEnd * widthRate).toInt()
                            lp.marginStart = (lp.marginStart * widthRate).toInt()
                        }
                    }
                }
            }

            // 顶部按钮、点击事件
            ivEdit.setOnClickListener { onClick(it) }
            tvHead.setOnClickListener { onClick(it) }
            ivHead.setOnClickListener { onClick(it) }
            tvDisplayname.setOnClickListener { onClick(it) }
            ivCard.setOnClickListener { onClick(it) }

            // 退出登录按钮、点击事件
            if (showLogout) {
                btnLogout.visibility = View.VISIBLE
                btnLogout.setOnClickListener { onClick(it) }
            } else {
                btnLogout.visibility = View.GONE
            }

            // 设置项列表、点击事件
            rvSettingItem.layoutManager = LinearLayoutManager(context)
            // The factory builds the adapter by name, and the cast yields null if it gives back
            // another type; the null-safe calls below then do nothing.
            mineModuleAdapter = F.adapter.newInstance("MineModuleAdapter", settingItems) as MineModuleAdapter?
            rvSettingItem.adapter = mineModuleAdapter
            // Row clicks reuse onClick, so a row only does something if the clicked view's id
            // matches one of its branches.
            mineModuleAdapter?.setItemClickListener { adapter, view, position ->
                if (view != null) {
                    onClick(view)
                }
            }
            // Drawer mode pins the edit and card icons 30 dp below the header top instead of tying
            // them to its bottom, and frees the display name's end constraint.
            if (isDrawer) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding?.clMainHeader)
                constraintSet.connect(R.id.iv_edit, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtil.dp2px(30F))
                constraintSet.clear(R.id.iv_edit, ConstraintSet.BOTTOM)

                constraintSet.connect(R.id.iv_card, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtil.dp2px(30F))
                constraintSet.clear(R.id.iv_card, ConstraintSet.BOTTOM)

                constraintSet.clear(R.id.tv_displayname, ConstraintSet.END)
                constraintSet.applyTo(binding?.clMainHeader)
            }

            // The organisation label is cut in the middle when it runs past two lines.
            dealMiddleNoEffect(tvOu)
        }
    }

    /**
     * Each navigation branch first calls closeDrawer on drawerParent when there is one and then
     * opens its page or applet; ids with no branch are ignored.
     */
    open fun onClick(view: View) {
        when(view.id) {
            R.id.iv_edit -> {
                drawerParent?.closeDrawer()

                // On V8 the profile editor opens as a mini applet; otherwise it opens the routed
                // personal-info activity with a slide transition.
                if (VersionUtil.mbFrameVersionUserCenterIsV8()) {
                    Epth5Launcher.openApplets(pageControl.context, pageControl.getActivity().getString(R.string.mini_perinfoedit), false)
                } else {
                    PageRouter.getsInstance().build("/activity/personalinfo").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
                }
            }
            R.id.iv_card -> {
                drawerParent?.closeDrawer()
                Epth5Launcher.openApplets(pageControl.context, pageControl.getActivity().getString(R.string.mini_mycard), false)
            }
            //本地文件
            R.id.setting_item_file -> {
                drawerParent?.closeDrawer()
                FileManageActivity.go(pageControl.context)
            }
            //终端管理
            R.id.setting_item_device -> {
                drawerParent?.closeDrawer()
                ChatDeviceFragment.clickComputer(pageControl)
            }
            //安全管理
            R.id.setting_item_safe -> {
                drawerParent?.closeDrawer()
                PageRouter.getsInstance().build("/activity/securitysetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
            }
            //系统设置
            R.id.setting_item_setting -> {
                drawerParent?.closeDrawer()
                // The logout and part-time flags go along so that the system setting page can show
                // the matching options.
                PageRouter.getsInstance().build("/activity/systemsetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .withBoolean(SHOW_LOGOUT, showLogout)
                    .withBoolean(PART_TIME, isPartTime)
                    .navigation(activity)
            }
            //意见反馈
            R.id.setting_item_feedback -> {
                drawerParent?.closeDrawer()
                Epth5Launcher.openApplets(pageControl.context, pageControl.getActivity().getString(R.string.mini_feedback), false)
            }
            //帮助中心或意见反馈(v8为帮助中心，否则为意见反馈)
            R.id.setting_item_helper -> {
                drawerParent?.closeDrawer()
                Epth5Launcher.openApplets(
                    pageControl.context,
                    pageControl.getActivity().getString( if (VersionUtil.mbFrameVersionUserCenterIsV8()) R.string.mini_helpcenter else R.string.mini_feedback),
                    false
                )
            }
            //关于界面
            R.id.setting_item_about -> {
                drawerParent?.closeDrawer()
                PageRouter.getsInstance().build("/activity/aboutActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
            }
            //office设置
            R.id.setting_item_office -> {
                drawerParent?.closeDrawer()
                Epth5Launcher.openApplets(pageControl.context, pageControl.getActivity().getString(R.string.mini_officesetting), false)
            }
            //快捷、密码登录设置
            R.id.setting_item_login -> {
                drawerParent?.closeDrawer()
                PageRouter.getsInstance().build("/activity/loginSettingActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
            }
            // The arrow, the label and the list container all share one toggle.
            R.id.iv_show_ous,
            R.id.tv_ou,
            R.id.fl_ou_list -> {
                toggleOuList()
            }
            R.id.btn_logout -> {
                // Only the positive button has a handler; the null second handler means cancelling
                // just closes the dialog.
                DialogUtil.showConfirmDialog(pageControl.context, pageControl.context.getString(R.string.prompt), pageControl.context.getString(R.string.user_quit), { dialog, which ->
                    if (mCommonInfoProvider.pluginEnable("epointpush")) {
                        val map: MutableMap<String, String?> = HashMap()
                        map["method"] = "unRegisterPush"
                        PluginRouter.getInstance().route(pageControl.context, "epointpush.provider.operation", map, object : SimpleCallBack<JsonObject?>() {
                            override fun onResponse(jsonObject: JsonObject?) {
                                EpointAppManager.getInstance().quitLogin()
                            }

                            override fun onFailure(code: Int, errorText: String?, jsonObject: JsonObject?) {
                                EpointAppManager.getInstance().quitLogin()
                            }
                        })
                    } else {
                        EpointAppManager.getInstance().quitLogin()
                    }
                }, null)
            }
        }
    }

    /**
     * Builds the label as ouname, or ouname-title when title is non-empty; for example, "Sales"
     * with "Manager" shows "Sales-Manager". The avatar gets displayname or "" along with the src,
     * backgroundcolor and photoexist fields from userInfo.
     */
    override fun showMyInfo(displayname: String?, ouname: String?, photoUrl: String?, title: String?) {
        binding?.run {
            if (TextUtils.isEmpty(title)) {
                tvOu.text = ouname
            } else {
                tvOu.text = "$ouname-$title"
            }
            tvDisplayname.text = displayname
            val userInfo = mCommonInfoProvider.userInfo
            ImageUtilV8.loadImageUseUrl(ivHead, tvHead, displayname ?: "", userInfo.optString("src"),userInfo.optString("backgroundcolor"), photoUrl, parseBooleanMayNull(userInfo.optString("photoexist")))
        }
    }


    /**
     * Opening makes the container visible first and then fades the list in while sliding it down
     * 100 px over 200 ms, with the arrow rotated to 180. Closing plays the reverse and resets the
     * arrow straight away.
     */
    open fun toggleOuList() {
        binding?.run {
            if (flOuList.visibility == View.VISIBLE) {
                //关闭
                AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofFloat(rvOus, "alpha", 1f, .7f, 0f),
                        ObjectAnimator.ofFloat(rvOus, "translationY", 0f, -100f)
                    )
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The container is hidden only when the animation ends, so the
                            // fade-out stays visible.
                            flOuList.visibility = View.INVISIBLE
                        }
                    })
                    duration = 200
                }.start()
                ivShowOus.rotation = 0f
            } else {
                //显示
                flOuList.visibility = View.VISIBLE
                ivShowOus.rotation = 180f
                AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofFloat(rvOus, "alpha", 0f, .7f, 1f),
                        ObjectAnimator.ofFloat(rvOus, "translationY", -100f, 0f)
                    )
                    duration = 200
                }.start()
            }
        }
    }

    /**
     * Holds the item binding so that onBindViewHolder and the click listener can reach the row's
     * views.
     */
    class ViewHolder(val binding: WplUsercenterItemOuBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Always hides the drop-down first. With null or fewer than two units, switching is turned
     * off: no arrow, label not clickable, isPartTime false. Otherwise it wires the arrow and label
     * to the toggle and binds a list built on ouList.
     */
    override fun onGetCanChangeSecondOuList(ouList: List<Map<String, String>>?) {
        binding?.run {
            flOuList.visibility = View.INVISIBLE
            if (ouList == null || ouList.size < 2) {
                ivShowOus.visibility = View.INVISIBLE
                // The else branch's setOnClickListener makes tvOu clickable again, so this line is
                // what undoes it when the unit count falls below two.
                tvOu.isClickable = false
                isPartTime = false
            } else {
                isPartTime = true
                ivShowOus.visibility = View.VISIBLE
                ivShowOus.setOnClickListener { view ->
                    onClick(view)
                }
                tvOu.setOnClickListener { view ->
                    onClick(view)
                }
                rvOus.layoutManager = LinearLayoutManager(context)
                rvOus.adapter = (object : RecyclerView.Adapter<ViewHolder>() {
                    override fun getItemCount(): Int {
                        return ouList.size
                    }

                    // Every position has its own view type, so RecyclerView only hands a recycled
                    // holder back to the same position.
                    override fun getItemViewType(position: Int): Int {
                        return position
                    }

                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                        val holder = ViewHolder(
                            WplUsercenterItemOuBinding.inflate(layoutInflater, parent, false)
                        )
                        // The position is read at click time through layoutPosition, not captured
                        // at creation. The click sends that entry's ouguid to the presenter and
                        // then closes the list.
                        holder.binding.root.setOnClickListener {
                            val map: Map<String, String> = ouList.get(holder.layoutPosition)
                            presenter?.changeOU(map["ouguid"])
                            toggleOuList()
                        }
                        return holder
                    }

                    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                        val map: Map<String, String> = ouList[position]
                        val ouBinding = holder.binding
                        ouBinding.tvOuname.text = map["fullouname"]
                        // Only an entry whose isLogin is exactly "1" is drawn in blue with the
                        // check mark; any other value, or none, is drawn in grey without it.
                        if (TextUtils.equals(map["isLogin"], "1")) {
                            ouBinding.tvOuname.setTextColor(
                                ContextCompat.getColor(
                                    ouBinding.tvOuname.context,
                                    R.color.blue_1C58E6
                                )
                            )
                            ouBinding.ivCheck.visibility = View.VISIBLE
                        } else {
                            ouBinding.tvOuname.setTextColor(
                                ContextCompat.getColor(
                                    ouBinding.tvOuname.context,
                                    R.color.grey_2E3034
                                )
                            )
                            ouBinding.ivCheck.visibility = View.INVISIBLE
                        }
                        // A missing or empty title hides the view; the text is still set, so a
                        // later non-empty title shows correctly.
                        if (TextUtils.isEmpty(map["title"])) {
                            ouBinding.tvTitle.visibility = View.GONE
                        } else {
                            ouBinding.tvTitle.visibility = View.VISIBLE
                        }
                        ouBinding.tvTitle.text = map["title"]
                    }
                })
            }
        }
    }

    /**
     * Reads ouname and title again from userInfo, writes the label in the same form as showMyInfo,
     * and rebinds the unit rows from the list they already hold.
     */
    override fun updateOuName() {
        val ouname = mCommonInfoProvider.userInfo.optString("ouname")
        val title = mCommonInfoProvider.userInfo.optString("title")
        val tvOu = binding?.tvOu
        if (TextUtils.isEmpty(title)) {
            tvOu?.text = ouname
        } else {
            tvOu?.text = "$ouname-$title"
        }
        binding?.run {
            val rvOus = this.rvOus
            rvOus?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs on the main thread because it touches views and the status bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(event: MessageEvent) {
        if (4097 == event.type) {
            if (event.data != null) {
                //是否为当前页面: android参数
                val url = event.data["android"]
                // The route value is turned into a string, so a missing key becomes "null" and
                // does not match.
                val current = TextUtils.equals("$url", "/fragment/usercenter")
                if (current) {
                    //是否为黑色字体:bartxtcolor 0.白色字体 1.黑色字体
                    val statusBarFontIconDark = StringUtil.parse2int(event.data["bartxtcolor"], 0) != 0
                    if (!statusBarFontIconDark) pageControl.setStatusBarFontIconDark(false)
                    else pageControl.setStatusBarFontIconDark(true)
                }
                // The local copy lets the null check below also cover the later use.
                val binding = binding
                val mOuListLayout = binding?.flOuList
                // Any event of this type with data closes an open unit list, whether or not the
                // route matched.
                if (binding != null && mOuListLayout?.visibility == View.VISIBLE) {
                    toggleOuList()
                }
            }
        } else if (4098 == event.type || Constants.TYPE_USER_HEADER_CHANGE == event.type) {
            binding?.run {
                val userInfo = mCommonInfoProvider.userInfo
                tvDisplayname.text = userInfo.optString("displayname")
                ImageUtilV8.loadImageUseUrl(ivHead, tvHead, tvDisplayname.text.toString(), userInfo.optString("src"),userInfo.optString("backgroundcolor"), mCommonInfoProvider.myHeadUrl, parseBooleanMayNull(userInfo.optString("photoexist")))
                val ouname = userInfo.optString("ouname")
                val title = userInfo.optString("title")
                val label = if (TextUtils.isEmpty(title)) ouname else "$ouname-$title"
                // ouChangedSuccess is called only when the shown label differs from the stored
                // ouname and title, so a repeated event with the same OU does not report again.
                if (!TextUtils.equals(tvOu.text.toString(), label)) {
                    this.tvOu.text = label
                    presenter?.ouChangedSuccess()
                }
            }
        } else if (MainMinePresenter.TYPE_OU_CHANGE == event.type) {
            // Delegates to updateOuName, which refreshes the label and the unit rows.
            updateOuName()
        }
    }

    /**
     * Unregisters from EventBus, clears pageControl and lets the presenter tear down; binding
     * stays set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        pageControl = null
        presenter?.onDestroy()
    }

    /**
     * 将TextView中间超出长度隐藏
     */
    open fun dealMiddleNoEffect(tv: TextView, lines: Int = 2) {
        // The observer is captured once, and isAlive guards each use because an observer taken
        // earlier can stop being valid.
        val viewTreeObserver = tv.getViewTreeObserver()
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    if (viewTreeObserver.isAlive) {
                        // The listener is removed before the text is changed, because setting the
                        // text lays the view out again and would otherwise call it again.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    if (viewTreeObserver.isAlive) {
                        //超出指定行
                        if (tv.lineCount > lines) {
                            val index = tv.layout.getLineEnd(lines - 1)
                            val allText = tv.text
                            // The layout's getLineEnd(lines - 1) is the end offset of the last
                            // allowed line, because line indices start at 0. The label keeps
                            // len - 3 characters from each end around "...". For example, index 40
                            // gives len 18, so 15 + 3 + 15 = 33 characters. If len is below 3,
                            // subSequence gets invalid bounds and the catch below leaves the text
                            // as it was.
                            val len = (index - 4) / 2
                            val after =
                                allText.subSequence(0, len - 3).toString() + "..." + allText.subSequence(
                                    allText.length - len + 3,
                                    allText.length
                                ).toString()
                            tv.text = after.toString()
                        }
                    }
                } catch (ignored: Exception) {
                    // Any failure, including the bounds case, is only printed, and the text stays
                    // as it was.
                    ignored.printStackTrace()
                }
            }
        })
    }

    /**
     * Argument keys read in onViewCreated; SHOW_LOGOUT and PART_TIME are also passed to the system
     * setting route.
     */
    companion object {
        /**
         * 是否显示退出按钮
         */
        const val SHOW_LOGOUT = "show_logout"

        /**
         * 是否兼职
         */
        const val PART_TIME = "part_time"

        /**
         * 是否作为侧滑界面创建
         */
        const val IS_DRAWER = "is_drawer"

        /**
         * 作为侧滑界面创建时，左右间距为侧滑界面宽度的多少， 0：无效不显示   1:填满手机，
         */
        const val WIDTH_RATE = "width_rate"
    }
}
