/*
 * Shows the tag picker's main list: a row of preset brand and product categories, an optional
 * recently used group, and up to five recommended categories with their tags. Loading chains two
 * TagPresenter requests: categories first, then a tag search over those categories. The search
 * result is stored, pushed to the ActionUpdateListener and turned into rows. Taps arrive as
 * message ids in obtainMessage, and an add-tag notification, observed between initView and
 * onDestroyView, closes the activity.
 */
package com.iqiyi.mall.rainbow.ui.tag

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.util.ViewUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.local.PrefSettings
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean
import com.iqiyi.mall.rainbow.beans.tag.getCategoryIdArray
import com.iqiyi.mall.rainbow.beans.tag.toTagList
import com.iqiyi.mall.rainbow.presenter.TagPresenter
import com.iqiyi.mall.rainbow.ui.tag.item.TagCategoryGroupView
import com.iqiyi.mall.rainbow.ui.tag.item.TagCategoryItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagGroupView
import com.iqiyi.mall.rainbow.ui.tag.item.TagListCategoryView
import com.iqiyi.mall.rainbow.ui.tag.item.TagListRecommendItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagRecentlyUsedTitleView
import com.iqiyi.mall.rainbow.util2.ViewExtensions

import kotlin.math.min

class TagListFragment() : BaseRvFragment(), NotificationUtil.NotificationCenterDelegate {
    /**
     * Implemented by the host activity; callbacks fired while no listener is set are skipped
     * through safe calls.
     */
    interface ActionUpdateListener {
        // defaultCategories 为默认类别, tagCategories 为搜索到的类别
        fun onTagListUpdated(defaultCategories: List<TagCategoryBean>?, tagCategories: List<TagCategoryBean>?)
        fun onTagInfoSelected(viewInfo: ViewUtils.ViewInfoBean, offsetY: Int)
    }

    private var listener: ActionUpdateListener? = null
    /**
     * Result of the tag search, also given to the listener; null until the search succeeds.
     */
    private var tagCategories: ArrayList<TagCategoryBean>? = null
    /**
     * Presets merged with fetched categories; stays null when the category request fails or
     * returns nothing.
     */
    private var defaultCategories: ArrayList<TagCategoryBean>? = null

    // 品牌、商品，会加到类别列表的最前面
    private val presetCategories = arrayOf(
        TagCategoryBean("101", title = "品牌", categoryIcon = R.mipmap.ic_base_category_brand),
        TagCategoryBean("100", title = "商品", categoryIcon = R.mipmap.ic_base_category_product)
    ).asList()

    private val presetCategoryIds = arrayOf("2", "3").asList()
    private val presetCategoryIcons = arrayOf(
        R.mipmap.ic_base_category_brand,
        R.mipmap.ic_base_category_product
    ).asList()

    /**
     * Message 1223 clears the recently used tags; 1224 reports a chosen category.
     */
    override fun obtainMessage(id: Int, info: Any?) {
        super.obtainMessage(id, info)
        when (id) {
            // 删除最近使用
            1223 -> {
                // 清空最近使用
                PrefSettings.RECENTLY_USED_TAG_IDS = ""
                // “最近使用”标题和标签组两个节点，需要连续删除2个
                infos.removeAt(1)
                // Both removals use index 1 because the first shifts the group up; this relies on
                // buildItemList placing the recently used title and group right after the preset
                // row at 0.
                infos.removeAt(1)
                adapter.notifyItemRangeRemoved(1, 2)
                // Rebinds every remaining row after the removal.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount())
            }
            // 选择类别
            1224 -> {
                // offsetY is the category's position in presetCategories plus one: brand gives 1
                // and product 2. A bean not in the list gives -1 + 1 = 0, the same as a search bar
                // tap.
                if (info is TagCategoryBean) {
                    listener?.onTagInfoSelected(
                        ViewUtils.calcuViewInfo(requireView().findViewById<EditText>(R.id.et_searchbar)),
                        presetCategories.indexOf(info) + 1
                    )
                }
            }
            else -> {}
        }
    }


    private fun setupTitleBar() {
        showTitleView()
        // Inflates the title layout into titleView; the cancel and search views below are then
        // looked up from the fragment's view.
        LayoutInflater.from(context).inflate(R.layout.view_tag_add_title, titleView,true)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onBackPressed()
        }

        // A tap on the search bar hands over to the search tab through the listener with offset 0.
        requireView().findViewById<EditText>(R.id.et_searchbar).setOnClickListener {
            listener?.onTagInfoSelected(
                ViewUtils.calcuViewInfo(requireView().findViewById<EditText>(R.id.et_searchbar)),
                0
            )
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registered here and removed in onDestroyView, so the finish-on-add notification only
        // arrives while the view exists.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_ADD_TAG_ID)
        setBackgroundColor(ViewExtensions.getColor(view, R.color.c25))
        StatusBarUtil.setStatusBarIcon(activity, false, true)
        showStatusBarBgWhenTransparent()
        statusBarView.setBackgroundColor(ViewExtensions.getColor(view, R.color.c25))
        setupTitleBar()
    }

    /**
     * Keeps fetched categories in order, drops any whose id matches a preset, and puts the two
     * presets first. Example: fetched ids 100 and 5 give 101, 100, 5, with the preset 100 bean
     * replacing the fetched one.
     */
    private fun mergePresetCategories(realCategories: List<TagCategoryBean>): List<TagCategoryBean> {
        val retCategories: MutableList<TagCategoryBean> = ArrayList<TagCategoryBean>()
        retCategories.addAll(realCategories)
        realCategories.forEach {
            presetCategories.forEachIndexed { index, bean ->
                if (bean.id == it.id) {
                    // remove deletes the first equal element from the copy, so iterating
                    // realCategories while editing retCategories is not disturbed.
                    retCategories.remove(it)
                }
            }
        }
        retCategories.addAll(0, presetCategories)
        return retCategories
    }

    /**
     * Row 0 is always the preset group, rows 1 and 2 exist only when recently used ids are stored,
     * and the category rows follow.
     */
    private fun buildItemList() {
        val items = ArrayList<BaseRvItemInfo>()

        // 1. 处理品牌、商品
        val presetItems: MutableList<BaseRvItemInfo> = ArrayList<BaseRvItemInfo>()
        presetCategories.forEach {
            presetItems.add(BaseRvItemInfo(it, TagCategoryItemView::class.java))
        }
        items.add(BaseRvItemInfo(presetItems, TagCategoryGroupView::class.java))

        // 2. 处理最近使用
        val recentlyUsedTagList = PrefSettings.RECENTLY_USED_TAG_IDS.toTagList()
        if (recentlyUsedTagList.isNotEmpty()) {
            // 添加“最近使用”标题
            items.add(BaseRvItemInfo(TagRecentlyUsedTitleView::class.java))
            val recentlyUsedItems: MutableList<BaseRvItemInfo> = ArrayList<BaseRvItemInfo>()
            // 逆序添加，序号为原位置+1
            for (i in recentlyUsedTagList.size - 1 downTo 0)
                recentlyUsedItems.add(BaseRvItemInfo(recentlyUsedTagList[i], TagListRecommendItemView::class.java, i + 1))
            items.add(BaseRvItemInfo(recentlyUsedItems, TagGroupView::class.java))
        }

        // 3. 推荐类别
        tagCategories?.let {
            // 最多5个类别
            val categoryCount = min(it.size, 5)
            // Categories with a null tagInfoList are skipped but still count toward the five: with
            // seven categories where the third is null, four rows are built.
            loop@ for (i in 0 until categoryCount) {
                val tagInfoList = it[i].tagInfoList ?: continue@loop
                val tagItems: MutableList<BaseRvItemInfo> = ArrayList<BaseRvItemInfo>()
                // At most ten tags per category, each item getting a clone() of the bean rather
                // than the one held in tagCategories.
                val tagListSize = min(10, tagInfoList.size)
                for (j in 0 until tagListSize) {
                    // 克隆
                    val tagInfo = tagInfoList[j].clone()
                    tagItems.add(
                        BaseRvItemInfo(
                            tagInfo,
                            TagListRecommendItemView::class.java
                        )
                    )
                }
                items.add(BaseRvItemInfo(it[i].title, tagItems, TagListCategoryView::class.java))
            }
        }

        updateData(items)
    }

    /**
     * Ignores data and starts the load; with no network only the no-network UI is shown and
     * nothing is requested.
     */
    override fun attachData(data: ArrayList<BaseRvItemInfo>) {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetWorkUI(null)
            return
        }
        showLoading()
        val tagPresenter = TagPresenter()
        val listener = object : BasePresenter.OnRequestDataListener<List<TagCategoryBean>> {
            override fun returnDataSuccess(data: List<TagCategoryBean>?) {
                // With no categories fetched, the tag search falls back to the presets alone and
                // defaultCategories is left unchanged.
                if (null == data || data.isEmpty()) {
                    // 没有获取到类别
                    searchTags(tagPresenter, presetCategories)
                } else {
                    // Only the fetched list is searched, not the merged one; the merged list
                    // reaches the search fragment through the listener.
                    defaultCategories = ArrayList<TagCategoryBean>(mergePresetCategories(data))
                    searchTags(tagPresenter, data)
                }
            }

            override fun returnDataFailed(errorCode: String?, errorMsg: String?) {
                // 至少应该显示品牌、商品
                searchTags(tagPresenter, presetCategories)
            }
        }
        tagPresenter.getTagCategories(listener)
    }

    /**
     * Loading stays visible until this second request returns. A null result shows the empty UI,
     * while an empty list still builds the preset and recently used rows.
     */
    private fun searchTags(
        tagPresenter: TagPresenter,
        categories: List<TagCategoryBean>
    ) {
        val listener = object : BasePresenter.OnRequestDataListener<List<TagCategoryBean>> {
            override fun returnDataSuccess(data: List<TagCategoryBean>?) {
                hideLoading()
                if (null == data)
                    showEmptyUI("")
                else {
                    tagCategories = ArrayList<TagCategoryBean>(data)
                    this@TagListFragment.listener?.onTagListUpdated(defaultCategories, tagCategories)
                    buildItemList()
                }
            }

            override fun returnDataFailed(errorCode: String?, errorMsg: String?) {
                hideLoading()
                showErrorUI(errorCode)
            }
        }

        tagPresenter.searchTag(null, categories.getCategoryIdArray(), null, 10, listener)
    }

    fun setListener(listener: ActionUpdateListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_ADD_TAG_ID)
        super.onDestroyView()
    }

    /**
     * Any add-tag event finishes the host activity, closing the picker.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == R.id.EVENT_ID_ADD_TAG_ID) {
            activity?.finish()
        }
    }

    /**
     * Always finishes the activity and reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }
}
