/*
 * Runs a screen where the user sets a platform name, URL and app key by typing them, picking from
 * a recommended list or a saved list, or scanning codes, and then asks a presenter to switch to
 * that environment. initView gets the presenter from a factory and starts it. It then loads both
 * lists from key-value storage. Presenter callbacks fill the fields through showUrlKey and report
 * the result through onChangeEnvSuccess or onChangeEnvFailure. binding is usable only between
 * bindView in onCreate and onDestroy.
 */
package com.quaralia.app.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.quaralia.app.R
import com.quaralia.app.bean.PlatformBean
import com.quaralia.app.databinding.WplChangeEnvironmentActivityBinding
import com.quaralia.app.factory.F
import com.quaralia.app.impl.IChangeEnv
import com.quaralia.app.v820.util.CacheUtil
import com.quaralia.app.v820.util.isNotNullOrEmpty
import com.quaralia.core.util.LocalKVUtil
import com.quaralia.core.util.common.ToastUtil
import com.quaralia.scan.CaptureHelper
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.dialog.DialogUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIListPopup

open class ChangeEnvironmentActivity : FrmBaseActivity(), IChangeEnv.IView {

    private var _binding: WplChangeEnvironmentActivityBinding? = null
    /**
     * Throws a NullPointerException if read before bindView or after onDestroy has cleared
     * _binding.
     */
    val binding: WplChangeEnvironmentActivityBinding
        get() = _binding!!

    var presenter: IChangeEnv.IPresenter? = null
    /**
     * Both lists are filled in initView, and the popups index straight into them, so the names
     * shown and the beans picked must come from the same list.
     */
    var recommendData: List<PlatformBean>? = null
    var myselfData: List<PlatformBean>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // bindView must run before initView, because initView, and any presenter callback it
        // triggers, touch binding.
        bindView()

        initView()
    }

    open fun bindView() {
        _binding = WplChangeEnvironmentActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnSave.setOnClickListener(::saveEnv)

        binding.tvReset.setOnClickListener(::reSet)

        binding.ivScan1.setOnClickListener(::scan)

        binding.ivScan2.setOnClickListener(::scan)

        binding.tvRecommendEnv.setOnClickListener(::showRecommendPop)

        binding.tvMyselfEnv.setOnClickListener(::showMyselfPop)

        binding.ivBack.setOnClickListener { onBackPressed() }
    }

    override fun initView() {
        pageControl.nbBar.hide()
        presenter = F.presenter
            .newInstance("ChangeEnvPresenter", pageControl, this) as IChangeEnv.IPresenter
        presenter?.start()

        recommendData = obtainRecommendData()
        myselfData = obtainMyselfData()

        // Each list button is made visible only when its list has entries; otherwise it keeps the
        // visibility the layout gives it.
        if (!recommendData.isNullOrEmpty()) {
            binding.tvRecommendEnv.visibility = View.VISIBLE
        }
        if (!myselfData.isNullOrEmpty()) {
            binding.tvMyselfEnv.visibility = View.VISIBLE
        }
    }

    /**
     * Without a name from the presenter, the name field gets the cached current environment name,
     * or the app name when none is cached.
     */
    override fun showUrlKey(platformUrl: String, appkey: String) {
        bindData(obtainAppEnvKey(), platformUrl, appkey)
    }

    override fun showUrlKey(name: String, platformUrl: String, appkey: String) {
        bindData(name, platformUrl, appkey)

    }

    override fun onChangeEnvSuccess() {
        val envName = binding.etPlatformName.text.toString().trim()
        val platformUrl = binding.etPlatformUrl.text.toString().trim()
        val platformKey = binding.etPlatformKey.text.toString().trim()

        // A name matching a recommended entry is not copied into the saved list, so recommended
        // environments are not stored twice.
        if (allowSaveToMyselfEvn(envName)) {
            saveToMyselfEnv(envName, platformUrl, platformKey)
        }
        // Stored under the same key that obtainAppEnvKey reads, so the next visit pre-fills this
        // name.
        CacheUtil.writeCache("current-env-app-name", envName)

        hideLoading()
        ToastUtil.toastShort(getString(R.string.change_env_success))

        finish()
    }

    override fun onChangeEnvFailure(errorText: String?) {
        hideLoading()
        // Only the confirm callback is supplied, and it finishes the screen; the other button gets
        // no listener here.
        DialogUtil.showConfirmDialog(
            this,
            getString(R.string.prompt),
            if (TextUtils.isEmpty(errorText)) getString(R.string.change_env_failed) else errorText,
            true,
            getString(R.string.change_env_back_login),
            getString(R.string.change_env_rechange),
            { _, _ ->
                finish()
            },
            null
        )
    }

    /**
     * Null or empty values are skipped and leave the field as it was, so a partial result never
     * blanks a field; the cursor then moves to the end of the name.
     */
    open fun bindData(name: String?, platformUrl: String?, platformKey: String?) {
        if (name.isNotNullOrEmpty()) {
            bindData(binding.etPlatformName, name!!)
        }
        if (platformUrl.isNotNullOrEmpty()) {
            bindData(binding.etPlatformUrl, platformUrl!!)
        }
        if (platformKey.isNotNullOrEmpty()) {
            bindData(binding.etPlatformKey, platformKey!!)
        }
        binding.etPlatformName.setSelection(binding.etPlatformName.text.length)
    }

    open fun showListPop(v: View, data: List<String>) {
        var listPop: QMUIListPopup? = null

        val adapter = ArrayAdapter(
            context,
            R.layout.layout_simple_list,
            data
        )

        // The clicked view picks the list: tvRecommendEnv uses recommendData, and any other view
        // uses myselfData. An index out of range yields a bean of empty strings, which bindData
        // skips, so the fields stay unchanged.
        val onItemClickListener = AdapterView.OnItemClickListener { _, _, index, _ ->
            val (name, url, key) = when (v) {
                binding.tvRecommendEnv -> {
                    if (index in recommendData!!.indices) recommendData!![index] else PlatformBean(
                        "",
                        "",
                        ""
                    )
                }
                else -> {
                    if (index in myselfData!!.indices) myselfData!![index] else PlatformBean(
                        "",
                        "",
                        ""
                    )
                }
            }
            bindData(name, url, key)
            // listPop is declared before the listener so the listener can capture it; it is
            // assigned below before any item can be clicked.
            listPop?.dismiss()
        }
        listPop = QMUIListPopup(context, 0, adapter)
        // The popup is 250dp wide and 60% of the screen height; for example, a 2000px screen gives
        // 1200px.
        listPop.create(
            QMUIDisplayHelper.dp2px(context, 250), (QMUIDisplayHelper.getScreenHeight(context) * 0.6f).toInt(),
            onItemClickListener
        )
        listPop.setAnimStyle(4)
        listPop.setPreferredDirection(1)
        listPop.show(v)
        listPop.dimBehind(0.3f)
    }

    open fun saveToMyselfEnv(name: String, platformUrl: String, platformKey: String) {
        // Any entry with the same name is dropped before the new one is appended, so saving A over
        // [A, B] gives [B, A-new]. If myselfData is null, nothing is added or written.
        myselfData = myselfData?.filter {
            it.name != name
        }?.toMutableList()?.apply {
            add(PlatformBean(name, platformUrl, platformKey))
            CacheUtil.writeCache("platform-environment-myself", Gson().toJson(this))
        }
    }

    /**
     * Stops at the first failing pair, so only one toast appears, checked in array order.
     */
    open fun allowGoOn(checkInfoArray: Array<Pair<String, String>>): Boolean {
        checkInfoArray.forEach {
            if (!checkInputContentToast(it)) {
                return false
            }
        }
        return true
    }

    /**
     * first is the value being checked and second is the message toasted when that value is empty.
     */
    open fun checkInputContentToast(info: Pair<String, String>): Boolean {
        if (info.first.isNotNullOrEmpty()) {
            return true
        }
        ToastUtil.toastShort(info.second)
        return false
    }

    open fun allowSaveToMyselfEvn(envName: String): Boolean {
        // True when recommendData is null or no entry has this exact name.
        return recommendData?.find { it.name == envName } == null
    }

    open fun bindData(textView: TextView, value: String) {
        textView.text = value
    }

    open fun obtainAppEnvKey(): String {
        return LocalKVUtil.getConfigValue("current-env-app-name").ifEmpty { getString(R.string.app_name) }
    }

    open fun obtainRecommendData(): List<PlatformBean>? {
        var result: List<PlatformBean>? = null

        LocalKVUtil.getConfigValue("platform-environment-list")
            .takeIf { it.isNotNullOrEmpty() }?.apply {
                // The raw config string is stored under the same key the fallback below reads,
                // only after it parses, so text that fails to parse never replaces the cache.
                // A parse failure yields an empty list rather than null, so the fallback below
                // only runs when the config value itself is empty.
                result = try {
                    obtainGsonContent(this).also {
                        CacheUtil.writeCache("platform-environment-local", this)
                    }
                } catch (e: Exception) {
                    mutableListOf()
                }
            }

        // Fall back to the last locally cached list
        if (result == null) {
            LocalKVUtil.getConfigValue("platform-environment-local")
                .takeIf { it.isNotNullOrEmpty() }?.apply {
                    result = try {
                        obtainGsonContent(this)
                    } catch (e: Exception) {
                        mutableListOf()
                    }
                }
        }

        // Null here only when both config values were empty, and that case becomes an empty list.
        return result ?: mutableListOf()
    }

    open fun obtainMyselfData(): List<PlatformBean>? {
        // There is no empty check here: Gson returns null for an empty string, which
        // obtainGsonContent turns into an empty list.
        return LocalKVUtil.getConfigValue("platform-environment-myself").let {
            try {
                obtainGsonContent(it)
            } catch (e: Exception) {
                mutableListOf()
            }
        }
    }

    open fun obtainGsonContent(str: String): List<PlatformBean> {
        // The TypeToken keeps the generic element type so Gson builds PlatformBean objects.
        // Malformed JSON throws, and every caller catches that and uses an empty list.
        return Gson().fromJson<MutableList<PlatformBean>>(str, object : TypeToken<List<PlatformBean>>() {}.type)
            ?: mutableListOf()
    }

    open fun saveEnv(view: View) {
        val name = binding.etPlatformName.text.toString().trim()
        val platformUrl = binding.etPlatformUrl.text.toString().trim()
        val platformKey = binding.etPlatformKey.text.toString().trim()

        // Values are trimmed first, so whitespace-only input fails. The name is validated but not
        // sent to clickSave; onChangeEnvSuccess reads it again from the field.
        if (allowGoOn(
                arrayOf(
                    Pair(name, getString(R.string.change_platform_name)),
                    Pair(platformUrl, getString(R.string.change_platform_url)),
                    Pair(platformKey, getString(R.string.change_platform_appKey))
                )
            )
        ) {
            presenter?.clickSave(platformUrl, platformKey)
        }
    }

    /**
     * The presenter's reset runs only after the user confirms the dialog.
     */
    open fun reSet(view: View) {
        DialogUtil.showConfirmDialog(
            this,
            getString(R.string.prompt),
            getString(R.string.change_env_reset_tip),
            true
        ) { _, _ ->
            presenter?.clickReset()
        }
    }

    open fun scan(view: View) {
        // A scan started from ivScan1 writes the URL field, and one from ivScan2 writes the key
        // field; any other view does nothing.
        when (view) {
            binding.ivScan1 -> CaptureHelper.startScan(true, null) {
                binding.etPlatformUrl.setText(it)
            }
            binding.ivScan2 -> CaptureHelper.startScan(true, null) {
                binding.etPlatformKey.setText(it)
            }
        }
    }

    open fun showRecommendPop(view: View) {
        showListPop(view, obtainPopListData(recommendData))
    }

    open fun showMyselfPop(view: View) {
        showListPop(view, obtainPopListData(myselfData))
    }

    /**
     * Names keep the list's order, so a popup index maps back to the same bean in showListPop; a
     * null list gives an empty popup.
     */
    open fun obtainPopListData(data: List<PlatformBean>?): ArrayList<String> {
        val list = arrayListOf<String>()
        data?.forEach { list.add(it.name) }
        return list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing _binding drops the reference to the view hierarchy; any later read of binding
        // throws.
        _binding = null
    }
}
