/*
 * Shows one tag category's tags, then keyword search results filtered to that category, as rows in
 * a pull-to-load list. All rows live in the shared `items` list, which `buildItems`,
 * `showSearchResult` and `searchTags` change in place and then pass whole to `updateData`.
 * `newInstance` sets the category before the view exists, and `initView` renders it.
 * `setSearchKey` resets `keyword` and `page` for a new query. `showSearchResult` renders the first
 * page. Each footer pull then bumps `page` and calls `searchTags`, which appends the next page.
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

open class TagSearchFragment : BaseRvFragment() {

    /**
     * Search results are kept only for categories whose id equals this value.
     */
    private var categoryId: String? = null
    private var category: TagCategoryBean? = null
    private var keyword: String? = null

    /**
     * The one row list handed to `updateData`; rows pile up until a `clear()`.
     */
    protected val items = ArrayList<BaseRvItemInfo>()
    /**
     * The 1-based page sent to `searchTags`: raised before each footer load, lowered again on
     * failure, reset to 1 by `setSearchKey`.
     */
    private var page = 1

    companion object Factory {
        /**
         * The values are set straight on the new instance. With `bean` left null, `buildItems`
         * renders an empty list.
         */
        fun newInstance(categoryId: String?, bean: TagCategoryBean? = null): TagSearchFragment {
            val fragment = TagSearchFragment()
            fragment.categoryId = categoryId
            fragment.category = bean
            return fragment
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        buildItems()

        // Both pull gestures start disabled. Pull-up is turned on only after a result whose first
        // matching category has `hasNext` equal to "1".
        setCanPullDown(false)
        setCanPullUp(false)

        setOnRefreshListener(object : PullBaseView.OnRefreshListener {
            override fun onHeaderRefresh() {

            }

            // The page is raised before the request, so the next page is fetched: page 1 asks for
            // page 2.
            override fun onFooterRefresh() {
                page++
                searchTags()
            }

        })
    }

    override fun attachData(infos: ArrayList<BaseRvItemInfo>) {

    }

    /**
     * Rebuilds the category rows and disables both pulls; `keyword` and `page` are kept.
     */
    fun refresh() {
        buildItems()

        setCanPullDown(false)
        setCanPullUp(false)
    }

    /**
     * Only resets state; nothing is requested or drawn until `buildItems` or `showSearchResult`
     * runs.
     */
    open fun setSearchKey(searchKey: String) {
        items.clear()
        keyword = searchKey
        page = 1
    }

    /**
     * Each tag's clone becomes a recommend row, and all of them are wrapped in one flex group row.
     * With no category or no tag list, an empty list is shown.
     */
    open fun buildItems() {
        items.clear()
        category?.let {
            it.tagInfoList?.let { tags ->
                val list = ArrayList<BaseRvItemInfo>()
                for (recommendTag in tags) {
                    list.add(
                        BaseRvItemInfo(
                            recommendTag.clone(),
                            TagListRecommendItemView::class.java
                        )
                    )
                }
                items.add(BaseRvItemInfo(list, TagListCategoryNoTitleView::class.java))
            }
        }

        updateData(items)
    }

    /**
     * Appends to `items` without clearing it first. Pull-up is disabled first and re-enabled only
     * on the branch that finds a match.
     */
    open fun showSearchResult(bean: List<TagCategoryBean>?) {
        setCanPullUp(false)
        if (bean == null || bean.isEmpty()) {
            items.add(BaseRvItemInfo(null, TagSearchResultNoItemView::class.java))
        } else {
            // 取出目标类之下
            val list = ArrayList<TagCategoryBean>()
            for (tag in bean) {
                if (tag.id == categoryId) {
                    list.add(tag)
                }
            }
            if (list.isEmpty()) {
                items.add(BaseRvItemInfo(null, TagSearchResultNoItemView::class.java))
            } else {
                // Only the first matching category is used. `hasNext` "1" enables pull-up; any
                // other value, null included, disables it.
                setCanPullUp(list[0].hasNext == "1")

                list[0]?.tagInfoList?.let { tags ->
                    for (recommendTag in tags) {
                        items.add(
                            BaseRvItemInfo(
                                recommendTag.clone(),
                                TagSearchResultItemView::class.java
                            )
                        )
                    }
                    // The header is inserted at index 0 after the rows, so it sits above them. It
                    // is added whenever the tag list is non-null, even if that list is empty.
                    items.add(
                        0,
                        BaseRvItemInfo(null, TagSearchResultHeaderView::class.java)
                    )
                }
            }
        }

        updateData(items)

        onFooterRefreshComplete()
    }

    /**
     * Requests 20 tags per page for the keyword and category. Matching rows go to the end of
     * `items` with no new header, so page 2 adds rows 21 to 40.
     */
    private fun searchTags() {
        TagPresenter().searchTag(
            keyword,
            categoryId,
            page,
            20,
            object : BasePresenter.OnRequestDataListener<List<TagCategoryBean>> {
                override fun returnDataSuccess(bean: List<TagCategoryBean>?) {
                    // An empty response adds nothing and ends paging.
                    if (bean == null || bean.isEmpty()) {
                        setCanPullUp(false)
                        onFooterRefreshComplete()
                    } else {
                        // 取出目标类之下
                        val list = ArrayList<TagCategoryBean>()
                        for (tag in bean) {
                            if (tag.id == categoryId) {
                                list.add(tag)
                            }
                        }
                        if (list.isEmpty()) {
                            setCanPullUp(false)
                        } else {
                            setCanPullUp(list[0].hasNext == "1")

                            list[0]?.tagInfoList?.let { tags ->
                                for (recommendTag in tags) {
                                    items.add(
                                        BaseRvItemInfo(
                                            recommendTag.clone(),
                                            TagSearchResultItemView::class.java
                                        )
                                    )
                                }
                            }

                            // The list is redrawn only when a matching category came back.
                            updateData(items)
                        }

                        onFooterRefreshComplete()
                    }
                }

                // On failure the page index steps back and the footer spinner stops; items and canPullUp keep their values.
                override fun returnDataFailed(tips: String?, error: String?) {
                    // The page never drops below 1.
                    if (page > 1) page--
                    onFooterRefreshComplete()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
