/*
 * Shows the language entries from a string array, marks the current locale and enables the
 * navigation bar's save button only when the tapped entry differs from it. Saving writes the
 * choice through LanguageUtil, shows a loading state and asks LanguageSettingViewModel to fetch
 * the tab list. The observer then either applies the language and restarts the main activity in a
 * cleared task, or shows an error and writes back the previous locale. currentLocale, read once in
 * onCreate, is the baseline for both the save button and the rollback.
 */
package com.quaralia.workplatform.setting.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.databinding.WplActivitySettingLanguageBinding
import com.quaralia.app.factory.F
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.log.LogCreator
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.workplatform.setting.adapter.LanguageSettingAdapter
import com.quaralia.workplatform.setting.viewmodel.LanguageSettingViewModel
import com.quaralia.workplatform.util.LanguageUtil
import timber.log.Timber

class LanguageSettingActivity : FrmBaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WplActivitySettingLanguageBinding.inflate(layoutInflater)
    }
    private val languageViewModel: LanguageSettingViewModel by lazy {
        ViewModelProvider(this)[LanguageSettingViewModel::class.java]
    }
    private var currentLocale = ""
    private var selectLocale = ""
    private var dataList: Array<String>? = null
    private var nbRight: TextView? = null
    private var languageAdapter: LanguageSettingAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        setTitle(getString(R.string.wpl_setting_language_title))

        // The first right-hand text view of the navigation bar serves as the save button; dimmed
        // to 0.5, it signals that it is disabled.
        nbRight = pageControl.nbBar.viewHolder.nbRightTvs[0]
        nbRight?.text = getString(R.string.save)
        nbRight?.visibility = View.VISIBLE
        nbRight?.alpha = 0.5f
        nbRight?.setOnClickListener {
            saveLocale()
        }
        // Set after the listener, which would make the view clickable again.
        nbRight?.isClickable = false

        // Read once; later changes made through LanguageUtil do not update this field.
        currentLocale = LanguageUtil.locale
        Timber.tag("language").d(LogCreator.create(currentLocale))

        dataList = resources.getStringArray(R.array.wpl_language_name)
        binding.rvSettingLanguage.layoutManager = LinearLayoutManager(context)
        binding.rvSettingLanguage.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // The nullable cast keeps a null result null, and then the ?. calls below do nothing.
        languageAdapter = F.adapter.newInstance(
            "LanguageSettingAdapter",
            dataList,
            currentLocale
        ) as LanguageSettingAdapter?
        binding.rvSettingLanguage.adapter = languageAdapter
        languageAdapter?.itemClickListener = com.quaralia.ui.widget.recyclerview.RvItemClick.OnRvItemClickListener { view, itemView, position ->
            itemView?.also {
                // The row's tag, as a string, is the chosen locale; tapping the current language
                // again disables save.
                selectLocale = itemView.tag.toString()
                if (TextUtils.equals(currentLocale, selectLocale)) {
                    nbRight?.isClickable = false
                    nbRight?.alpha = 0.5f
                } else {
                    nbRight?.isClickable = true
                    nbRight?.alpha = 1f
                }
            }
        }

        languageViewModel.resultLiveData.observe(this) { result ->
            hideLoading()
            // Comparing with true makes a null value count as failure too.
            if (result == true) {
                LanguageUtil.initLanguage()
                // Clearing the task rebuilds every screen under the newly applied language.
                PageRouter.getsInstance().build("/activity/mainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            } else {
                toast(getString(R.string.wpl_setting_language_set_error))
                // saveLocale stored the new choice before the request, so the old one is written
                // back here.
                LanguageUtil.setLocale(currentLocale)
            }
        }
    }

    /**
     * The choice is stored before the request so that the success branch can apply it at once.
     */
    private fun saveLocale() {
        LanguageUtil.setLocale(selectLocale)
        showLoading(getString(R.string.wpl_setting_language_loading))
        languageViewModel.getTabList()
    }
}
