/*
 * Shows one tag category's recommended tags in a list fragment and swaps them for paged search
 * results within that category. A fragment gets its category through create, and initView builds
 * the category rows with both pulls turned off. A caller runs resetSearch, then showSearchResult
 * with the first page. Each pull-up then raises page, and requestSearchTags appends the next page
 * to the shared items list. reloadCategory puts the category rows back.
 */
package com.iqiyi.mall.rainbow.ui.tag

import android.view.View
import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.common.view.recyclerview.PullBaseView
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean
import com.iqiyi.mall.rainbow.presenter.TagPresenter
import com.iqiyi.mall.rainbow.ui.tag.item.TagListCategoryNoTitleView
import com.iqiyi.mall.rainbow.ui.tag.item.TagListRecommendItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagSearchResultHeaderView
import com.iqiyi.mall.rainbow.ui.tag.item.TagSearchResultItemView
import com.iqiyi.mall.rainbow.ui.tag.item.TagSearchResultNoItemView

open class TagTabFragment : BaseRvFragment() {

    /**
     * Holds either the category rows or the search rows, never both. Every path that changes it
     * passes the same list to updateData.
     */
    private val items = ArrayList<BaseRvItemInfo>()
    private var categoryId: String? = null
    private var category: TagCategoryBean? = null

    //搜索相关
    private var searchKey: String? = null
    /**
     * Zero-based page index sent with each search request. It rises before a pull-up request and
     * drops back on failure, so a retry asks for the same page.
     */
    private var page = 0

    override fun initView(view: View) {
        super.initView(view)
        buildCategoryItems()

        setCanPullDown(false)
        setCanPullUp(false)

        //上拉时按页加载更多搜索结果
        setOnRefreshListener(object : PullBaseView.OnRefreshListener {
            override fun onHeaderRefresh() {}

            override fun onFooterRefresh() {
                page++
                requestSearchTags()
            }
        })
    }

    /**
     * Packs all recommended tags into a single TagListCategoryNoTitleView row whose data is a
     * nested list of cloned tag items. With no category or a null tagInfoList, the shown list ends
     * up empty.
     */
    open fun buildCategoryItems() {
        items.clear()

        category?.let {
            it.tagInfoList?.let { recommend ->

                //分类推荐标签一次性展示，不分页
                val tempList = ArrayList<BaseRvItemInfo>()
                recommend.forEach { l ->
                    tempList.add(BaseRvItemInfo(l.clone(), TagListRecommendItemView::class.java))
                }
                items.add(BaseRvItemInfo(tempList, TagListCategoryNoTitleView::class.java))
            }
        }
        updateData(items)
    }

    /**
     * Clears items but does not call updateData, so the old rows stay on screen until
     * showSearchResult runs.
     */
    open fun resetSearch(searchKey: String) {
        items.clear()
        this.searchKey = searchKey
        page = 0
        setCanPullUp(false)
    }

    open fun showSearchResult(list: List<TagCategoryBean>?) {
        if (list.isNullOrEmpty()) {
            items.add(
                BaseRvItemInfo(
                    null,
                    TagSearchResultNoItemView::class.java
                )
            )
        } else {
            // Only the entry whose id equals categoryId is used; entries for other categories are
            // dropped. If several entries match, the first one wins.
            val matched = list.filter { it.id == categoryId }
            if (matched.isNotEmpty()) {

                // Pull-up is enabled only when hasNext is exactly "1"; any other value, including
                // null, ends paging.
                setCanPullUp(matched[0].hasNext == "1")

                matched[0].tagInfoList?.let { tags ->
                    tags.forEach { l ->
                        items.add(
                            BaseRvItemInfo(l.clone(), TagSearchResultItemView::class.java)
                        )
                    }
                    // The header goes in at index 0 after the tags are appended. If tagInfoList is
                    // null, the list gets neither a header nor a no-result row.
                    items.add(0, BaseRvItemInfo(null, TagSearchResultHeaderView::class.java))
                }
            } else {
                items.add(
                    BaseRvItemInfo(
                        null,
                        TagSearchResultNoItemView::class.java
                    )
                )
            }
        }
        updateData(items)
        onFooterRefreshComplete()
    }

    private fun requestSearchTags() {
        // Requests 20 tags per page for the current key, category and page.
        TagPresenter().searchTag(searchKey, categoryId, page, 20, object : BasePresenter.OnRequestDataListener<List<TagCategoryBean>> {
            override fun returnDataSuccess(data: List<TagCategoryBean>?) {
                val list = data

                // An empty page ends paging but keeps the rows already shown.
                if (list.isNullOrEmpty()) {
                    setCanPullUp(false)
                    onFooterRefreshComplete()
                    return
                }

                val matched = list.filter { it.id == categoryId }
                if (matched.isNotEmpty()) {
                    setCanPullUp(matched[0].hasNext == "1")

                    matched[0].tagInfoList?.let { tags ->
                        tags.forEach { l ->
                            items.add(
                                BaseRvItemInfo(
                                    l.clone(),
                                    TagSearchResultItemView::class.java
                                )
                            )
                        }
                    }

                    updateData(items)
                } else {
                    setCanPullUp(false)
                }

                onFooterRefreshComplete()
            }

            override fun returnDataFailed(errorCode: String?, errorMsg: String?) {
                // The guard stops page from going below zero when the first page fails.
                if (page > 0) page--
                onFooterRefreshComplete()
            }
        })
    }

    /**
     * 重新展示分类标签，清空搜索结果并关闭上下拉
     */
    fun reloadCategory() {
        buildCategoryItems()
        setCanPullDown(false)
        setCanPullUp(false)
    }


    protected fun getItems() = items

    /**
     * Left empty; this fragment fills the list itself through updateData.
     */
    override fun attachData(infos: ArrayList<BaseRvItemInfo>) {

    }

    companion object {
        /**
         * Always builds a plain TagTabFragment, even though the class is open for subclassing.
         */
        fun create(categoryId: String?, category : TagCategoryBean? = null) = TagTabFragment().apply {
            this.categoryId = categoryId
            this.category = category
        }
    }
}
