/*
 * Shows a tag-picking screen as a recycler list: a row of five fixed category shortcuts, the
 * recently used tags saved in preferences, and recommended categories from the server. attachData
 * asks TagPresenter for tag categories, then searches tags for those category ids, or for the
 * built-in five when that request fails or returns nothing, and buildItems turns the result into
 * rows. Both server lists pass through mergeCategories so that the five fixed categories fill the
 * first five slots in a known order. The host gets results and anchor taps through the listener
 * given to setActionListener, and the add-tag notification closes the screen.
 */
package com.iqiyi.mall.rainbow.ui.tag

import android.view.LayoutInflater
import android.view.View
import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.util.ViewUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions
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
import kotlinx.android.synthetic.main.view_tag_add_title.*

class TagAddFragment : BaseRvFragment(), NotificationUtil.NotificationCenterDelegate {

    // onAnchorClicked gets the search bar's view info and a position: 0 for the search bar, or a
    // category index plus 1 for a shortcut. updateSelection gets both merged lists after the tag
    // search succeeds.
    interface ActionUpdateListener {
        fun onAnchorClicked(viewInfo: ViewUtils.ViewInfoBean, position: Int)
        fun updateSelection(currentUse: List<TagCategoryBean>?, providedTag: List<TagCategoryBean>?)
    }

    // This order sets the mergeCategories slots, the shortcut row and the position sent for
    // message 1224, so reordering it changes all three.
    private val categories = mutableListOf(TagCategoryBean("2", null, "品牌", null, categoryIcon = R.mipmap.ic_base_category_brand),
            TagCategoryBean("6", null, "场景", null, categoryIcon = R.mipmap.ic_base_category_scene),
            TagCategoryBean("3", null, "商品", null, categoryIcon = R.mipmap.ic_base_category_product),
            TagCategoryBean("1", null, "IP", null, categoryIcon = R.mipmap.ic_base_category_ip),
            TagCategoryBean("7", null, "妆容", null, categoryIcon = R.mipmap.ic_base_category_makeup))
    private val categoryIds = mutableListOf("2", "6", "3", "1", "7")
    private val categoryIcons = mutableListOf(R.mipmap.ic_base_category_brand, R.mipmap.ic_base_category_scene,
            R.mipmap.ic_base_category_product, R.mipmap.ic_base_category_ip, R.mipmap.ic_base_category_makeup)

    // Merged result of getTagCategories; it stays null when that request fails or returns an empty
    // list.
    private var selectedCategories: ArrayList<TagCategoryBean>? = null
    // Merged result of the tag search; buildItems reads its first five entries.
    private var defaultCategories: ArrayList<TagCategoryBean>? = null

    private var actionListener: ActionUpdateListener? = null

    override fun initView(view: View) {
        super.initView(view)
        // Registered here and removed in onDestroyView; the notification finishes the hosting
        // activity.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_ADD_TAG_ID)

        setBackgroundColor(ViewExtensions.getColor(view, R.color.c25))

        StatusBarUtil.setStatusBarIcon(activity, false, true);
        showStatusBarBgWhenTransparent()
        statusBarView.setBackgroundColor(ViewExtensions.getColor(view, R.color.c25))

        setupTitleBar()
    }

    private fun setupTitleBar() {
        showTitleView()
        LayoutInflater.from(context).inflate(R.layout.view_tag_add_title, titleView, true)
        tv_cancel.setOnClickListener { onBackPressed() }
        et_searchbar.setOnClickListener {
            actionListener?.onAnchorClicked(ViewUtils.calcuViewInfo(et_searchbar),0)
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any) {
        if (id == R.id.EVENT_ID_ADD_TAG_ID) {
            if (activity != null) {
                activity!!.finish()
            }
        }
    }

    override fun attachData(infos: ArrayList<BaseRvItemInfo>) {

        // With no network, both requests are skipped and no loading indicator is shown.
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetWorkUI(null)
            return
        }

        showLoading()

        val presenter = TagPresenter()
        presenter.getTagCategories(object : BasePresenter.OnRequestDataListener<List<TagCategoryBean>> {
            override fun returnDataSuccess(data: List<TagCategoryBean>?) {
                if (data == null || data.isEmpty()) {
                    searchTags(presenter, categories)
                } else {
                    selectedCategories = ArrayList(mergeCategories(data))
                    searchTags(presenter, data)
                }
            }

            override fun returnDataFailed(errorCode: String?, errorMsg: String?) {
                searchTags(presenter, categories)
            }

        })
    }

    /**
     * 获取推荐标签去浮层
     */
    private fun searchTags(presenter: TagPresenter, categories: List<TagCategoryBean>) {
        presenter.searchTag(null, categories.getCategoryIdArray(), null, null, object : BasePresenter.OnRequestDataListener<List<TagCategoryBean>> {
            override fun returnDataSuccess(data: List<TagCategoryBean>?) {
                hideLoading()
                // A null result shows the empty state, while an empty list still builds the
                // shortcut and recent rows.
                if (data == null) {
                    showEmptyUI("")
                    return
                }

                defaultCategories = ArrayList(mergeCategories(data))
                actionListener?.updateSelection(selectedCategories, defaultCategories)
                buildItems()
            }

            override fun returnDataFailed(errorCode: String?, errorMsg: String?) {
                hideLoading()
                showErrorUI(errorCode)
            }

        })
    }

    override fun obtainMessage(messageId: Int, obj: Any?) {
        super.obtainMessage(messageId, obj)
        when (messageId) {
            1223 -> {
                PrefSettings.RECENTLY_USED_TAG_IDS = ""
                // Removing index 1 twice drops the recent-tags title and the recent-tags group,
                // which buildItems places at positions 1 and 2 after the shortcut row. This only
                // holds while that section is shown.
                infos.removeAt(1)
                infos.removeAt(1)
                adapter.notifyItemRangeRemoved(1,2)
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
            1224 -> {
                if (obj is TagCategoryBean) {
                    // For example, the second category gives position 2, and an object not in the
                    // list gives -1 + 1 = 0.
                    actionListener?.onAnchorClicked(ViewUtils.calcuViewInfo(et_searchbar), categories.indexOf(obj) + 1)
                }
            }
        }
    }

    private fun buildItems() {

        val items = arrayListOf<BaseRvItemInfo>()
        val categories = ArrayList<BaseRvItemInfo>()

        this.categories.forEach {
            categories.add(BaseRvItemInfo(it, TagCategoryItemView::class.java))
        }
        items.add(BaseRvItemInfo(categories, TagCategoryGroupView::class.java))

        val tags = PrefSettings.RECENTLY_USED_TAG_IDS.toTagList()
        if (tags.isNotEmpty()) {
            items.add(BaseRvItemInfo(TagRecentlyUsedTitleView::class.java))
            val recentTags = ArrayList<BaseRvItemInfo>()
            // Stored ids are read back to front, so the last saved tag is shown first; each row
            // also carries its 1-based stored index.
            for (index in tags.size - 1 downTo 0) {
                recentTags.add(BaseRvItemInfo(tags[index], TagListRecommendItemView::class.java, index + 1))
            }
            items.add(BaseRvItemInfo(recentTags, TagGroupView::class.java))
        }

        defaultCategories?.let {
            // mergeCategories puts the five fixed slots first, so this loop covers exactly those
            // slots. Each slot shows at most ten cloned tags, and a slot whose tagInfoList is null
            // adds no row.
            for (i in 0 until Math.min(it.size, 5)) {
                val searchedTags = it[i].tagInfoList
                if (searchedTags != null) {
                    val fuzzyTagList = ArrayList<BaseRvItemInfo>()
                    for (j in 0 until Math.min(10, searchedTags.size)) {
                        val fuzzyTag = searchedTags[j].clone()
                        fuzzyTagList.add(BaseRvItemInfo(fuzzyTag, TagListRecommendItemView::class.java))
                    }
                    items.add(BaseRvItemInfo(it[i].title, fuzzyTagList, TagListCategoryView::class.java))
                }
            }
        }

        updateData(items)
    }

    // Returns the five fixed categories in this.categories order, followed by the unmatched
    // entries in their original order. Each fixed slot holds the input entry with the same id, or
    // an empty TagCategoryBean if none matches. For example, ids [3, 9, 2] become [2, empty, 3,
    // empty, empty, 9]. When two entries share an id, the later one fills the slot.
    private fun mergeCategories(list: List<TagCategoryBean>): List<TagCategoryBean> {
        val tags = ArrayList<TagCategoryBean>()
        tags.addAll(list)

        val categories = mutableListOf<TagCategoryBean>(TagCategoryBean(), TagCategoryBean(), TagCategoryBean(), TagCategoryBean(), TagCategoryBean())
        list.forEach {
            for (i in 0 until this.categories.size) {
                if (this.categories[i].id == it.id) {
                    tags.remove(it)
                    categories [i] = it
                }
            }
        }
        tags.addAll(0,categories)
        return tags
    }

    // Back finishes the activity and reports the event as handled.
    override fun onBackPressed(): Boolean {
        if (activity != null) {
            activity!!.finish()
        }
        return true
    }

    fun setActionListener(actionUpdateListener: ActionUpdateListener){
        actionListener = actionUpdateListener
    }

    override fun onDestroyView() {
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_ADD_TAG_ID)
        super.onDestroyView()
    }
}
