/*
 * Builds the system settings screen: it reads two intent flags, fills a list of setting rows,
 * shows them in a RecyclerView through an adapter from a factory, and routes row and logout clicks
 * to routed pages, a device-list applet, or logout. onCreate must run initData before initView,
 * because the adapter is built from settingItems. It then runs a silent update check that only
 * adjusts the version row's badge. Tapping the version row repeats the check with a loading
 * indicator, error toasts and the update prompt. One UpdateApp is created lazily and released in
 * onDestroy together with pageControl and presenter.
 */
package com.quaralia.app.v820.main.usercenter

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.bean.UpdateBean
import com.quaralia.app.databinding.WplSystemSettingActivityBinding
import com.quaralia.app.factory.F
import com.quaralia.app.impl.IMainMine
import com.quaralia.app.util.UpdateApp
import com.quaralia.app.util.VersionUtil
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.util.EpointAppManager
import com.quaralia.ejs.h5applets.common.Epth5Launcher
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.dialog.DialogUtil
import com.google.gson.JsonObject
import java.util.HashMap
import java.util.LinkedList

open class SystemSettingActivity : FrmBaseActivity() {

    /**
     * Rows in display order, handed to the adapter factory in initView; the update callback later
     * edits the version row's rightIcon in place and then calls notifyDataSetChanged.
     */
    val settingItems: MutableList<SettingItemBean> = LinkedList()
    /**
     * Read from the SHOW_LOGOUT extra and only forwarded to the other-settings page; the logout
     * button is made visible whatever its value.
     */
    var showLogout = false
    /**
     * Read from the PART_TIME extra; when true the login row is added and the device row gets
     * false as its fourth argument.
     */
    var partTime = false
    var binding: WplSystemSettingActivityBinding? = null
    var mineModuleAdapter: MineModuleAdapter? = null

    var presenter: IMainMine.IPresenter? = null

    /**
     * Built on the first checkUpdateState call that sees a non-null pageControl and reused after
     * that; onDestroy sets it to null, which the update callback checks.
     */
    var updateApp: UpdateApp? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WplSystemSettingActivityBinding.inflate(layoutInflater)
        setLayout(binding!!.root)

        // initData must come first so settingItems is filled before initView hands it to the
        // adapter.
        initData()
        initView()
        // Passing true makes this launch check quiet: no loading dialog, no toasts and no update
        // prompt, only a badge refresh.
        checkUpdateState(true)
    }

    /**
     * With partTime false this adds five rows (safe, device, other settings, version, about); with
     * partTime true it adds six, the login row coming right after device.
     */
    open fun initData() {
        showLogout = intent.getBooleanExtra(SHOW_LOGOUT, false)
        partTime = intent.getBooleanExtra(PART_TIME, false)
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_safe, R.mipmap.all_btn_accountsecurity, getString(R.string.set_account_save)
            )
        )
        // The fourth argument is the inverse of partTime, so exactly one of the device row and the
        // login row gets true.
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_device, R.mipmap.personal_btn_device2, getString(R.string.manager_device),
                !partTime
            )
        )
        if (partTime) {
            settingItems.add(
                SettingItemBean(
                    R.id.setting_item_login, R.mipmap.all_btn_loginsetup, getString(R.string.setting_login), partTime
                )
            )
        }
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_setting, R.mipmap.all_btn_othersettings,
                getString(R.string.user_center_other_setting), true
            )
        )
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_version, R.mipmap.all_btn_update, getString(R.string.about_text_update)
            )
        )
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_about, R.mipmap.all_btn_aboutus, getString(R.string.about_title)
            )
        )
    }

    open fun initView() {
        pageControl?.nbBar?.hideLine()
        pageControl?.nbBar?.setNbBackground(ContextCompat.getColor(this, R.color.main_fragment_grey_background))

        binding?.apply {
            // Prefixes the work-area version with "V".
            tvVersion.text = "V" + VersionUtil.getWorkAreaVersion(this@SystemSettingActivity)
            btnLogout.apply {
                visibility = View.VISIBLE
                setOnClickListener(this@SystemSettingActivity::onClick)
            }
            rvSettingItem.layoutManager = LinearLayoutManager(context)
            // The adapter is looked up by name and cast to a nullable type; if the factory returns
            // null the list stays empty and no item click listener is set.
            mineModuleAdapter =
                F.adapter.newInstance("MineModuleAdapter", settingItems) as MineModuleAdapter?
            rvSettingItem.adapter = mineModuleAdapter
            // Row clicks and the logout button share onClick, so dispatch there depends only on
            // the clicked view's id.
            mineModuleAdapter?.setItemClickListener { _, view, _ ->
                if (view != null) {
                    onClick(view)
                }
            }
        }
    }

    open fun onClick(view: View) {
        when (view.id) {
            R.id.setting_item_device -> {
                Epth5Launcher.openApplets(
                    pageControl.context, pageControl.activity.getString(R.string.mini_devicelist), false
                )
            }
            R.id.setting_item_safe -> {
                PageRouter.getsInstance().build("/activity/securitysetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
            }
            R.id.setting_item_setting -> {
                PageRouter.getsInstance().build("/activity/othersetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .withBoolean(SHOW_LOGOUT, showLogout).navigation(activity)
            }
            R.id.setting_item_version -> {
                // A manual check: it shows loading, toasts results and may prompt for the update.
                checkUpdateState(false)
            }
            R.id.setting_item_about -> {
                PageRouter.getsInstance().build("/activity/aboutActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
            }
            R.id.setting_item_login -> {
                PageRouter.getsInstance().build("/activity/loginSettingActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
            }
            R.id.btn_logout -> {
                // Logout happens only after the user confirms; the negative action is null.
                DialogUtil.showConfirmDialog(
                    pageControl.context,
                    pageControl.context.getString(com.quaralia.app.R.string.prompt),
                    pageControl.context.getString(com.quaralia.app.R.string.user_quit),
                    { _, _ ->
                        if (EpointServiceLoader.get(ICommonInfoProvider::class.java).pluginEnable("epointpush")) {
                            val map: MutableMap<String, String> = HashMap()
                            map["method"] = "unRegisterPush"
                            PluginRouter.getInstance()
                                .route(pageControl.context, "epointpush.provider.operation", map,
                                    object : SimpleCallBack<JsonObject>() {
                                        override fun onResponse(jsonObject: JsonObject?) {
                                            EpointAppManager.getInstance().quitLogin()
                                        }

                                        override fun onFailure(errorCode: Int, errorMessage: String?, o: JsonObject?) {
                                            EpointAppManager.getInstance().quitLogin()
                                        }
                                    })
                        } else {
                            EpointAppManager.getInstance().quitLogin()
                        }
                    },
                    null
                )
            }
        }
    }

    /**
     * isFirst true means a silent launch check, and false means a check the user asked for.
     */
    open fun checkUpdateState(isFirst: Boolean) {
        // Configuration runs only once, when the instance is created; later calls reuse it and
        // only change the toast flag.
        if (pageControl != null && updateApp == null) {
            updateApp = UpdateApp(pageControl)
            updateApp?.setFromAbout(true)
            updateApp?.setShowProgressDialog(true)
        }
        updateApp?.setShowToast(!isFirst)
        // No new check is started while UpdateApp reports that it is waiting on an update.
        if (updateApp?.isWaitingUpdate != true) {
            if (!isFirst) {
                showLoading(getString(R.string.about_checkupdate))
            }
            updateApp?.checkUpdate(object : SimpleCallBack<UpdateBean>() {
                override fun onResponse(response: UpdateBean?) {
                    hideLoading()
                    // Covers a response that arrives after onDestroy has cleared updateApp.
                    if (updateApp == null) {
                        return
                    }
                    for (item in settingItems) {
                        var refresh = false
                        if (item.viewId == R.id.setting_item_version) {
                            // Only refresh the version item when its badge no longer matches the update state
                            val hasNew = updateApp!!.hasNew()
                            // -1 means no badge. If rightIcon is -1 and hasNew is true, the badge
                            // is set; if a badge is shown and hasNew is false, it goes back to -1.
                            // When they already match, nothing changes and the adapter is not
                            // notified.
                            if (item.rightIcon == -1) {
                                if (hasNew) {
                                    refresh = true
                                }
                            } else {
                                if (!hasNew) {
                                    refresh = true
                                }
                            }
                            if (refresh) {
                                if (updateApp!!.hasNew()) {
                                    item.rightIcon = R.mipmap.settings_icon_new
                                } else {
                                    item.rightIcon = -1
                                }
                                mineModuleAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    // Only manual checks go on to the update-or-not prompt.
                    if (!isFirst) {
                        updateApp?.updateOrNot()
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                    // After onDestroy pageControl is null, so a late failure is ignored; on a
                    // silent launch check the error message is not shown.
                    if (pageControl != null) {
                        hideLoading()
                        if (!isFirst) {
                            pageControl.toast(errorMessage)
                        }
                    }
                }
            })
        }
    }

    /**
     * pageControl and updateApp are torn down and nulled before super.onDestroy, and the update
     * callbacks test for those nulls.
     */
    override fun onDestroy() {
        pageControl?.onDestroy()
        pageControl = null
        presenter?.onDestroy()
        updateApp?.onDestroy()
        updateApp = null
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra keys read in initData; SHOW_LOGOUT is also passed on to the other-settings
         * route.
         */
        const val SHOW_LOGOUT = "show_logout"
        const val PART_TIME = "part_time"
    }
}
