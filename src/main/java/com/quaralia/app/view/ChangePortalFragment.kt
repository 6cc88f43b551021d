/*
 * Shows a drop-down panel of portals grouped into foldable sticky sections, built from the
 * presenter's cached portal beans, and switches the shown portal when one is picked. The first
 * `updatePortalData` call builds sections through `getDrawerListDatas` and `createSection`,
 * creates the adapter, and restores the last portal through `showLastPortal`. Clicks on items go
 * to `onPreShowPortal`, which loads cards through the presenter. On success it sets and caches the
 * title, marks the selection, stores the guid under `showingPortalGuidKey` and hides the panel.
 * That key is fixed in `onViewCreated`, so `tabGuid` must be set before the view is created.
 */
package com.quaralia.app.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.adapter.MainDrawerItemAdapter
import com.quaralia.app.bean.MainDrawerHeaderBean
import com.quaralia.app.bean.MainDrawerItemBean
import com.quaralia.app.databinding.WplPortalChangeFragmentBinding
import com.quaralia.app.factory.F
import com.quaralia.app.impl.IMainModule
import com.quaralia.app.v820.util.CacheUtil
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.util.LocalKVUtil
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter

/**
 * 门户切换Fragment，支持传入tabGuid来决定是哪个标签的门户信息
 */
open class ChangePortalFragment : Fragment() {

    /**
     * Assigned in `onCreateView`; until then, and for any other null value, the safe calls below
     * skip all view work.
     */
    open var binding: WplPortalChangeFragmentBinding? = null

    open var presenter: IMainModule.IPresenter? = null

    //门户数据
    open var datas: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>? = null

    //关联的门户适配器
    open var mainDrawerItemAdapter: MainDrawerItemAdapter? = null

    /**
     * Notified on every assignment to `showView`, even when the value does not change, and before
     * any animation starts.
     */
    open var showViewChangeListener: OnShowViewChangeListener? = null

    /**
     * Showing fades the section layout in (alpha 0 to 0.7 to 1) while sliding it down from -100 px
     * over 200 ms, and makes the root visible at once. Hiding plays the reverse and makes the root
     * invisible only when the animation ends.
     */
    open var showView = true
        set(value) {
            field = value
            showViewChangeListener?.onShowViewChange(field)
            if (value) {
                binding?.sectionLayout?.let { view ->
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 0.7f, 1f),
                        ObjectAnimator.ofFloat(view, "translationY", -100f, 0f)
                    )
                    animatorSet.setDuration(200).start()
                }
                binding?.root?.visibility = View.VISIBLE
            } else {
                binding?.sectionLayout?.let { view ->
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 1f, 0.7f, 0f),
                        ObjectAnimator.ofFloat(view, "translationY", 0f, -100f)
                    )
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // Rechecks the current value, so a panel shown again during the
                            // fade-out is not hidden afterwards.
                            if (!showView) binding?.root?.visibility = View.INVISIBLE
                        }
                    })
                    animatorSet.setDuration(200).start()
                }
            }
        }

    /**
     * Section headers are displayed only when there are more than this many sections: one section
     * gives no headers, two give headers.
     */
    val portalTypeMinNum = 1

    //记录最后一次点击的门户guid，存储LocalKVUtil。
    var showingPortalGuidKey = ""

    /**
     * Read in `onViewCreated` and after each card load, to keep the stored guid and title separate
     * per tab.
     */
    var tabGuid = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WplPortalChangeFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the container area hides the panel.
        binding?.flPortalContainer?.setOnClickListener {
            showView = false
        }
        // Caps the list at 60% of screen height, for example 1200 px on a 2000 px tall screen.
        binding?.sectionLayout?.setMaxHeight((resources.displayMetrics.heightPixels * 0.6).toInt())

        // Built from the tab guid and the login id, so each tab and user keeps its own last
        // portal.
        showingPortalGuidKey = "showing_protalguid_$tabGuid" + EpointServiceLoader.get(ICommonInfoProvider::class.java)
            .userInfo.optString("loginid")
    }

    /**
     * Rebuilds the sections from the presenter's cache, creating the adapter on the first call and
     * refreshing the existing one afterwards. It then marks the first item whose guid equals the
     * stored guid as selected.
     */
    open fun updatePortalData() {
        datas = getDrawerListDatas()
        val adapter = mainDrawerItemAdapter
        if (adapter == null) {
            initDrawerPortalData()
        } else {
            adapter.setData(datas)
            // `getDrawerListDatas` returns a list, possibly empty, so `datas` is non-null here.
            adapter.setDisplayHeader(datas?.size!! > portalTypeMinNum)
        }
        datas?.forEach {
            for (i in 0 until it.itemCount) {
                val itemAt = it.getItemAt(i)
                // The rebuilt item beans start unselected, so only this first match ends up
                // marked.
                if (TextUtils.equals(LocalKVUtil.getConfigValue(showingPortalGuidKey), itemAt.portalguid)) {
                    itemAt.isSelected = true
                    mainDrawerItemAdapter?.notifyDataSetChanged()
                    // Returns after refreshing the list, which skips the refresh at the end.
                    return
                }
            }
        }
        // With no stored match, the list is still refreshed and nothing is marked.
        mainDrawerItemAdapter?.notifyDataSetChanged()
    }

    /**
     * Creates the adapter by name from the factory, wires its click callback, and attaches it to
     * the section layout. Only after that does it restore the current portal, which needs `datas`
     * to be already set.
     */
    open fun initDrawerPortalData() {
        //填充adapter
        mainDrawerItemAdapter =
            (F.adapter.newInstance("MainDrawerItemAdapter") as MainDrawerItemAdapter).apply adapter@{
                this@adapter.setData(datas)
                setDisplayHeader(datas?.size!! > portalTypeMinNum)
                setCallback(object :
                    QMUIStickySectionAdapter.Callback<MainDrawerHeaderBean, MainDrawerItemBean> {
                    override fun loadMore(
                        section: QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>,
                        loadMoreBefore: Boolean
                    ) {
                    }

                    override fun onItemClick(holder: QMUIStickySectionAdapter.ViewHolder, pos: Int) {
                        if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
                            // A header click folds or unfolds its section.
                            this@adapter.toggleFold(holder.adapterPosition, false)
                        } else {
                            val item = this@adapter.getSectionItem(
                                pos
                            )
                            // An item click loads that portal and, on success, stores it as the
                            // last shown portal.
                            onPreShowPortal(item, showingPortalGuidKey, true)
                        }
                    }

                    override fun onItemLongClick(holder: QMUIStickySectionAdapter.ViewHolder, pos: Int): Boolean {
                        if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
                        }
                        // Long clicks are never consumed.
                        return false
                    }
                })
            }
        binding?.sectionLayout?.apply {
            setAdapter(mainDrawerItemAdapter, false)
            setLayoutManager(LinearLayoutManager(context))
            // Turns off the overscroll effect on the inner list.
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }
        //初始化当前显示的门户
        showLastPortal(showingPortalGuidKey)
    }

    /**
     * 获取门户数据
     */
    open fun getDrawerListDatas(): MutableList<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> {
        // Produces one section per cached portal bean, in cache order; when the presenter or its
        // cache is null, the list is empty.
        val sections: MutableList<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> = ArrayList()
        val cachedPortalBeans = presenter?.cachedPortalBeans
        run {
            var count = 0
            cachedPortalBeans?.let {
                val size = it.size
                while (count < size) {
                    // `count++` passes the index before incrementing, so three beans give
                    // positions 0, 1 and 2.
                    sections.add(
                        createSection(
                            it[count].portalname,
                            false,
                            count++
                        )
                    )
                }
            }
        }
        return sections
    }

    protected open fun createSection(
        headerText: String?,
        isFold: Boolean,
        position: Int
    ): QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> {
        //添加头部
        val headerBean = MainDrawerHeaderBean()
        //添加item
        val items: MutableList<MainDrawerItemBean> =
            ArrayList()
        // The cache is read again here and indexed by `position`, so the caller's index must match
        // this list.
        val cachedPortalBeans = presenter?.getCachedPortalBeans()
        if (cachedPortalBeans != null) {
            val children = cachedPortalBeans[position].children
            // When the cache is null, the section has an untitled header and no items.
            headerBean.title = headerText
            for (i in 0 until children.size) {
                // Each child becomes an item bean that copies its name, guid and icon URL.
                val mainDrawerItemBean = MainDrawerItemBean().apply {
                    this.title = children[i].portalname
                    this.portalguid = children[i].portalguid
                    this.leftIconUrl = children[i].iconimgurl
                }
                items.add(mainDrawerItemBean)
            }
        }
        return QMUISection(headerBean, items, isFold)
    }

    /**
     * 如果有上次显示的门户，显示之，否则，显示第一个门户
     */
    open fun showLastPortal(showingPortalGuidKey: String?) {
        // Looks for the item whose guid equals the stored value. Failing that, it loads the first
        // item of the first section that has items. If no section has items, it does nothing.
        datas?.let {
            val configValue = LocalKVUtil.getConfigValue(showingPortalGuidKey)
            for (section in it) {
                for (i in 0 until section.itemCount) {
                    val itemAt = section.getItemAt(i)
                    if (TextUtils.equals(configValue, itemAt.portalguid)) {
                        onPreShowPortal(itemAt, showingPortalGuidKey, true)
                        return
                    }
                }
            }
            //没有显示的，则显示第一个
            if (it.isNotEmpty()) {
                // Empty sections are skipped: for sections [empty, [a, b]] this loads `a`.
                for (section in it) {
                    if (section.itemCount > 0) {
                        onPreShowPortal(section.getItemAt(0), showingPortalGuidKey, true)
                        return
                    }
                }
            }
        }
    }

    protected open fun onPreShowPortal(
        bean: MainDrawerItemBean?,
        showingPortalGuidKey: String?,
        isFirst: Boolean = false
    ) {
        // A null bean is ignored. On failure nothing changes, so the previous selection and stored
        // guid remain.
        if (bean != null) {
            presenter?.getCards(bean.portalguid, isFirst, object : SimpleCallBack<Int>() {
                override fun onResponse(obj: Int?) {
                    presenter?.setTitle(bean.title)
                    // Caches the title under a key built from the tab guid and login id, alongside
                    // the stored guid.
                    CacheUtil.writeCache(
                        "showing_protaltitle_" + tabGuid + EpointServiceLoader.get(ICommonInfoProvider::class.java)
                            .userInfo.optString("loginid"),
                        bean.title
                    )

                    //重置选中状态
                    resetSelectStatus(datas)
                    bean.isSelected = true
                    // With an empty key, the item is marked selected, but the list is not
                    // refreshed and the panel stays open.
                    if (!showingPortalGuidKey.isNullOrEmpty()) {
                        presenter?.cachedPortalBeans?.forEach {
                            it.children.forEach {
                                if (it != null && it.portalguid == bean.portalguid) {
                                    // Stores the guid only if it is still among the cached
                                    // children; repeated matches write the same value.
                                    LocalKVUtil.setConfigValue(showingPortalGuidKey, bean.portalguid)
                                }
                            }
                        }
                        mainDrawerItemAdapter?.notifyDataSetChanged()
                        showView = false
                    }
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {}
            })

        }
    }

    /**
     * Sets `isSelected` to false on every item of every section; a null list is a no-op.
     */
    open fun resetSelectStatus(sections: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>?) {
        sections?.run {
            forEach { section ->
                for (i in 0 until section.itemCount) {
                    val itemAt = section.getItemAt(i)
                    itemAt.isSelected = false
                }
            }
        }
    }

    /**
     * Lets a host react whenever the panel is shown or hidden.
     */
    interface OnShowViewChangeListener {
        fun onShowViewChange(show: Boolean)
    }
}
