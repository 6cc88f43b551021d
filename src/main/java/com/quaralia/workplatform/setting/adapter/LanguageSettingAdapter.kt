/*
 * Shows the settings language list as rows with a non-clickable check box, where each entry is
 * either a plain code or a pair split on a colon. Binding ticks the row whose second part equals
 * the current locale and remembers its check box. A row click then swaps the ticks between that
 * box and the clicked one and notifies the listener. The remembered box is the state shared
 * between binding and clicking.
 */
package com.quaralia.workplatform.setting.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.databinding.WplItemSettingLanguageBinding
import com.quaralia.ui.widget.recyclerview.RvItemClick

/**
 * 语言设置适配器
 */
open class LanguageSettingAdapter(
    val dataList: Array<String>,
    val currentLocale: String
) :
    RecyclerView.Adapter<LanguageSettingAdapter.ViewHolder>() {

    var itemClickListener: RvItemClick.OnRvItemClickListener? = null
    /**
     * Stays null until a bound row matches currentLocale; while null, row clicks do nothing.
     */
    var currentSelectCb: CheckBox? = null

    class ViewHolder(val binding: WplItemSettingLanguageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            WplItemSettingLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ViewHolder(binding)
        binding.root.setOnClickListener {
            if (currentSelectCb != null && currentSelectCb != binding.cbLanguage) {
                currentSelectCb!!.isChecked = !currentSelectCb!!.isChecked //取消选择之前的语言
                binding.cbLanguage.isChecked = !binding.cbLanguage.isChecked //选择当前的语言
                currentSelectCb = binding.cbLanguage
                itemClickListener?.onItemClick(this, it, viewType)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        val languageType: String
        val languageName: String
        if (data.contains(":")) {
            // For "English:en" the row shows "English" and is tagged "en". A colon-free entry uses
            // itself for both, and parts after a second colon are dropped.
            languageType = data.split(":")[0]
            languageName = data.split(":")[1]
        } else {
            languageName = data
            languageType = data
        }
        holder.binding.also {
            it.tvLanguage.text = languageType
            it.root.tag = languageName
            it.cbLanguage.isClickable = false
            if (TextUtils.equals(currentLocale, languageName)) {
                currentSelectCb = it.cbLanguage
            }
            it.cbLanguage.isChecked = TextUtils.equals(currentLocale, languageName)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
