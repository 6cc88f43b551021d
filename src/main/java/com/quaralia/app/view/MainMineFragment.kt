/*
 * Shows the signed-in user's profile header (head image, display name, organisation unit), a list
 * of setting entries, an optional logout button and a drop-down for switching organisation unit.
 * onActivityCreated inflates the layout, registers with EventBus, reads the SHOW_LOGOUT argument,
 * builds the presenter, wires the views and then starts the presenter. The presenter reports back
 * through showMyInfo, onGetCanChangeSecondOuList and updateOuName. onClick handles every tap by
 * view id, both header views and adapter rows. EventBus messages refresh the status bar, head,
 * name and unit until onDestroyView unregisters the fragment and releases the presenter.
 */
package com.quaralia.app.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.databinding.WplMineFragmentBinding
import com.quaralia.app.databinding.WplMineItemOuBinding
import com.quaralia.app.factory.F
import com.quaralia.app.impl.IMainMine
import com.quaralia.app.presenter.MainMinePresenter
import com.quaralia.app.util.Constants
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.receiver.MessageEvent
import com.quaralia.core.util.EpointAppManager
import com.quaralia.core.util.LocalKVUtil
import com.quaralia.core.util.common.StringUtil
import com.quaralia.core.util.io.ImageUtil
import com.quaralia.ejs.h5applets.common.Epth5Launcher
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.sso.bean.TokenBean
import com.quaralia.sso.model.Rx2SsoModel
import com.quaralia.sso.model.SsoModel
import com.quaralia.ui.widget.dialog.DialogUtil
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

@Deprecated("use UserCenterFragment instead")
open class MainMineFragment : BaseMainFragment(), IMainMine.IView {

    /**
     * Stays null until onActivityCreated assigns it. Every view access goes through binding?. so a
     * call made before then, or on a failed inflate, does nothing.
     */
    var binding: WplMineFragmentBinding? = null

    /**
     * Set from the SHOW_LOGOUT argument. It decides whether the logout button is shown and is
     * forwarded unchanged to the system settings page.
     */
    var showLogout = false
    var presenter: IMainMine.IPresenter? = null

    /**
     * Resolved once when the fragment is constructed. It supplies the token, user info, head URL
     * and plugin check used by logout, token expiry and the event handler.
     */
    private val mCommonInfoProvider: ICommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider::class.java)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The layout is inflated here rather than in onCreateView and handed to the base fragment
        // through setLayout.
        val otherBinding = WplMineFragmentBinding.inflate(layoutInflater)
        setLayout(otherBinding.root)
        binding = otherBinding
        // Paired with unregister in onDestroyView, so onReceiveMsg only runs while the view
        // exists.
        EventBus.getDefault().register(this)
        // A missing argument leaves showLogout false. A value that is not a Boolean throws
        // ClassCastException at the cast.
        arguments?.get(SHOW_LOGOUT)?.let {
            showLogout = it as Boolean
        }
        presenter = initPresenter()
        initView()
        // Called after initView so listeners and the settings adapter are in place before
        // presenter results reach the views.
        presenter?.start()
    }

    /**
     * Open so a subclass can return another presenter. The default creates "MainMinePresenter" by
     * name through the factory F, passing pageControl and this fragment as the view.
     */
    open fun initPresenter(): IMainMine.IPresenter {
        return F.presenter.newInstance("MainMinePresenter", pageControl, this) as IMainMine.IPresenter
    }

    override fun initView() {
        pageControl?.nbBar?.hide()
        binding?.run {
            tvHead.setOnClickListener(this@MainMineFragment::onClick)
            ivHead.setOnClickListener(this@MainMineFragment::onClick)
            tvDisplayname.setOnClickListener(this@MainMineFragment::onClick)
            ivCard.setOnClickListener(this@MainMineFragment::onClick)
            flOuList.setOnClickListener(this@MainMineFragment::onClick)
            if (showLogout) {
                btnLogout.visibility = View.VISIBLE
                btnLogout.setOnClickListener(this@MainMineFragment::onClick)
            } else {
                btnLogout.visibility = View.GONE
            }
            rvSettingItem.layoutManager = LinearLayoutManager(context)
            // The adapter is created by name from the factory over the shared settingItems list
            // from the companion object.
            val adapter = F.adapter.newInstance("MineModuleAdapter", settingItems) as MineModuleAdapter
            rvSettingItem.adapter = adapter
            // Row clicks reach onClick with the clicked view. The setting_item_* branches there
            // match only when that view's id is one of the ids listed in settingItems.
            adapter.setItemClickListener { _, v, _ ->
                if (v != null) {
                    this@MainMineFragment.onClick(v)
                }
            }

        }
    }

    /**
     * Dispatches on view id. Most navigation branches also close drawerParent, which is skipped
     * when it is null. An id with no branch is ignored.
     */
    open fun onClick(view: View) {
        when (view.id) {
            R.id.tv_head, R.id.iv_head, R.id.tv_displayname -> {
                PageRouter.getsInstance().build("/activity/personalinfo")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .navigation(activity)
                drawerParent?.closeDrawer()
            }
            R.id.iv_card -> {
                Epth5Launcher.openApplets(pageControl.context, pageControl.activity.getString(R.string.mini_mycard), false)
                drawerParent?.closeDrawer()
            }
            R.id.setting_item_file -> {
                FileManageActivity.go(pageControl.context)
                drawerParent?.closeDrawer()
            }
            R.id.setting_item_device -> {
                ChatDeviceFragment.clickComputer(pageControl)
                drawerParent?.closeDrawer()
            }
            R.id.setting_item_safe -> {
                PageRouter.getsInstance().build("/activity/securitysetting").navigation(pageControl.context)
                drawerParent?.closeDrawer()
            }
            R.id.setting_item_setting -> {
                // The flag is passed on so the system settings page receives the same SHOW_LOGOUT
                // value this fragment got.
                PageRouter.getsInstance().build("/activity/systemsetting")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withBoolean(SHOW_LOGOUT, showLogout)
                        .navigation(activity)
                drawerParent?.closeDrawer()
            }
            R.id.setting_item_feedback -> {
                Epth5Launcher.openApplets(pageControl.context, pageControl.activity.getString(R.string.mini_feedback), false)
                drawerParent?.closeDrawer()
            }
            R.id.setting_item_about -> {
                PageRouter.getsInstance().build("/activity/aboutActivity").navigation()
                drawerParent?.closeDrawer()
            }
            // All three ids toggle the unit list. iv_show_ous and tv_ou only get this listener
            // when onGetCanChangeSecondOuList received two or more units.
            R.id.iv_show_ous, R.id.tv_ou, R.id.fl_ou_list -> {
                toggleOuList()
            }
            R.id.btn_logout -> {
                // Only the confirm action is given a handler; the null final argument passes no
                // handler for the other button.
                DialogUtil.showConfirmDialog(pageControl.context,
                        pageControl.context.getString(R.string.prompt),
                        pageControl.context.getString(R.string.user_quit), { _, _ ->
                    if (mCommonInfoProvider.pluginEnable("push")) {
                        // With the push plugin enabled, push is unregistered through the plugin
                        // router first. quitLogin runs on both success and failure, so a failed
                        // unregister does not block logout.
                        val param: MutableMap<String?, String?> = HashMap()
                        param["method"] = "unRegisterPush"
                        PluginRouter.getInstance().route(pageControl.context, "epointpush.provider.operation", param, object : SimpleCallBack<JsonObject?>() {
                            override fun onResponse(obj: JsonObject?) {
                                EpointAppManager.getInstance().quitLogin()
                            }

                            override fun onFailure(code: Int, errorText: String, data: JsonObject) {
                                EpointAppManager.getInstance().quitLogin()
                            }
                        })
                    } else {
                        // With no push plugin there is nothing to unregister, so logout happens at
                        // once.
                        EpointAppManager.getInstance().quitLogin()
                    }
                }, null)
            }
        }
    }

    /**
     * Clears the access token in three places that must agree: the provider's token JSON, the
     * private tokenBean field of the Rx2SsoModel instance, and the stored config under
     * key_userToken. The field is read by reflection through SsoModel's declared fields. A missing
     * field or a failed JSON put surfaces as one of the declared exceptions.
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class, JSONException::class)
    open fun expireAccessToken() {
        val token = mCommonInfoProvider.token
        token.put("access_token", "")
        val declaredField = SsoModel::class.java.getDeclaredField("tokenBean")
        declaredField.isAccessible = true
        val getter = declaredField.get(Rx2SsoModel.getInstance()) as TokenBean
        getter.access_token = ""
        LocalKVUtil.setConfigValue("key_userToken", token.toString())

    }

    /**
     * Does the same as expireAccessToken, but also blanks the refresh token in both the JSON and
     * the TokenBean before saving the JSON.
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class, JSONException::class)
    open fun expireRefreshToken() {
        val token = mCommonInfoProvider.token
        token.put("access_token", "")
        token.put("refresh_token", "")

        val declaredField = SsoModel::class.java.getDeclaredField("tokenBean")
        declaredField.isAccessible = true
        val getter = declaredField.get(Rx2SsoModel.getInstance()) as TokenBean
        getter.access_token = ""
        getter.refresh_token = ""

        LocalKVUtil.setConfigValue("key_userToken", token.toString())
    }

    /**
     * Called by the presenter to fill the header. ImageUtil receives both the head image view and
     * the text view, together with the name and photo URL.
     */
    override fun showMyInfo(displayname: String?, ouname: String?, photoUrl: String?, title: String?) {
        binding?.run {
            tvDisplayname.text = displayname
            tvOu.text = ouname
            ImageUtil.showUserHead(ivHead, tvHead, displayname, photoUrl)
        }

    }

    /**
     * When the list is open, rvOus fades (alpha 1, 0.7, 0) and slides up 100 px over 200 ms, and
     * the container is hidden once that finishes. Otherwise the container is shown first and the
     * reverse animation plays. The arrow is set to 180° when open and 0° when closed.
     */
    open fun toggleOuList() {
        binding?.run {
            if (flOuList.visibility == View.VISIBLE) {
                val animatorSet = AnimatorSet()
                val alpha = ObjectAnimator.ofFloat(rvOus, "alpha", 1f, 0.7f, 0f)
                val transform = ObjectAnimator.ofFloat(rvOus, "translationY", 0f, -100f)
                animatorSet.playTogether(alpha, transform)
                // hide the list once the fade-out has finished
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The container is hidden only at the end, so the fade stays visible.
                        // Hiding it before start() would cut the animation off.
                        flOuList.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animatorSet.setDuration(200).start()
                // The arrow turns back at once; only the list itself is animated.
                ivShowOus.rotation = 0f
            } else {
                // The container must be visible before the animation starts, otherwise the fade-in
                // would run inside a hidden view.
                flOuList.visibility = View.VISIBLE
                ivShowOus.rotation = 180f
                val animatorSet = AnimatorSet()
                val alpha = ObjectAnimator.ofFloat(rvOus, "alpha", 0f, 0.7f, 1f)
                val transform = ObjectAnimator.ofFloat(rvOus, "translationY", -100f, 0f)
                animatorSet.playTogether(alpha, transform)
                animatorSet.setDuration(200).start()
            }
        }

    }

    /**
     * The list starts collapsed each time. With null or fewer than two units (for example one),
     * there is nothing to switch to, so the arrow is hidden and tv_ou is made not clickable.
     */
    override fun onGetCanChangeSecondOuList(ouList: MutableList<out Map<String, String>>?) {
        binding?.run {
            flOuList.visibility = View.INVISIBLE
            if (ouList == null || ouList.size < 2) {
                ivShowOus.visibility = View.INVISIBLE
                tvOu.isClickable = false
            } else {
                ivShowOus.visibility = View.VISIBLE
                ivShowOus.setOnClickListener(this@MainMineFragment::onClick)
                tvOu.setOnClickListener(this@MainMineFragment::onClick)
                rvOus.layoutManager = LinearLayoutManager(
                        context)
                // The adapter reads ouList directly, so later changes to those maps show after a
                // rebind. Each entry is read for the keys ouguid, fullouname and isLogin.
                rvOus.adapter = object : RecyclerView.Adapter<ViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                        val inflate = WplMineItemOuBinding.inflate(layoutInflater, parent, false)
                        val holder = ViewHolder(inflate)
                        // One listener per holder. The row is looked up by layoutPosition at click
                        // time, so a holder bound to another position still picks the current
                        // entry. It switches units through the presenter and then collapses the
                        // list.
                        inflate.root.setOnClickListener { _ ->
                            val item = ouList[holder.layoutPosition]
                            presenter?.changeOU(item["ouguid"])
                            toggleOuList()
                        }
                        return holder;
                    }

                    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                        val item = ouList[position]
                        val binding = holder.binding

                        binding.tvOuname.text = item["fullouname"]
                        // An isLogin value of "1" marks the current unit with the highlight colour
                        // and the check mark. Any other value, including a missing key, gets grey
                        // text and a hidden check.
                        if (TextUtils.equals(item["isLogin"], "1")) {
                            binding.tvOuname.setTextColor(Color.parseColor("#1C58E6"))
                            binding.ivCheck.visibility = View.VISIBLE
                        } else {
                            binding.tvOuname.setTextColor(ContextCompat.getColor(binding.tvOuname.context, R.color.grey_2E3034))
                            binding.ivCheck.visibility = View.INVISIBLE
                        }
                    }

                    override fun getItemCount(): Int {
                        return ouList.size
                    }

                    override fun getItemViewType(position: Int): Int {
                        // Each position is its own view type, so RecyclerView never reuses a
                        // holder across rows and creates one per row.
                        return position
                    }
                }
            }
        }
    }

    /**
     * Takes the unit name from the provider's user info. notifyDataSetChanged rebinds the rows so
     * the check marks follow whatever the maps now hold.
     */
    override fun updateOuName() {
        val name = mCommonInfoProvider.userInfo.optString("ouname")
        binding?.tvOu?.text = name
        binding?.rvOus?.adapter?.notifyDataSetChanged()
    }

    /**
     * MAIN delivery lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(messageEvent: MessageEvent) {
        if (4097 == messageEvent.type) {
            if (messageEvent.data != null) {
                // Only an event whose "android" value equals "/fragment/mainsetting" changes the
                // status bar.
                val isMine = TextUtils.equals(messageEvent.data["android"].toString(), "/fragment/mainsetting")
                if (isMine) {
                    //字体图标颜色  0白色 1黑色
                    val txtColor = StringUtil.parse2int(messageEvent.data["bartxtcolor"], 0)
                    // parse2int falls back to 0, so a missing or unparsable value gives light
                    // icons (false). A value of "1" gives dark icons (true).
                    if (txtColor == 0)
                        pageControl.setStatusBarFontIconDark(false)
                    else
                        pageControl.setStatusBarFontIconDark(true)
                }
                // Any event of this type that carries data collapses an open unit list, whether or
                // not it targets this page.
                if (binding?.flOuList?.visibility == View.VISIBLE) {
                    toggleOuList()
                }
            }
        } else if (4098 == messageEvent.type || messageEvent.type == Constants.TYPE_USER_HEADER_CHANGE) {
            // The head is redrawn only when ivHead's tag differs from the provider's head URL. The
            // display name is always overwritten.
            binding?.run {
                val currentUrl = ivHead.tag.toString()
                val myHeadUrl = mCommonInfoProvider.myHeadUrl
                if (!TextUtils.equals(currentUrl, myHeadUrl)) {
                    ImageUtil.showUserHead(this.ivHead, this.tvHead,
                            this.tvDisplayname.text.toString(), myHeadUrl, -1, 0)
                }
                this.tvDisplayname.text = mCommonInfoProvider.userInfo.optString("displayname")

                val newOuName = mCommonInfoProvider.userInfo.optString("ouname")
                // ouChangedSuccess fires only when the shown unit name actually changes, so
                // repeated events with the same name do not notify the presenter again.
                if (!TextUtils.equals(this.tvOu.text.toString(), newOuName)) {
                    this.tvOu.text = newOuName
                    presenter?.ouChangedSuccess()
                }
            }
        } else if (MainMinePresenter.TYPE_OU_CHANGE == messageEvent.type) {
            updateOuName()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters first so no event reaches the fragment after its view is gone. pageControl
        // is cleared and the presenter is then told to release its resources.
        EventBus.getDefault().unregister(this)
        this.pageControl = null
        presenter?.onDestroy()
    }

    companion object {
        /**
         * Argument key read in onActivityCreated and reused as the extra name for the system
         * settings route.
         */
        const val SHOW_LOGOUT = "show_logout"

        /**
         * Built lazily once and shared by every instance. Each id listed here has a matching
         * branch in onClick.
         */
        val settingItems: List<SettingItemBean> by lazy {
            val items = ArrayList<SettingItemBean>()
            items.add(SettingItemBean(R.id.setting_item_file, R.drawable.mine_icon_file, "文件管理"))
            items.add(SettingItemBean(R.id.setting_item_device, R.drawable.mine_icon_device, "我的设备"))
            items.add(SettingItemBean(R.id.setting_item_safe, R.drawable.mine_icon_safe, "安全中心"))
            items.add(SettingItemBean(R.id.setting_item_setting, R.drawable.mine_icon_setting, "系统设置"))
            items.add(SettingItemBean(R.id.setting_item_feedback, R.drawable.mine_icon_feedback, "我的留言"))
            items.add(SettingItemBean(R.id.setting_item_about, R.drawable.mine_icon_about, "关于我们"))
            items
        }
    }

    /**
     * Holds the row binding so onBindViewHolder can reach tvOuname and ivCheck without looking
     * them up.
     */
    open class ViewHolder(val binding:WplMineItemOuBinding):RecyclerView.ViewHolder(binding.root)
}
